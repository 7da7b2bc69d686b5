/*
 * Defines the map operations the app's screens use: adding markers from bitmaps or drawable ids,
 * drawing polylines, route directions and GeoJSON layers, moving the camera, clearing, and moving
 * markers by id. Setters register callbacks, some of them Google Maps listener types and others
 * the nested interfaces declared here, covering initialization, activity creation, popup and
 * marker clicks, bike clustering, map expansion and touch changes. getVisibleRegion, getZoomLevel
 * and isAttached let callers query state.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.adapter.MapPopupAdapter;
import nl.selvoto.travelguide.bike.clustering.BikeClusterItem;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.view.TouchTrackableFrameLayout;

import org.json.JSONObject;

public interface MapImplementation {
    float DASHED_LINE_HACK = 1000;

    /**
     * The addMarker overloads differ in the icon source, a Bitmap or an Integer id, and in
     * trailing flags such as hasInfoWindow.
     */
    Marker addMarker(LatLng latLng, Bitmap bitmap, String title, float anchorU, float anchorV, boolean hasInfoWindow);

    /**
     * Same as the six-argument Bitmap overload, with an added movable flag before hasInfoWindow.
     */
    Marker addMarker(LatLng latLng, Bitmap bitmap, String title, float anchorU, float anchorV, boolean movable, boolean hasInfoWindow);

    Marker addMarker(LatLng latLng, Integer drawableRes, String title, float anchorU, float anchorV, boolean hasInfoWindow);

    /**
     * The extra lines string is passed to the implementation along with the marker data.
     */
    Marker addMarker(LatLng latLng, Integer drawableRes, String title, float anchorU, float anchorV, boolean hasInfoWindow, String lines);

    void drawSinglePolyline(PolylineOptions polylineOptions);

    void drawPolylines(ArrayList<List<LatLng>> paths, boolean dashed, int color);

    List<RouteDirection> drawRouteDirections(List<RouteDirection> directions);

    /**
     * The returned bounds can be handed to moveCamera(LatLngBounds, int) to frame the added layer.
     */
    LatLngBounds addGeoJsonLayer(List<JSONObject> data, int color);

    void moveCamera(LatLng latLng, float zoom);

    void moveCamera(LatLngBounds bb, int padding);

    void clear();

    /**
     * Looks a marker up by its string id; the boolean result tells the caller whether the move
     * happened.
     */
    boolean updateMarkerLocation(String id, LatLng latLng);

    void moveTo(LatLng latLng, float zoom);

    double getDefaultZoomLevel();

    float getZoomLevel();

    void setOnInitializedListener(OnInitializedListener listener);

    void setOnActivityCreatedListener(OnActivityCreatedListener listener);

    void setClusterListener(ClusterListener clusterListener);

    void setOnMapPopupClickListener(OnMapPopupClickListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMapClickListener(GoogleMap.OnMapClickListener listener);

    void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener listener);

    void setMyLocationEnabled(boolean myLocationEnabled);

    void setZoomControlsEnabled(boolean zoomControlsEnabled);

    void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener);

    void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener);

    void setMapPopupAdapter(MapPopupAdapter adapter);

    void setOnTouchChangedListener(TouchTrackableFrameLayout.OnTouchChangedListener listener);

    LatLngBounds getVisibleRegion();

    /**
     * The listener is passed with the flag so the implementation can report expand changes through
     * onMapExpand.
     */
    void setMapExpandEnabled(boolean expanded, OnMapExpandListener listener);

    boolean isAttached();

    interface OnInitializedListener {
        void onInitialized();
    }

    interface OnActivityCreatedListener {
        void onActivityCreated();
    }

    interface OnMapPopupClickListener {
        void onMapPopupClicked(Marker marker);
    }

    interface OnMarkerClickListener {
        void onMarkerClicked(Marker m);
    }

    /**
     * onInitialized hands over the ClusterManager for BikeClusterItem, so the caller can add items
     * once clustering is set up; clicks on single items come back through onClusterItemClicked.
     */
    interface ClusterListener {

        void onInitialized(ClusterManager<BikeClusterItem> clusterManager);

        void onClusterItemClicked(BikeClusterItem cluster);
    }

    interface OnMapExpandListener {
        void onMapExpand(boolean expanded);
    }
}
