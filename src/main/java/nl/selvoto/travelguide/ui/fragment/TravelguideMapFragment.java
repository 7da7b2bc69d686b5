/*
 * Map fragment that tells one optional attach-state listener when its activity has been created
 * and when it detaches, calling onViewAttachedToWindow or onViewDetachedFromWindow with a null
 * view.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;

public class TravelguideMapFragment extends SupportMapFragment {
    public View.OnAttachStateChangeListener attachListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (attachListener != null) {
            attachListener.onViewAttachedToWindow(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (attachListener != null) {
            attachListener.onViewDetachedFromWindow(null);
        }
    }

    public void setOnAttachListener(View.OnAttachStateChangeListener listener) {
        attachListener = listener;
    }
}
