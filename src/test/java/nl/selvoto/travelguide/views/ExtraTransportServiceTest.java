/*
 * Checks the bicycle and P+R info pages and their pagers, each fragment attached to a Host
 * activity from SupportPagesTest. A fixture builder makes one bicycle location with fixed opening
 * hours and a chosen bicycle count, and the P+R tests wrap it in ExtraTransportServiceInfo. The
 * pager tests push new data through setData, then notify the adapter and drain the main looper
 * before reading the shown count. The location test reads the registration that FakeFusedLocation
 * keeps in a shared list, and resets that list afterwards.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.app.adapter.ParkAndRideInfoPagerAdapter;
import nl.selvoto.travelguide.app.adapter.PublicTransportBicyclesInfoPagerAdapter;
import nl.selvoto.travelguide.app.model.ExtraTransportServiceInfo;
import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfo;
import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfoOpeningHours;
import nl.selvoto.travelguide.app.ui.fragment.ExtraTransportServiceFragment;
import nl.selvoto.travelguide.app.ui.fragment.ParkAndRideInfoFragment;
import nl.selvoto.travelguide.testhost.FakeFusedLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraTransportServiceTest {

    /**
     * Ordered from Sunday, so index Calendar.DAY_OF_WEEK - 1 (SUNDAY is 1) picks the same day here
     * and in the times array of the first test.
     */
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    /**
     * A new one is built for each test; the ViewPager tests replace its content view, and the
     * fragment tests add into android.R.id.content.
     */
    private final SupportPagesTest.Host activity = Robolectric.buildActivity(SupportPagesTest.Host.class).setup().get();

    /**
     * Opening is 07:00 every day, and closing is 18:00 for days starting with s (sunday, saturday)
     * and 23:00 otherwise, so weekend and weekday rows can be told apart.
     */
    private static PublicTransportBicyclesInfo bicycles(int available) {
        PublicTransportBicyclesInfo info = new PublicTransportBicyclesInfo();
        info.description = "Station Blaak";
        info.locationLat = 51.9200;
        info.locationLon = 4.4890;
        info.availableBicycles = available;
        info.publicTransportBicyclesInfoOpeningHours = new ArrayList<>();
        for (String day : DAYS) {
            PublicTransportBicyclesInfoOpeningHours hours = new PublicTransportBicyclesInfoOpeningHours();
            hours.dayOfWeek = day;
            hours.openingTime = "07:00";
            hours.closingTime = day.startsWith("s") ? "18:00" : "23:00";
            info.publicTransportBicyclesInfoOpeningHours.add(hours);
        }
        return info;
    }

    private <T extends ExtraTransportServiceFragment> T host(T fragment) {
        // commitNow runs the transaction at once, so the fragment's views exist when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void bicyclesPageShowsNameHoursWithTodayMarkedAndAvailability() {
        ExtraTransportServiceFragment page = host(ExtraTransportServiceFragment.getInstance(bicycles(12)));

        assertEquals("Station Blaak", page.nameText.getText().toString());
        assertEquals("12", page.availabilityCount.getText().toString());
        TextView[] times = {page.sundayTimes, page.mondayTimes, page.tuesdayTimes, page.wednesdayTimes,
                page.thursdayTimes, page.fridayTimes, page.saturdayTimes};
        assertEquals("07:00 - 18:00", page.saturdayTimes.getText().toString());
        assertEquals("07:00 - 23:00", page.wednesdayTimes.getText().toString());
        // Zero-based like DAYS: Sunday gives 1 - 1 = 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int themeColor = ContextCompat.getColor(activity, R.color.theme_color_main);
        // Exactly one row, today's, must carry the theme colour, and every other row must differ
        // from it.
        for (int day = 0; day < 7; day++) {
            if (day == today) assertEquals(themeColor, times[day].getCurrentTextColor());
            else assertNotEquals(themeColor, times[day].getCurrentTextColor());
        }
    }

    @Test
    public void unknownAvailabilityAndDistanceRounding() {
        ExtraTransportServiceFragment page = host(ExtraTransportServiceFragment.getInstance(bicycles(0)));
        // A count of 0 is expected to read Unknown, not 0.
        assertEquals("Unknown", page.availabilityCount.getText().toString());

        // The expected values fit rounding down to 50 m below a kilometre (440 m gives 400, 999 m
        // gives 950) and whole kilometres above it, where 1512 m gives 2 km, so that part is
        // rounded up rather than cut.
        assertEquals("400 m", page.formatDistance(at(51.9200, 4.4890 + 0.00640)));  // ~440 m east
        assertEquals("950 m", page.formatDistance(at(51.9200 + 0.00898, 4.4890)));  // ~999 m north
        assertEquals("2 km", page.formatDistance(at(51.9200 + 0.0136, 4.4890)));   // ~1512 m north
    }

    @Test
    public void parkAndRideTariffIsTranslated() {
        // Built from the bicycle fixture, so the P+R page shares its name, place and hours.
        ExtraTransportServiceInfo info = new ExtraTransportServiceInfo(bicycles(30));
        // Three escaped characters stand where the expected text has a single euro sign, and the
        // words are Dutch, so the assertion below checks both the repair and the translation.
        info.tariff = "\u00e2\u201a\u00ac 1,50 per uur";
        // With -1 real-time places, the real-time section is expected to be GONE.
        info.rtPlaces = -1;
        ParkAndRideInfoFragment page = host(ParkAndRideInfoFragment.getInstance(info));

        assertEquals("P+R", page.titleText.getText().toString());
        assertEquals("Tariff: \u20ac 1,50 per hour", page.tariffText.getText().toString());
        assertEquals(android.view.View.GONE, page.realtimeWrapper.getVisibility());
        // The leading space is expected to be dropped and the phrase translated; a word with no
        // translation, such as Dagkaart, comes back unchanged.
        assertEquals("Free with a valid ticket", page.translateTariffWord(" gratis met geldig vervoerbewijs"));
        assertEquals("Dagkaart", page.translateTariffWord("Dagkaart"));
        // Showing the page must leave the activity's resources in English.
        assertEquals(Locale.ENGLISH.getLanguage(), activity.getResources().getConfiguration().locale.getLanguage());
    }

    private ViewPager pager(PagerAdapter adapter) {
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // Attached to the window before the adapter is set, so the pages are laid out when the
        // looper is drained.
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        return pager;
    }

    private String pagedCount(ViewPager pager) {
        // The tests call setData and then this notify; idling the main looper runs the pending
        // fragment transactions and layout before the text is read.
        pager.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returns the first match in the tree, which is the first page's count.
        return ((TextView) pager.findViewById(R.id.txtvAvailabilityCount)).getText().toString();
    }

    @Test
    public void pagersShowTheNewDataAndDropStalePages() {
        PublicTransportBicyclesInfoPagerAdapter bikes = new PublicTransportBicyclesInfoPagerAdapter(activity.getSupportFragmentManager());
        ViewPager pager = pager(bikes);
        bikes.setData(Arrays.asList(bicycles(12), bicycles(5)));
        assertEquals("12", pagedCount(pager));
        // Shrinking from two items to one must leave one page in the pager, showing the new count
        // rather than a stale one.
        bikes.setData(Collections.singletonList(bicycles(3)));
        assertEquals("3", pagedCount(pager));
        assertEquals(1, pager.getChildCount());

        ParkAndRideInfoPagerAdapter sites = new ParkAndRideInfoPagerAdapter(activity.getSupportFragmentManager());
        pager = pager(sites);
        sites.setData(Collections.singletonList(new ExtraTransportServiceInfo(bicycles(40))));
        assertEquals("40", pagedCount(pager));
        sites.setData(Collections.singletonList(new ExtraTransportServiceInfo(bicycles(30))));
        assertEquals("30", pagedCount(pager));
    }

    @Test
    public void distanceUpdatesAreRequestedForAnHourFromResume() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Advancing the clock by two hours makes SystemClock.elapsedRealtime about 7,200,000 ms,
        // so an expiration given as a bare one-hour span (3,600,000) would fail the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2)); // the device has run for hours
        ExtraTransportServiceFragment page = host(ExtraTransportServiceFragment.getInstance(bicycles(12)));
        // Picks this page's request among those FakeFusedLocation recorded; get throws if the page
        // registered none.
        FakeFusedLocation.Registration registration = FakeFusedLocation.registrations.stream()
                .filter(r -> r.receiver == page).findFirst().get();
        // Clears the shared list for later tests; the registration is already held in a local.
        FakeFusedLocation.reset();
        // 3,500,000 ms is a little under an hour, so the request must expire about an hour after
        // the page resumed, on the elapsedRealtime clock.
        assertTrue(registration.request.getExpirationTime() > SystemClock.elapsedRealtime() + 3500000);
    }

    /**
     * Builds a bare fix at the given coordinates for formatDistance.
     */
    private static Location at(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }
}
