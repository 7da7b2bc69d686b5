/*
 * Callback that receives a fragment once that fragment has loaded.
 */
package nl.selvoto.travelguide.model.other;

import androidx.fragment.app.Fragment;

public interface OnFragmentCreatedListener {
    void onFragmentLoaded(Fragment fragment);
}
