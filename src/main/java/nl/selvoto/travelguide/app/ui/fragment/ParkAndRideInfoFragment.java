/*
 * Shows park-and-ride details by reusing the layout and view fields of
 * ExtraTransportServiceFragment and then changing them for parking. getInstance puts one
 * ExtraTransportServiceInfo into the arguments bundle. onViewCreated lets the parent set up the
 * views first, then swaps icons and texts and shows the tariff block. It also shows or hides the
 * real-time and EV rows based on the counts in the inherited info field.
 */
package nl.selvoto.travelguide.app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.app.model.ExtraTransportServiceInfo;

public class ParkAndRideInfoFragment extends ExtraTransportServiceFragment {

    /**
     * The info is stored as a Parcelable in the fragment arguments under
     * EXTRA_PUBLIC_TRANSPORT_INFO, the same key the parent class defines.
     */
    public static ParkAndRideInfoFragment getInstance(ExtraTransportServiceInfo info) {
        ParkAndRideInfoFragment fragment = new ParkAndRideInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PUBLIC_TRANSPORT_INFO, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's setup runs first, so every setting below overrides whatever it chose for
        // the same views.
        super.onViewCreated(view, savedInstanceState);

        locationIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_pr_location));

        tariffWrapper.setVisibility(View.VISIBLE);

        titleText.setText("P+R");
        availabilityText.setText(R.string.park_and_ride_available_parkings);
        // Removing the drawables and the click listener leaves the count as plain, non-interactive
        // text.
        availabilityCount.setCompoundDrawables(null, null, null, null);
        availabilityCount.setOnClickListener(null);

        bikeIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_pr_location_parking_place));

        realtimeIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_pr_location_available_parking_place));
        // A negative count hides the row and its divider, while zero still shows; for example -1
        // hides both, and 0 shows "0". The text below is set even when the row is hidden.
        realtimeWrapper.setVisibility(info.getRtPlaces() >= 0 ? View.VISIBLE : View.GONE);
        realtimeDivider.setVisibility(info.getRtPlaces() >= 0 ? View.VISIBLE : View.GONE);
        realtimePlaces.setText(Integer.toString(info.getRtPlaces()));

        // The EV row is only switched on when there is at least one place; for zero or fewer it
        // keeps the state the parent gave it.
        if (info.getEvPlaces() > 0) {
            evWrapper.setVisibility(View.VISIBLE);
            evDivider.setVisibility(View.VISIBLE);
            evPlaces.setText(Integer.toString(info.getEvPlaces()));
            evIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_ev_places));
        }
    }
}
