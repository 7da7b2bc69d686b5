/*
 * Draws map markers for transit vehicles through MapImplementation and keeps every marker it adds
 * in one shared list, so the next full redraw or removePreviousVehicles can take them off the map.
 * Each marker icon is made by inflating a layout chosen by route type, writing the trimmed short
 * name into its title view, laying it out at its natural size and reading its drawing cache as a
 * bitmap. drawNewVehiclePositions moves markers that already exist, keyed by realtime trip id, and
 * adds markers only for new trips. Both drawVehiclePositions overloads first remove all tracked
 * markers and then redraw. One scales icons by zoom; the other titles markers with route type,
 * name and headsign.
 */
package nl.selvoto.travelguide.app.ui.decorator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.model.RouteVehiclePosition;
import nl.selvoto.travelguide.stop.VehiclePosition;
import nl.selvoto.travelguide.ui.decorator.VehiclePositionDecorator;
import nl.selvoto.travelguide.ui.fragment.MapImplementation;

import org.jetbrains.annotations.NotNull;

public class HtmVehiclePositionDecorator implements VehiclePositionDecorator {

    /**
     * Every marker added here is appended to this list; removePreviousVehicles removes each one
     * from the map and then empties the list.
     */
    public List<Marker> markers;

    public HtmVehiclePositionDecorator() {
        markers = new ArrayList<>();
    }

    public final Bitmap createMarkerBitmap(Context context, String color, String colorText, String shortName, int routeType) {
        // Without a context no layout can be inflated, so null is returned instead of a bitmap.
        if (context == null) return null;

        int resource;
        // Codes 0 to 4 pick the tram, subway, rail, bus and ferry layouts, and any other code
        // falls back to the tram layout.
        switch (routeType) {
            case 0:
                resource = R.layout.map_marker_tram;
                break;
            case 1:
                resource = R.layout.map_marker_subway;
                break;
            case 2:
                resource = R.layout.map_marker_rail;
                break;
            case 3:
                resource = R.layout.map_marker_bus;
                break;
            case 4:
                resource = R.layout.map_marker_ferry;
                break;
            default:
                resource = R.layout.map_marker_tram;
                break;
        }

        View view = LayoutInflater.from(context).inflate(resource, null, false);

        TextView title = (TextView) view.findViewById(android.R.id.title);

        // shortName must not be null, since trim is called on it.
        title.setText(shortName.trim());

        // An inflated view that is not attached has no size yet, so it is measured with
        // UNSPECIFIED specs to get its natural size and laid out at that size before it is drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0 /*any*/, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    /**
     * Uses the same route type codes as createMarkerBitmap, but an unknown code gives null here
     * rather than falling back to tram.
     */
    public final String getRouteTypeName(int routeType, Context context) {
        switch (routeType) {
            case 0:
                return context.getString(R.string.route_type_tram);
            case 1:
                return context.getString(R.string.route_type_subway);
            case 2:
                return context.getString(R.string.route_type_train);
            case 3:
                return context.getString(R.string.route_type_bus);
            case 4:
                return context.getString(R.string.route_type_ferry);
            default:
                return null;
        }
    }

    @Override
    public void drawNewVehiclePositions(Context context, MapImplementation map, List<RouteVehiclePosition> vehicles, String routeColor, String routeTextColor, String shortName, int routeType) {
        if (vehicles != null) {
            for (RouteVehiclePosition vehicle : vehicles) {
                if (vehicle.vehiclePosition != null && vehicle.vehiclePosition.position != null) {
                    // updateMarkerLocation looks the marker up by trip id; a false result means no
                    // marker exists for that trip yet, so one is created with the trip id in the
                    // title slot.
                    boolean updated = map.updateMarkerLocation(vehicle.realtimeTripId, new LatLng(vehicle.vehiclePosition.position.latitude, vehicle.vehiclePosition.position.longitude));
                    if (!updated) {
                        Marker m = map.addMarker(new LatLng(vehicle.vehiclePosition.position.latitude, vehicle.vehiclePosition.position.longitude), createMarkerBitmap(context, routeColor, routeTextColor, shortName, routeType), vehicle.realtimeTripId, 0.5f, 1f, true);
                        // A z-index of 1 draws these markers above markers left at the default of
                        // 0.
                        m.setZIndex(1);
                        markers.add(m);
                    }
                }
            }
        }
    }

    @Override
    public void drawVehiclePositions(@NotNull Context context, MapImplementation map, List<VehiclePosition> vehicles, float zoomLevel) {
        // The icon scale is the current zoom divided by the default zoom, so zoom 18 against a
        // default of 15 gives 1.2. A zero default would give an infinite or NaN factor, so the
        // factor is reset to 1.
        double zoomFactor = zoomLevel / map.getDefaultZoomLevel();
        if(map.getDefaultZoomLevel() == 0) zoomFactor = 1.0d;

        removePreviousVehicles();

        for(VehiclePosition vehicle : vehicles) {
            if(vehicle == null) continue;
            Bitmap original = createMarkerBitmap(context, vehicle.getRouteColor(), vehicle.getRouteTextColor(), vehicle.getShortName(), vehicle.getRouteType());
            // The int casts truncate: a 45 px height at factor 1.1 gives 49.5, which becomes 49.
            Bitmap resized = Bitmap.createScaledBitmap(original, (int) (original.getWidth() * zoomFactor), (int) (original.getHeight() * zoomFactor), false);

            markers.add(map.addMarker(vehicle.getLocation(), resized, null, 0.5F, 1F, true));
        }
    }

    @Override
    public void removePreviousVehicles() {
        // Null entries are skipped, and clearing the list afterwards keeps it in step with what is
        // on the map.
        for (Marker m : markers) {
            if (m == null) continue;
            m.remove();
        }
        markers.clear();
    }

    @Override
    public void drawVehiclePositions(@NotNull Context context, MapImplementation map, List<VehiclePosition> vehicles) {

        removePreviousVehicles();

        for (int i = 0; i < vehicles.size(); ++i) {
            VehiclePosition vehicle = vehicles.get(i);
            if (vehicle == null)
                continue;

            String routeName = getRouteTypeName(vehicle.getRouteType(), context);
            // The vehicle_title format receives the route type name, short name and headsign in
            // that order; for an unknown route type the name is null, which %s prints as "null".
            String markerTitle = String.format(context.getString(R.string.vehicle_title), routeName, vehicle.getShortName(), vehicle.getHeadsign());
            Marker m = map.addMarker(vehicle.getLocation(),
                    createMarkerBitmap(context, vehicle.getRouteColor(), vehicle.getRouteTextColor(), vehicle.getShortName(), vehicle.getRouteType()),
                    markerTitle, 0.5F, 1F, true);
            m.setZIndex(1);
            markers.add(m);
        }
    }
}
