/*
 * Builds an AlertsWrapper by hand with three routes, one stop and two alerts, and hands it to
 * AlertTypesAdapter.setData. It then checks the per-type grouping the adapter derives and the
 * count text its rows show. The helpers create bare Route, Alert and EntitySelector objects with
 * just ids, names and types set.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;

import nl.selvoto.travelguide.adapter.AlertTypesAdapter;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Detours grouped per transport type (metro, tram, bus, ferry, stops), with the routes and stops their selectors name. */
@RunWith(RobolectricTestRunner.class)
public class DetourTypesTest {

    private static Route route(String id, String name, int type) {
        Route route = new Route();
        route.routeId = id;
        route.shortName = name;
        route.routeType = type;
        return route;
    }

    private static Alert alert(String header, String routeId, String stopId) {
        Alert alert = new Alert();
        alert.header = header;
        EntitySelector selector = new EntitySelector();
        selector.originalRouteId = routeId;
        selector.originalStopId = stopId;
        alert.entitySelectors = new ArrayList<>(Arrays.asList(selector));
        return alert;
    }

    @Test
    public void alertsAreCountedUnderEachTypeOfTheirRoutesAndUnderStops() {
        AlertsWrapper wrapper = new AlertsWrapper();
        wrapper.routes = Arrays.asList(route("r21", "21", 0), route("r24", "24", 0), route("rA", "A", 1));
        Stop blaak = new Stop();
        blaak.mStopId = "s1";
        wrapper.stops = Arrays.asList(blaak);
        // Works names route 24 and stop s1 and then gains a selector for route A, so it is
        // expected under type 0, type 1 and 998; Closed names only route 21 and no stop.
        Alert works = alert("Works", "r24", "s1");
        works.entitySelectors.add(selector("rA"));
        Alert closed = alert("Closed", "r21", null);
        wrapper.alerts = new ArrayList<>(Arrays.asList(works, closed));

        AlertTypesAdapter adapter = new AlertTypesAdapter();
        adapter.setData(wrapper);

        assertEquals(Arrays.asList(closed, works), adapter.getData().get(0));   // tram, sorted by line
        assertEquals(Arrays.asList(works), adapter.getData().get(1));           // metro
        assertEquals(Arrays.asList(works), adapter.getData().get(998));         // stops
        // No route in the wrapper has type 3, yet the data still holds an empty list for it.
        assertEquals(0, adapter.getData().get(3).size());
        assertEquals(Arrays.asList(blaak), works.getStops());

        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        // Row positions are not the type numbers: position 0 shows the one metro detour and
        // position 1 the two tram detours, and the text uses the singular for one.
        assertEquals("2 detours", ((TextView) adapter.getView(1, null, parent).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("1 detour", ((TextView) adapter.getView(0, null, parent).findViewById(android.R.id.text2)).getText().toString());
    }

    private static EntitySelector selector(String routeId) {
        EntitySelector selector = new EntitySelector();
        selector.originalRouteId = routeId;
        return selector;
    }
}
