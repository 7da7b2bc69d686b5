/*
 * Starts the application under Robolectric and checks that its onCreate set up the agency config
 * and the Dagger component. It also checks that logEvent writes key-value pairs through Timber.
 */
package nl.selvoto.travelguide.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.dagger.TravelGuideComponent;
import nl.selvoto.travelguide.data.RetConfig;
import nl.selvoto.travelguide.data.TravelguideConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @After
    public void tearDown() {
        // Removes the Tree planted in logEventTakesKeyValuePairsOnly; Timber's trees are static
        // and would otherwise keep collecting logs in later tests.
        Timber.uprootAll();
    }

    @Test
    public void theManifestApplicationStartsWithConfigAndComponent() {
        Application app = ApplicationProvider.getApplicationContext();

        // onCreate ran to its end: the location client is built last
        assertNotNull(app.getGoogleApiClient());
        // The installed config is the RetConfig one, recognised by its agency name.
        assertTrue(TravelguideConfig.getInstance() instanceof RetConfig);
        assertEquals("RET", TravelguideConfig.getInstance().getAgencyName());
        TravelGuideComponent component = TravelguideApplication.daggerComponent;
        assertSame(app, component.application());
        assertNotNull(component.sharedPreferences());
        // Getting the same instance twice shows these two repositories are single per component;
        // the others are only checked to exist.
        assertSame(component.savedRoutesRepository(), component.savedRoutesRepository());
        assertSame(component.notificationRepository(), component.notificationRepository());
        assertNotNull(component.recentSearchRepository());
        assertNotNull(component.storedItinerariesRepository());
        assertNotNull(component.searchRepository());
        assertNotNull(component.transferInfoRepository());
        assertNotNull(component.webService());
    }

    @Test
    public void logEventTakesKeyValuePairsOnly() {
        Application app = ApplicationProvider.getApplicationContext();
        List<String> logged = new ArrayList<>();
        // Collects every message logged while this tree is planted, in order.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });

        app.logEvent("search", "q", "bus", "mode", "tram");

        // Each key is paired with the value after it, one message per pair, in argument order.
        assertEquals(Arrays.asList("..Logging property q: bus", "..Logging property mode: tram"), logged);
        // A key left without a value, that is an odd number of arguments after the event name, is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> app.logEvent("search", "q", "bus", "mode"));
    }
}
