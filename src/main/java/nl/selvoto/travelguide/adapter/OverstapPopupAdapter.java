/*
 * Shows map info windows for transfer stops on a trip. The Maps API calls getInfoContents, which
 * looks up the marker's title among the stops set through setTripLegStops. It returns a TextView
 * only for a stop that is a transfer stop.
 */
package nl.selvoto.travelguide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.util.StopUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class OverstapPopupAdapter implements GoogleMap.InfoWindowAdapter, MapPopupAdapter {

    public final Context context;
    public List<TripLegStop> tripLegStops;

    public OverstapPopupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getPopup(marker.getTitle());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A null frame makes the Maps API use its default window frame and ask getInfoContents for
        // the contents.
        return null;
    }

    @Override
    public View getPopup(String markerTitle) {
        final TextView view = new TextView(context);

        // Takes the first stop whose name equals the marker title exactly. CollectionUtils.find
        // returns null when none matches.
        TripLegStop foundTripLegStop = CollectionUtils.find(tripLegStops, new Predicate<TripLegStop>() {
            @Override
            public boolean evaluate(TripLegStop tripLegStop) {
                return markerTitle.equals(tripLegStop.getName());
            }
        });

        // Returning null lets the map fall back to its default contents for stops that are not
        // transfer stops or not found.
        if (foundTripLegStop == null || !foundTripLegStop.isTransferStop())
            return null;

        // The stop name is passed through StopUtils.getCorrectName before it goes into the popup
        // text.
        String station = StopUtils.getCorrectName(foundTripLegStop.getName());
        view.setText(context.getResources().getString(R.string.overstap_popup_message, station));
        return view;
    }

    @Override
    public void setStations(List<Station> stations) {
    }

    public void setTripLegStops(List<TripLegStop> tripLegStops) {
        this.tripLegStops = tripLegStops;
    }
}
