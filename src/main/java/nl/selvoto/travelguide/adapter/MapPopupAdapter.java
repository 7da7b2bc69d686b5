/*
 * A provider of map marker popups, looked up by a marker string and backed by stations.
 */
package nl.selvoto.travelguide.adapter;

import android.view.View;

import java.util.List;

import nl.selvoto.travelguide.model.Station;

public interface MapPopupAdapter {

    public View getPopup(String markerId);

    public void setStations(List<Station> stations);
}
