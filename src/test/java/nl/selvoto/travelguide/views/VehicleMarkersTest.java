/*
 * Draws vehicle markers through HtmVehiclePositionDecorator onto a GoogleMapFragment backed by
 * FakeGoogleMaps. setUp installs the fake and tearDown removes it, so no other test sees it. The
 * test then checks how many markers stay on the map and how large their icons are.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;

import nl.selvoto.travelguide.app.ui.decorator.HtmVehiclePositionDecorator;
import nl.selvoto.travelguide.stop.VehiclePosition;
import nl.selvoto.travelguide.testhost.FakeGoogleMaps;
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleMarkersTest {

    @Before
    public void setUp() {
        FakeGoogleMaps.install(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        FakeGoogleMaps.uninstall();
    }

    @Test
    public void vehiclesAreDrawnFromTheMarkerLayoutsScaledByZoom() {
        SupportPagesTest.Host activity = Robolectric.buildActivity(SupportPagesTest.Host.class).setup().get();
        GoogleMapFragment map = GoogleMapFragment.newInstance(false, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        // Idling lets the map fragment get its map from the fake before the camera is moved.
        shadowOf(Looper.getMainLooper()).idle();
        LatLng blaak = new LatLng(51.92, 4.489);
        map.moveCamera(blaak, 14f);

        HtmVehiclePositionDecorator decorator = new HtmVehiclePositionDecorator();
        // The second vehicle has null colours, and both vehicles sit at the same place.
        List<VehiclePosition> vehicles = Arrays.asList(
                new VehiclePosition(" 21 ", "t1", blaak, "FF0000", "FFFFFF", 0, "Woudhoek"),
                new VehiclePosition("32", "b1", blaak, null, null, 3, "Centraal"));
        // A reference bitmap built from the first vehicle's values gives the unscaled size that
        // the drawn icon is compared to.
        Bitmap tram = decorator.createMarkerBitmap(activity, "FF0000", "FFFFFF", " 21 ", 0);

        decorator.drawVehiclePositions(activity, map, vehicles, 21f);
        // Drawing the same list twice must leave two markers, not four, so a redraw replaces the
        // earlier markers.
        decorator.drawVehiclePositions(activity, map, vehicles, 21f);

        List<FakeGoogleMaps.FakeMarker> live = FakeGoogleMaps.lastMap().liveMarkers();
        assertEquals(2, live.size());
        Bitmap drawn = (Bitmap) live.get(0).iconValue().arg;
        // The drawn icon must be 1.5 times the reference, with the size cast to int and so
        // truncated.
        assertEquals((int) (tram.getWidth() * 1.5), drawn.getWidth());
        assertEquals((int) (tram.getHeight() * 1.5), drawn.getHeight());
    }
}
