package nl.selvoto.travelguide.ui.decorator;

import android.content.Context;

import java.util.List;

import nl.selvoto.travelguide.model.RouteVehiclePosition;
import nl.selvoto.travelguide.stop.VehiclePosition;
import nl.selvoto.travelguide.ui.fragment.MapImplementation;

import org.jetbrains.annotations.NotNull;

/**
 * This class implements the way the vehicles should be drawn per route.
 * By default the general map does not draw the vehicles.
 * <p>
 * This class can be overridden.
 */
public class DefaultVehiclePositionDecorator implements VehiclePositionDecorator {

    /**
     * Draws nothing, so the general map shows no vehicles unless a subclass overrides this.
     */
    @Override
    public void drawVehiclePositions(@NotNull Context context, MapImplementation googleMap, List<VehiclePosition> vehiclePositions) {
    }

    /**
     * Nothing is drawn by default, so there is nothing to remove.
     */
    @Override
    public void removePreviousVehicles() {
    }

    /**
     * Draws as the overload without zoom does (nothing by default).
     */
    @Override
    public void drawVehiclePositions(@NotNull Context context, MapImplementation googleMap, List<VehiclePosition> vehiclePositions, float zoom) {
        drawVehiclePositions(context, googleMap, vehiclePositions);
    }

    /**
     * Does nothing by default.
     */
    @Override
    public void drawNewVehiclePositions(Context context, MapImplementation googleMap, List<RouteVehiclePosition> vehiclePositions, String transportID, String iconURL, String colorHex, int hidden) {

    }
}
