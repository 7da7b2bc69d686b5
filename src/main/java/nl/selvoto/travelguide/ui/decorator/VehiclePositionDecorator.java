/*
 * Declares how vehicle positions are put on a MapImplementation: two overloads take
 * VehiclePosition lists, one of them adding the zoom, and another method takes
 * RouteVehiclePosition lists with a transport ID, icon URL, colour and an int named hidden. Every
 * method returns void, and DefaultVehiclePositionDecorator leaves each one empty, with its zoom
 * overload passing straight to the plain one.
 */
package nl.selvoto.travelguide.ui.decorator;

import android.content.Context;

import java.util.List;

import nl.selvoto.travelguide.model.RouteVehiclePosition;
import nl.selvoto.travelguide.stop.VehiclePosition;
import nl.selvoto.travelguide.ui.fragment.MapImplementation;

import org.jetbrains.annotations.NotNull;

/**
 * This class defines the way the vehicles should be drawn per route.
 */
public interface VehiclePositionDecorator {

    void drawVehiclePositions(@NotNull Context context, MapImplementation googleMap, List<VehiclePosition> vehiclePositions);

    void removePreviousVehicles();

    void drawVehiclePositions(@NotNull Context context, MapImplementation googleMap, List<VehiclePosition> vehiclePositions, float zoom);

    void drawNewVehiclePositions(Context context, MapImplementation googleMap, List<RouteVehiclePosition> vehiclePositions, String transportID, String iconURL, String colorHex, int hidden);
}
