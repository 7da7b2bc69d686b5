/*
 * Wraps the Google Maps support fragment behind the app's map interface, so callers can add
 * markers, GeoJSON routes and polylines, move the camera and register listeners without handling
 * GoogleMap themselves. The GoogleMap arrives asynchronously: onActivityCreated and many setters
 * call getMapAsync, and each ready callback passes through setGoogleMap, which stores the map and,
 * with clustering on, builds the ClusterManager once. Until the first callback in
 * onActivityCreated runs, initialized is false and setOnInitializedListener queues listeners,
 * which are then run once and cleared. onCreateView wraps the map view in a touch-tracking layout
 * holding the expand and current-location buttons and reads the clustering flag from the
 * arguments. Several methods dereference googleMap directly and so may only be called once the map
 * is available.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.MapPopupAdapter;
import nl.selvoto.travelguide.bike.clustering.BikeClusterItem;
import nl.selvoto.travelguide.bike.clustering.ClusterRenderer;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.ColorizeUtils;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.view.TouchTrackableFrameLayout;

import org.json.JSONObject;

public class GoogleMapFragment extends SupportMapFragment implements MapImplementation, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String EXTRA_ENABLE_TOUCH_LISTENER = "enable_touch_listener";
    public static final String EXTRA_ENABLE_CLUSTERING = "enable_clustering";

    /**
     * Only attached to the layout in onCreateView, so it must be set before the view is created
     * and only takes effect when the touch-listener argument is true.
     */
    public TouchTrackableFrameLayout.OnTouchChangedListener touchChangedListener;

    /**
     * Null until the first map-ready callback reaches setGoogleMap; methods that use it without a
     * null check need the map to be ready.
     */
    public GoogleMap googleMap;

    /**
     * Listeners registered before the map is ready; run in insertion order by the map-ready
     * callback in onActivityCreated, then cleared so each runs once.
     */
    public ArrayList<OnInitializedListener> pendingInitializedListeners = new ArrayList<>();
    public OnActivityCreatedListener activityCreatedListener;
    /**
     * Set at the start of the map-ready callback in onActivityCreated and never reset; isAttached
     * reports it.
     */
    public boolean initialized;
    public OnMapExpandListener mapExpandListener;
    public FloatingActionButton expandButton;
    /**
     * Toggled by each expand-button click while mapExpandListener is set; decides the button icon
     * and the value passed to onMapExpand.
     */
    public boolean expanded;
    /**
     * Called after the current-location button has moved the camera; set together with the map's
     * own listener in setMyLocationButtonListenerOnMap.
     */
    public GoogleMap.OnMyLocationButtonClickListener myLocationButtonClickListener;
    /**
     * Last zoom passed to moveCamera or moveTo, or the zoom the map reached after fitting bounds.
     */
    public double defaultZoomLevel;
    public FloatingActionButton currentLocationButton;
    public ClusterListener clusterListener;
    /**
     * When true, setOnCameraIdleListener ignores every call and the first map builds a
     * ClusterManager, which needs clusterListener to be set.
     */
    public boolean clusteringEnabled;

    /**
     * Stores both flags as arguments so they survive fragment re-creation.
     */
    public static GoogleMapFragment newInstance(boolean enableTouchListener, boolean clusteringEnabled) {
        GoogleMapFragment fragment = new GoogleMapFragment();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ENABLE_TOUCH_LISTENER, enableTouchListener);
        args.putBoolean(EXTRA_ENABLE_CLUSTERING, clusteringEnabled);
        fragment.setArguments(args);

        // Only queues a map-ready callback here; when it runs it stores the map, enables the
        // location layer if permission is held, and turns on zoom controls.
        fragment.setMyLocationEnabled(true);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMapAsync(map -> {
            initialized = true;

            // The map field must be set before the styling and toolbar calls below, which read it.
            // onCreateView has already set clusteringEnabled by now, so the cluster manager gets
            // built here, or in an earlier map-ready callback, when that flag is on.
            setGoogleMap(map);

            if (TravelguideConfig.getInstance().styleMap()) {
                Context context = getContext();
                if (context != null) {
                    // Needs a context to load the raw style, so styling is skipped when the
                    // fragment is detached.
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.arcgis_map_style));
                }
            }

            if (map != null) {
                // Turns off the toolbar that the map otherwise shows for a tapped marker.
                googleMap.getUiSettings().setMapToolbarEnabled(false);

                if (activityCreatedListener != null) {
                    activityCreatedListener.onActivityCreated();
                }

                // Queued listeners run only after the activity-created listener, so they see a
                // fully set-up map.
                for (OnInitializedListener listener : pendingInitializedListeners) {
                    listener.onInitialized();
                }

                pendingInitializedListeners.clear();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The inflated layout holds the expand and current-location buttons; the map's own view is
        // inserted at index 0 so those buttons draw above it.
        TouchTrackableFrameLayout layout = (TouchTrackableFrameLayout) inflater.inflate(R.layout.frg_google_map, container, false);
        layout.addView(view, 0);

        expandButton = layout.findViewById(R.id.fabExpand);
        expandButton.setOnClickListener(this);

        currentLocationButton = layout.findViewById(R.id.fabCurrentLocation);
        currentLocationButton.setOnClickListener(this);

        // Both the argument flag and a listener set earlier are required; otherwise touches are
        // not reported.
        if (getArguments().getBoolean(EXTRA_ENABLE_TOUCH_LISTENER, false)) {
            if (touchChangedListener != null) {
                layout.setOnTouchChangedListener(touchChangedListener);
            }
        }

        // Read here so that setGoogleMap sees the flag when the map-ready callback queued in
        // onActivityCreated runs.
        clusteringEnabled = getArguments().getBoolean(EXTRA_ENABLE_CLUSTERING, false);

        return layout;
    }

    /**
     * Every map-ready callback goes through here. With clustering on, the first call builds the
     * ClusterManager and notifies clusterListener; later calls, for the same map, keep it.
     */
    public void setGoogleMap(GoogleMap googleMap) {
        boolean firstMap = this.googleMap == null;
        this.googleMap = googleMap;

        if (clusteringEnabled && firstMap) {
            setupClusterManager(googleMap);
        }
    }

    /**
     * Requires an attached context and a non-null clusterListener, which is used both here and on
     * each item click.
     */
    public final void setupClusterManager(GoogleMap googleMap) {
        Context context = getContext();
        Objects.requireNonNull(context);
        ClusterManager clusterManager = new ClusterManager<>(context, googleMap);
        // Item taps go to clusterListener; returning true marks the click as handled by this code.
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<BikeClusterItem>() {
            @Override
            public boolean onClusterItemClick(BikeClusterItem item) {
                clusterListener.onClusterItemClicked(item);
                return true;
            }
        });
        clusterManager.setRenderer(new ClusterRenderer(getContext(), googleMap, clusterManager));

        // Hands the new manager to the listener, which is expected to add items through it.
        clusterListener.onInitialized(clusterManager);
    }

    @Override
    public void onClick(View v) {
        if (v == currentLocationButton) {
            Context context = getContext();
            // A fix is only read when fine location is granted and the map exists.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && googleMap != null) {
                Location location = googleMap.getMyLocation();
                if (location != null) {
                    // newLatLng keeps the current zoom and only re-centres the camera on the
                    // current fix.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude())));

                    if (myLocationButtonClickListener != null) {
                        myLocationButtonClickListener.onMyLocationButtonClick();
                    }
                    return;
                }
            }
            // Reached when the permission is missing, the map is not ready, or no fix is known
            // yet; in each case a message is shown and the permission is requested again.
            Snackbar.make(getView(), R.string.error_no_location_found, Snackbar.LENGTH_SHORT).show();
            requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 10);
        } else if (v == expandButton && mapExpandListener != null) {
            expanded = !expanded;

            @DrawableRes int newDrawable = expanded ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen;
            // The chosen icon is tinted with the theme's main color before it is shown.
            expandButton.setImageDrawable(ColorizeUtils.colorize(getResources().getDrawable(newDrawable),
                getResources().getColor(R.color.theme_color_main)));

            mapExpandListener.onMapExpand(expanded);
        }
    }

    /**
     * Returns null and logs when the map is not ready; with a null drawable the map's default
     * marker icon is used.
     */
    @Override
    public Marker addMarker(LatLng latLng, Integer drawableRes, String title, float anchorU, float anchorV, boolean hasInfoWindow) {
        if (googleMap == null) {
            Log.i("GoogleMapFragment", "addMarker: null map could not add!");
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).anchor(anchorU, anchorV);

        if (drawableRes != null) {
            markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableRes));
        }

        return googleMap.addMarker(markerOptions);
    }

    /**
     * Same as the resource variant but takes a ready bitmap; a null bitmap gives the default icon.
     */
    @Override
    public Marker addMarker(LatLng latLng, Bitmap bitmap, String title, float anchorU, float anchorV, boolean hasInfoWindow) {
        if (googleMap == null) {
            Log.i("GoogleMapFragment", "addMarker: null map could not add!");
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).anchor(anchorU, anchorV);

        if (bitmap != null) {
            markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        return googleMap.addMarker(markerOptions);
    }

    /**
     * Builds the same options as the bitmap variant.
     */
    @Override
    public Marker addMarker(LatLng latLng, Bitmap bitmap, String title, float anchorU, float anchorV, boolean movable, boolean hasInfoWindow) {
        if (googleMap == null) {
            Log.i("GoogleMapFragment", "addMarker: null map could not add!");
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).anchor(anchorU, anchorV);

        if (bitmap != null) {
            markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }

        return googleMap.addMarker(markerOptions);
    }

    @Override
    public Marker addMarker(LatLng latLng, Integer drawableRes, String title, float anchorU, float anchorV, boolean hasInfoWindow, String lines) {
        if (googleMap == null) {
            Log.i("GoogleMapFragment", "addMarker: null map could not add!");
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(title).anchor(anchorU, anchorV);

        if (drawableRes != null) {
            markerOptions = markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableRes));
        }

        // With lines present, the marker's snippet is the lines_snippet string formatted with
        // them; without, the marker shows only its title.
        if (lines != null) {
            markerOptions = markerOptions.snippet(String.format(getString(R.string.lines_snippet), lines));
        }

        return googleMap.addMarker(markerOptions);
    }

    @Override
    public LatLngBounds addGeoJsonLayer(List<JSONObject> geoJsonObjects, int color) {
        if (googleMap == null) {
            return null;
        }

        LatLngBounds boundingBox = null;

        for (JSONObject geoJsonObject : geoJsonObjects) {
            GeoJsonLayer layer = new GeoJsonLayer(googleMap, geoJsonObject);
            GeoJsonLineStringStyle lineStringStyle = new GeoJsonLineStringStyle();
            // Sets the alpha byte for a color given as 0xRRGGBB, e.g. 0x3366CC becomes 0xFF3366CC.
            int fullColor = color + 0xff000000;

            lineStringStyle.setColor(fullColor);
            lineStringStyle.setWidth(4);

            for (GeoJsonFeature feature : layer.getFeatures()) {
                feature.setLineStringStyle(lineStringStyle);
            }

            layer.addLayerToMap();

            LatLngBounds layerBoundingBox = layer.getBoundingBox();

            // Grows the running box by the layer's two corners, e.g. SW(52.0,4.0)-NE(52.1,4.2)
            // plus SW(51.9,4.1)-NE(52.05,4.3) gives SW(51.9,4.0)-NE(52.1,4.3).
            if (boundingBox == null) {
                boundingBox = layerBoundingBox;
            } else {
                boundingBox = boundingBox.including(layerBoundingBox.northeast);
                boundingBox = boundingBox.including(layerBoundingBox.southwest);
            }
        }

        return boundingBox;
    }

    @Override
    public boolean isAttached() {
        return initialized;
    }

    @Override
    public void setOnInitializedListener(OnInitializedListener listener) {
        // Once the map is ready the listener runs immediately; before that it is queued for the
        // map-ready callback.
        if (initialized) {
            listener.onInitialized();
        } else {
            pendingInitializedListeners.add(listener);
        }
    }

    @Override
    public void setOnActivityCreatedListener(OnActivityCreatedListener listener) {
        activityCreatedListener = listener;
    }

    @Override
    public void setOnTouchChangedListener(TouchTrackableFrameLayout.OnTouchChangedListener listener) {
        touchChangedListener = listener;
    }

    @Override
    public void moveCamera(LatLng latLng, float zoom) {
        // Jumps without animation; moveTo below animates the same update. Both need the map to be
        // ready.
        defaultZoomLevel = zoom;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void moveTo(LatLng latLng, float zoom) {
        defaultZoomLevel = zoom;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void moveCamera(LatLngBounds latLngBounds, final int padding) {
        if (googleMap == null) {
            // Without a map, the call is replayed from a map-ready callback, which stores the map
            // first so the retry takes the normal path.
            getMapAsync(map -> moveCameraOnMap(latLngBounds, padding, map));
            return;
        }

        final View mapView = getView();
        // check if the fragment is still attached and has a view
        if (getContext() != null && mapView != null) {
            // when height == 0 it means our view layout has not been done yet and we can't set a
            // camera bounds
            if (mapView.getHeight() == 0) {
                // Re-runs the whole method after the first layout pass and then unregisters
                // itself, so the camera is fitted once the view has a real height.
                final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        moveCamera(latLngBounds, padding);
                        // Removal uses the API 16 method name when available and the older
                        // spelling otherwise.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                };

                mapView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                return;
            }

            // The viewport is given explicitly as screen width by the view's measured height, with
            // padding from the map_padding dimension resource.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds,
                ScreenUtils.getScreenResolutionWidth(getContext()), mapView.getHeight(),
                getResources().getDimensionPixelSize(R.dimen.map_padding));
            googleMap.moveCamera(cameraUpdate);
            // Fitting bounds chooses its own zoom, so the resulting zoom is read back as the new
            // default.
            defaultZoomLevel = getZoomLevel();
        }
    }

    @Override
    public LatLngBounds getVisibleRegion() {
        return googleMap.getProjection().getVisibleRegion().latLngBounds;
    }

    @Override
    public void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        // With clustering on, camera-idle listeners are dropped without being set.
        if (clusteringEnabled) {
            return;
        }

        if (googleMap == null) {
            getMapAsync(map -> setCameraIdleListenerOnMap(listener, map));
        } else {
            googleMap.setOnCameraIdleListener(listener);
        }
    }

    @Override
    public void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) {
        // Always goes through getMapAsync, so it works before the map is ready but does not store
        // the map in the field.
        getMapAsync(map -> map.setOnCameraMoveListener(listener));
    }

    @Override
    public void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        googleMap.setOnMapClickListener(listener);
    }

    @Override
    public float getZoomLevel() {
        return googleMap.getCameraPosition().zoom;
    }

    @Override
    public void clear() {
        googleMap.clear();
    }

    @Override
    public void setOnMapPopupClickListener(OnMapPopupClickListener listener) {
        // Forwards the tapped info window's marker to the popup click listener.
        getMapAsync(map -> map.setOnInfoWindowClickListener(listener::onMapPopupClicked));
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        getMapAsync(map -> enableMyLocationOnMap(map, enabled));
    }

    private void enableMyLocationOnMap(GoogleMap map, boolean enabled) {
        setGoogleMap(map);

        Context context = getContext();
        // The location layer is switched only when a context exists and fine or coarse location is
        // granted; zoom controls are enabled in every case, whatever enabled is.
        if (context != null
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(enabled);
        }
        map.getUiSettings().setZoomControlsEnabled(true);
    }

    @Override
    public void setMapPopupAdapter(MapPopupAdapter adapter) {
        // The adapter must also implement GoogleMap.InfoWindowAdapter, or the cast throws
        // ClassCastException; needs the map to be ready.
        googleMap.setInfoWindowAdapter((GoogleMap.InfoWindowAdapter) adapter);
    }

    @Override
    public void drawPolylines(ArrayList<List<LatLng>> routePointsList, boolean dotted, int color) {
        // Each point list becomes its own polyline in the given color, drawn once the map is
        // ready.
        getMapAsync(map -> drawPolylinesOnMap(routePointsList, color, map));
    }

    @Override
    public void drawSinglePolyline(PolylineOptions polylineOptions) {
        // Widths above DASHED_LINE_HACK have it subtracted from the caller's own options, e.g.
        // DASHED_LINE_HACK + 5 becomes 5; widths at or below it are left as they are.
        if (polylineOptions.getWidth() > DASHED_LINE_HACK) {
            polylineOptions.width(polylineOptions.getWidth() - DASHED_LINE_HACK);
        }

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                setGoogleMap(googleMap);

                googleMap.addPolyline(polylineOptions);
            }
        });
    }

    @Override
    public List<RouteDirection> drawRouteDirections(List<RouteDirection> routeDirections) {
        // Returns the input list unchanged and draws nothing.
        return routeDirections;
    }

    @Override
    public boolean updateMarkerLocation(String markerId, LatLng latLng) {
        // Returns false for any marker and location, without moving anything.
        return false;
    }

    @Override
    public void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener listener) {
        getMapAsync(map -> setMyLocationButtonListenerOnMap(listener, map));
    }

    private void setMyLocationButtonListenerOnMap(GoogleMap.OnMyLocationButtonClickListener listener, GoogleMap map) {
        setGoogleMap(map);

        map.setOnMyLocationButtonClickListener(listener);

        // Also stored so the fragment's own current-location button calls the same listener after
        // centring.
        this.myLocationButtonClickListener = listener;
    }

    @Override
    public void setMapExpandEnabled(boolean enabled, OnMapExpandListener listener) {
    }

    @Override
    public double getDefaultZoomLevel() {
        return defaultZoomLevel;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        getMapAsync(map -> setMarkerClickListenerOnMap(listener, map));
    }

    private void setCameraIdleListenerOnMap(GoogleMap.OnCameraIdleListener listener, GoogleMap map) {
        setGoogleMap(map);

        googleMap.setOnCameraIdleListener(listener);
    }

    private void setMarkerClickListenerOnMap(OnMarkerClickListener listener, GoogleMap map) {
        setGoogleMap(map);

        // Returning true marks the click as handled, so the map's default marker-click behavior of
        // centring and opening the info window does not run.
        map.setOnMarkerClickListener(marker -> {
            listener.onMarkerClicked(marker);
            return true;
        });
    }

    private void moveCameraOnMap(LatLngBounds bounds, int padding, GoogleMap map) {
        setGoogleMap(map);

        moveCamera(bounds, padding);
    }

    private void drawPolylinesOnMap(ArrayList<List<LatLng>> routePointsList, int color, GoogleMap map) {
        setGoogleMap(map);

        for (List<LatLng> routePoints : routePointsList) {
            MapUtils.drawPolyline(getActivity(), map, routePoints, false, color);
        }
    }

    @Override
    public void setClusterListener(ClusterListener clusterListener) {
        // With clustering on, this must be set before the first map arrives, because
        // setupClusterManager calls it at that point.
        this.clusterListener = clusterListener;
    }
}
