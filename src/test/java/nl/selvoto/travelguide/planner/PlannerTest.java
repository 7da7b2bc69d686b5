/*
 * Runs the planner tab of TabbedActivity, and the screens it opens, under Robolectric against
 * TransitStandIn, with FakeGoogleMaps installed before each test. The @Before method marks
 * onboarding finished, selects page 1 of the view pager and keeps the PlannerFragment. Most tests
 * call plan, which hands the fragment two location-chooser results and then polls the view model
 * until loading turns false. The first group follows whole screen flows: choosing a place,
 * results, the time and options dialogs, itinerary and leg details, stored itineraries and back
 * navigation. The second group calls fragment, view-model, adapter and view methods directly to
 * pin single rules.
 */
package nl.selvoto.travelguide.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.maps.android.clustering.ClusterManager;

import io.reactivex.Single;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.simonvt.widget.DatePicker;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.TripLegStopAdapter;
import nl.selvoto.travelguide.bike.clustering.BikeClusterItem;
import nl.selvoto.travelguide.dagger.WebService;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.PlannerRequest;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.model.newapi.planner.ItinerariesItem;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository;
import nl.selvoto.travelguide.testhost.FakeGoogleMaps;
import nl.selvoto.travelguide.testhost.TransitStandIn;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.LocationChooseActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.ui.activity.TripDetailActivity;
import nl.selvoto.travelguide.ui.activity.TripLegDetailActivity;
import nl.selvoto.travelguide.ui.dialog.PlannerOptionsDialog;
import nl.selvoto.travelguide.ui.dialog.PlannerTimeChooseDialog;
import nl.selvoto.travelguide.ui.fragment.GoogleMapFragment;
import nl.selvoto.travelguide.ui.fragment.ItineraryDetailFragment;
import nl.selvoto.travelguide.ui.fragment.LocationChooseFragment;
import nl.selvoto.travelguide.ui.fragment.LocationResultsAdapter;
import nl.selvoto.travelguide.ui.fragment.MapImplementation;
import nl.selvoto.travelguide.ui.fragment.PlannerFragment;
import nl.selvoto.travelguide.ui.fragment.TripLegDetailFragment;
import nl.selvoto.travelguide.view.TripLegStopIconView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The planner tab as the app joins its screens (main screen, tab 1), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerTest {

    /** A street near Rotterdam Centraal and one near Zuidplein: metro D between, walks at both ends. */
    static final double[] NEAR_CENTRAAL = {51.9265, 4.4670}, NEAR_ZUIDPLEIN = {51.8850, 4.4915};

    /**
     * Both fields are rebuilt for each test by openPlannerTab.
     */
    TabbedActivity main;
    PlannerFragment planner;

    @BeforeClass
    public static void standIn() {
        TransitStandIn.ensureRunning();
    }

    @Before
    public void openPlannerTab() {
        // Installed before the activity is built and removed in tearDown, so every test starts
        // with a fresh map setup.
        FakeGoogleMaps.install(ApplicationProvider.getApplicationContext());
        // A user who has been through onboarding.
        TravelguideApplication.daggerComponent.sharedPreferences().edit()
                .putBoolean(TabbedActivity.PREFS_ONBOARDING_FINISHED, true).commit();
        main = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        // Switches pages on the view pager directly. The idle that follows lets the fragment be
        // created before it is looked up.
        main.viewPager.setCurrentItem(1);
        idle();
        planner = fragment(main, PlannerFragment.class);
    }

    @After
    public void tearDown() {
        FakeGoogleMaps.uninstall();
    }

    /**
     * Only searches the activity's top-level support fragments, not child fragments, and returns
     * the first match. It fails the test when there is none.
     */
    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Moves the main looper's clock 50 ms ahead and runs every task that falls due in that time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Checks before each round and gives up after 300 rounds. That is about 9 s of real sleeping
     * and 15 s of looper time, after which the final assertion fails.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * mMainText plus mDescription make the label the screens show, for example "Home, Rotterdam".
     * latLon[0] is the latitude and latLon[1] the longitude.
     */
    static GooglePlace place(String name, double[] latLon) {
        GooglePlace place = new GooglePlace();
        place.mMainText = name;
        place.mDescription = "Rotterdam";
        place.googlePlaceDetails = new GooglePlaceDetails();
        place.googlePlaceDetails.setLat(latLon[0]);
        place.googlePlaceDetails.setLng(latLon[1]);
        return place;
    }

    /** The location chooser's answer for one field, as the fragment receives it. */
    void choose(boolean departure, GooglePlace place) {
        // The departure flag selects which field the place fills. It is delivered through
        // onActivityResult directly, without starting the chooser.
        planner.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("extra_departure_location", departure).putExtra("RESULT_LOCATION", place));
    }

    /**
     * Nothing here starts the request, so planning must follow from the second choice; this method
     * only waits and then reads the result.
     */
    List<ItinerariesItem> plan(String from, double[] fromLatLon, String to, double[] toLatLon) {
        choose(true, place(from, fromLatLon));
        choose(false, place(to, toLatLon));
        return awaitPlan();
    }

    List<ItinerariesItem> awaitPlan() {
        // Uses Boolean.FALSE.equals so a loading value that is still null keeps waiting. The idle
        // afterwards lets observers render the plan into the list.
        await(() -> Boolean.FALSE.equals(planner.viewModel.isLoading().getValue()));
        idle();
        return planner.viewModel.getPlan().getValue().getResult().getPlan().getItineraries();
    }

    /**
     * Exact 1080×1920 specs make the list lay out its rows. getChildAt counts children, which
     * equals the adapter position only while the list is unscrolled.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Builds the detail activity from the intent the tap started, so it runs with the same extras
     * the app would pass.
     */
    ItineraryDetailActivity openFirstItinerary() {
        plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        row(planner.recyclerView, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ItineraryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void chooseLocation() {
        // The chooser is started for a result, which is why the intent is read from
        // getNextStartedActivityForResult.
        planner.departureLocationLayout.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class, intent).setup().get();
        LocationChooseFragment chooserFragment = fragment(chooser, LocationChooseFragment.class);
        // currentPlace is filled asynchronously and must exist before the recent list can offer
        // it.
        await(() -> chooserFragment.currentPlace != null);
        // "Current location" is offered first, under the recent searches header.
        assertTrue(((LocationResultsAdapter.GooglePlaceItem) chooserFragment.recentAdapter.getLocations().get(1))
                .getGooglePlace() == chooserFragment.currentPlace);

        chooserFragment.searchInput.setText("beur");
        // More than one item is needed because row 1 is the first search result.
        await(() -> chooserFragment.searchAdapter.getItemCount() > 1);
        row(chooserFragment.searchResults, 1).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals("Beurs", TravelguideApplication.daggerComponent.recentSearchRepository().load().getItems().get(0).mMainText);
        // Hands the chooser's result intent back to the main activity, which routes it to the
        // planner fragment like a real return.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Beurs, Rotterdam", planner.departureLocationText.getText().toString());
        // Once a departure is set, the fragment moves to its plan state.
        assertEquals(PlannerFragment.ViewState.PLAN, planner.viewState);
    }

    @Test
    public void planShowsItinerariesAnErrorOrTheFlexBanner() {
        List<ItinerariesItem> itineraries = plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        // The Home to Work plan yields three itineraries.
        assertEquals(3, planner.recyclerView.getAdapter().getItemCount());
        View first = row(planner.recyclerView, 0);
        // The line chip of the ride (metro D or bus 32) follows the walk's icon and minutes.
        String line = itineraries.get(0).getLegs().get(1).getRouteShortName();
        ViewGroup modes = first.findViewById(R.id.llModalityNumbers);
        List<String> chips = new ArrayList<>();
        // Only TextView children are counted as chips, so the walk's icon does not shift the
        // indexes and chip 0 is the walk's minutes.
        for (int i = 0; i < modes.getChildCount(); i++) {
            if (modes.getChildAt(i) instanceof TextView) chips.add(((TextView) modes.getChildAt(i)).getText().toString());
        }
        // Leg 1 is the ride, between the two walks.
        assertEquals(line, chips.get(1));
        assertEquals("0", text(first, R.id.txtvTransferTimes));
        // Cents are turned into euros with two decimals: 250 cents gives "€2.50", using a dot
        // because of Locale.US.
        int cents = itineraries.get(0).getFare().getFareDetails().getRegular().getCents();
        // Fares are in euros, whatever the device's region (here the US).
        assertEquals(String.format(Locale.US, "€%.2f", cents / 100.0), text(first, R.id.txtvCosts));
        // A row rebound to an itinerary without a fare shows no price.
        ((ItineraryViewHolder) planner.recyclerView.getChildViewHolder(first)).bind(new ItinerariesItem(null, null, itineraries.get(0).getLegs(), null, null));
        // The cost text must be cleared on rebinding, or the recycled row would keep the previous
        // price.
        assertEquals("", text(first, R.id.txtvCosts));
        assertFalse(text(first, R.id.fromTime).isEmpty());

        // No line joins Willemskade and Kralingse Zoom.
        plan("Willemskade", new double[]{51.9066, 4.4851}, "Kralingse Zoom", new double[]{51.9213, 4.5329});
        // A request with no connection shows the bad-request message instead of results.
        assertEquals(View.VISIBLE, planner.downloadErrorText.getVisibility());
        assertEquals(main.getString(R.string.download_error_bad_request), planner.downloadErrorText.getText().toString());

        // South of the river RET Flex rides.
        plan("Zuidplein", NEAR_ZUIDPLEIN, "Katendrecht", new double[]{51.9029, 4.4838});
        // This answer shows a single row of view type 0 and hides any earlier error text.
        assertEquals(1, planner.recyclerView.getAdapter().getItemCount());
        assertEquals(0, planner.recyclerView.getAdapter().getItemViewType(0));
        assertEquals(View.GONE, planner.downloadErrorText.getVisibility());
    }

    @Test
    public void timeAndOptionsChangeTheNextPlan() {
        plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        planner.timeButtonLayout.performClick();
        idle();
        // The dialog is found by the tag it is shown with.
        PlannerTimeChooseDialog time = (PlannerTimeChooseDialog) main.getSupportFragmentManager().findFragmentByTag("PlannerTimeChooseDialog");
        // Selects arrival mode before the picker is set, so the chosen time counts as the latest
        // arrival.
        time.arrivalTimeButton.performClick();
        Calendar arrival = Calendar.getInstance();
        arrival.add(Calendar.HOUR_OF_DAY, 3);
        // Sets the arrival three hours from now.
        time.arrivalPicker.init(arrival);
        ((AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Tracks the latest end across all itineraries, to check that they arrive close to the
        // requested time.
        long latestEnd = 0;
        for (ItinerariesItem item : awaitPlan()) {
            long end = item.getLegs().get(item.getLegs().size() - 1).getEndTime();
            assertTrue(end <= planner.arrivalTime);
            latestEnd = Math.max(latestEnd, end);
        }
        // Every journey must end no later than the arrival time, and at least one must end within
        // the hour before it.
        assertTrue(latestEnd > planner.arrivalTime - 3_600_000);

        planner.optionsButtonLayout.performClick();
        idle();
        PlannerOptionsDialog options = planner.optionsDialog;
        // Trims the checked modes in place to bus only, before the dialog is confirmed.
        options.adapter.getCheckedValues().retainAll(Collections.singletonList(main.getString(R.string.bus)));
        // Picks the second departure choice; the assertions below show it gives a private-bicycle
        // first leg.
        options.departureGroup.getChildAt(1).performClick();
        ((AlertDialog) options.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        for (ItinerariesItem item : awaitPlan()) {
            // Every itinerary starts by bicycle and then takes the bus, which shows both option
            // changes reached the request.
            assertEquals("PRIVATEBICYCLE", item.getLegs().get(0).getMode());
            assertEquals("BUS", item.getLegs().get(1).getMode());
        }
    }

    @Test
    public void itineraryAndLegDetails() {
        ItineraryDetailActivity detail = openFirstItinerary();
        ItineraryDetailFragment itinerary = fragment(detail, ItineraryDetailFragment.class);
        assertEquals("Home, Rotterdam", itinerary.departureTitle.getText().toString());
        // Three legs: a walk, the metro or bus ride, and a walk.
        assertEquals(3, itinerary.legList.getAdapter().getCount());
        assertEquals(View.VISIBLE, itinerary.costs.getVisibility());
        assertTrue(itinerary.costs.getText().toString().startsWith("€"));
        assertTrue(itinerary.emission.getText().toString().contains("kg"));
        assertEquals(View.VISIBLE, itinerary.followTripLayout.getVisibility());
        // Only the web ticket button is shown for this itinerary.
        assertEquals(View.GONE, itinerary.ticketButton.getVisibility());
        assertEquals(View.VISIBLE, itinerary.webTicketButton.getVisibility());
        // The bike button appears later than the rest, so it is polled for.
        await(() -> itinerary.bikeButton.getVisibility() == View.VISIBLE);

        // The first leg walks to Rotterdam Centraal.
        itinerary.legList.performItemClick(null, 0, 0);
        // Clicking leg 0 starts the leg detail activity with that leg.
        Intent legIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TripLegDetailActivity.class.getName(), legIntent.getComponent().getClassName());
        TripLegDetailActivity legActivity = Robolectric.buildActivity(TripLegDetailActivity.class, legIntent).setup().get();
        TripLegDetailFragment leg = fragment(legActivity, TripLegDetailFragment.class);
        // A walk lists just its two end stops.
        assertEquals(2, leg.stopsListView.getAdapter().getCount());
        assertEquals(main.getString(R.string.direction_to, "Rotterdam Centraal"), leg.directionTextView.getText().toString());
        // The route line is drawn only once the map is ready, hence the wait for the latest map to
        // hold a polyline.
        await(() -> FakeGoogleMaps.lastMap() != null && !FakeGoogleMaps.lastMap().livePolylines().isEmpty());
        await(() -> leg.weatherLayout.getVisibility() == View.VISIBLE);
        // Weather arrives asynchronously and shows whole degrees.
        assertEquals("17°", leg.weatherDegreesView.getText().toString());

        // Following the journey stores it as followed and shows all its stops in one list.
        itinerary.followTripLayout.performClick();
        // The follow screen starts asynchronously after the itinerary is stored as followed.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TripDetailActivity follow = Robolectric.buildActivity(TripDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(itinerary.itinerary.isFollowRoute());
        // Worked example: the first and last stop of the ride plus its intermediate stops, so a
        // ride with 3 stops in between gives 5 rows.
        assertEquals(2 + itinerary.itinerary.getLegs().get(1).getIntermediateStops().size(), follow.stopAdapter.getCount());
    }

    @Test
    public void storedItinerariesAreKeptListedReopenedAndDeleted() {
        ItineraryDetailActivity detail = openFirstItinerary();
        ItineraryDetailFragment itinerary = fragment(detail, ItineraryDetailFragment.class);
        StoredItinerariesRepository repository = TravelguideApplication.daggerComponent.storedItinerariesRepository();
        // This menu item stores the itinerary. The wait below covers the asynchronous save and the
        // activity's guard against finishing mid-save.
        shadowOf(detail).clickMenuItem(R.id.mnNotification);
        await(() -> !detail.mayNotFinish && itinerary.isStored);
        assertTrue(repository.contains(itinerary.itinerary));

        // Back from the results returns the planner to its start page, where the stored list is
        // shown.
        main.onBackPressed();
        await(() -> planner.storedItinerariesAdapter.getCount() == 1);
        // Calls the fragment's listener directly with the wrapped list and position 0.
        planner.onItemClick(planner.storedItinerariesList.getWrappedList(), null, 0, 0);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(ItineraryDetailActivity.class.getName(), reopened.getComponent().getClassName());

        // A long click asks for confirmation, and only the positive button deletes.
        planner.onItemLongClick(null, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> planner.storedItinerariesAdapter.getCount() == 0);
        assertFalse(repository.contains(itinerary.itinerary));
    }

    @Test
    public void backGoesFromResultsToTheStartPageThenLeaves() {
        plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        // The first back only leaves the results; the second one finishes the activity.
        main.onBackPressed();
        assertEquals(PlannerFragment.ViewState.PLACEHOLDER, planner.viewState);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- the rules these screens rest on ----

    @Test
    public void anArrivalTimeWinsOverADepartureTime() {
        // Sets both times directly on the fragment before planning.
        long now = System.currentTimeMillis();
        planner.departureTime = now;
        // Two hours ahead.
        planner.arrivalTime = now + 2 * 3_600_000;
        for (ItinerariesItem item : plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN)) {
            assertTrue(item.getLegs().get(item.getLegs().size() - 1).getEndTime() <= planner.arrivalTime);
            // The plan follows the arrival: no journey starts in the first hour, which a search
            // departing now would give.
            assertTrue(item.getLegs().get(0).getStartTime() > now + 3_600_000);
        }
    }

    @Test
    public void plansAgainOnlyWhenSomethingChanged() {
        plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        // With the same inputs nothing is requested again, so loading stays false.
        planner.invalidateView();
        assertEquals(Boolean.FALSE, planner.viewModel.isLoading().getValue());

        long later = System.currentTimeMillis() + 3_600_000;
        planner.departureTime = later;
        // A changed departure time turns loading on synchronously, inside invalidateView.
        planner.invalidateView();
        assertEquals(Boolean.TRUE, planner.viewModel.isLoading().getValue());
        awaitPlan();
        // new Long makes a different object with the same value. Loading must stay false, so the
        // change check compares values, not references.
        planner.departureTime = new Long(later);
        planner.invalidateView();
        assertEquals(Boolean.FALSE, planner.viewModel.isLoading().getValue());
    }

    @Test
    public void theItineraryClosestToATimeIsChosen() {
        List<ItinerariesItem> itineraries = plan("Home", NEAR_CENTRAAL, "Work", NEAR_ZUIDPLEIN);
        // Start times of the three itineraries, used as anchors for the closest-time lookup.
        long second = itineraries.get(1).getLegs().get(0).getStartTime();
        long first = itineraries.get(0).getLegs().get(0).getStartTime(), last = itineraries.get(2).getLegs().get(0).getStartTime();
        // Thirty seconds after the second start still selects the second itinerary.
        assertEquals(second, startOf(itineraries, planner.viewModel.indexOfItineraryClosestToTime(second + 30_000)));
        // Times far outside the range pick the nearest end: a day before the first gives the
        // first, a day after the last gives the last.
        assertEquals(first, startOf(itineraries, planner.viewModel.indexOfItineraryClosestToTime(first - 86_400_000L)));
        assertEquals(last, startOf(itineraries, planner.viewModel.indexOfItineraryClosestToTime(last + 86_400_000L)));
    }

    static long startOf(List<ItinerariesItem> itineraries, int index) {
        return itineraries.get(index).getLegs().get(0).getStartTime();
    }

    /**
     * Builds a one-leg itinerary lasting 10 minutes (600_000 ms) from start, going from the given
     * place to Work.
     */
    static Itinerary stored(long start, boolean followed, GooglePlace from) {
        TripLeg leg = new TripLeg();
        leg.mStartTime = start;
        leg.mEndTime = start + 600_000;
        Itinerary itinerary = new Itinerary();
        itinerary.mLegs = Collections.singletonList(leg);
        itinerary.mFollowRoute = followed;
        itinerary.mPlannerRequest = new PlannerRequest();
        itinerary.mPlannerRequest.mFrom = from;
        itinerary.mPlannerRequest.mTo = place("Work", NEAR_ZUIDPLEIN);
        return itinerary;
    }

    @Test
    public void storedJourneysAreFilteredAndGroupedFollowedUpcomingPast() {
        long now = System.currentTimeMillis();
        GooglePlace home = place("Home", NEAR_CENTRAAL), noDetails = place("Somewhere", NEAR_CENTRAAL);
        // A place without details is expected to be filtered out below.
        noDetails.googlePlaceDetails = null;
        Itinerary past = stored(now - 86_400_000L, true, home), later = stored(now + 7_200_000, false, home),
                soon = stored(now + 3_600_000, false, home), followed = stored(now + 10_800_000, true, home);
        // The input is shuffled: a followed journey a day ago, journeys 2 h and 1 h ahead, one
        // with no place details, and a followed one 3 h ahead.
        planner.setFilteredItineraries(new ArrayList<>(Arrays.asList(past, later, stored(now, false, noDetails), soon, followed)));

        // Order: the future followed journey first, then upcoming ones by start time (1 h before 2
        // h), then the past one. The past one goes last even though it is followed, and the
        // detail-less one is dropped.
        assertEquals(Arrays.asList(followed, soon, later, past), planner.storedItinerariesAdapter.getData());
        // Header ids group them: 0 for followed, 1 for upcoming, 2 for past.
        assertEquals(Arrays.asList(0L, 1L, 1L, 2L), Arrays.asList(planner.storedItinerariesAdapter.getHeaderId(0),
                planner.storedItinerariesAdapter.getHeaderId(1), planner.storedItinerariesAdapter.getHeaderId(2),
                planner.storedItinerariesAdapter.getHeaderId(3)));
    }

    @Test
    public void theTimeDialogOffersAWeekBackAndThirtyDaysAhead() {
        planner.timeButtonLayout.performClick();
        idle();
        PlannerTimeChooseDialog time = (PlannerTimeChooseDialog) main.getSupportFragmentManager().findFragmentByTag("PlannerTimeChooseDialog");
        List<Calendar> days = new ArrayList<>(time.departurePicker.dateCalendars.values());
        // 38 days, which is 7 back, today and 30 ahead.
        assertEquals(38, days.size());
        Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -7);
        last.add(Calendar.DAY_OF_MONTH, 30);
        assertEquals(first.get(Calendar.DAY_OF_YEAR), days.get(0).get(Calendar.DAY_OF_YEAR));
        // The first entry is today minus 7 and the last is today plus 30. Only the day of the year
        // is compared.
        assertEquals(last.get(Calendar.DAY_OF_YEAR), days.get(37).get(Calendar.DAY_OF_YEAR));

        // Confirming in departure mode sets departureTime and clears any arrival time.
        time.departureTimeButton.performClick();
        ((AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(planner.departureTime != null && planner.arrivalTime == null);
    }

    @Test
    public void theDatePickerOffersEveryMonth() {
        DatePicker picker = new DatePicker(main);
        Calendar lastOfJanuary = Calendar.getInstance();
        // The 31st of January is a day February does not have.
        lastOfJanuary.set(2023, Calendar.JANUARY, 31);
        picker.init(lastOfJanuary);
        assertEquals(12, picker.monthCalendars.size());
        // Choosing February must keep February. A plain lenient Calendar set on the 31st would
        // roll over into March.
        picker.monthPicker.setIndex(Calendar.FEBRUARY);
        assertEquals(Calendar.FEBRUARY, picker.getValue().get(Calendar.MONTH));
    }

    @Test
    public void aFailedSearchClearsTheResultsAndTheSpinner() {
        planner.departureLocationLayout.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class, intent).setup().get();
        LocationChooseFragment chooserFragment = fragment(chooser, LocationChooseFragment.class);
        chooserFragment.searchInput.setText("beur");
        await(() -> chooserFragment.searchAdapter.getItemCount() > 1);
        // From here on every WebService call returns a failing Single, so the next search fails.
        chooserFragment.webService = (WebService) Proxy.newProxyInstance(WebService.class.getClassLoader(),
                new Class<?>[]{WebService.class}, (proxy, method, args) -> Single.error(new IOException("offline")));
        chooserFragment.searchInput.setText("blaak");
        // A failed search empties the results and hides the loading indicator.
        await(() -> chooserFragment.searchAdapter.getItemCount() == 0);
        assertEquals(View.GONE, chooserFragment.loadingIndicator.getVisibility());
    }

    @Test
    public void aLegWithoutStopsOrGeometryIsMappedFromItsEnds() {
        // Runs the same check for a walking leg and a bus leg.
        for (String mode : new String[]{"WALK", "BUS"}) {
            TripLeg leg = new TripLeg();
            leg.mMode = mode;
            leg.mIntermediateStops = new ArrayList<>();
            leg.mFromLat = NEAR_CENTRAAL[0];
            leg.mFromLon = NEAR_CENTRAAL[1];
            leg.mToLat = NEAR_ZUIDPLEIN[0];
            leg.mToLon = NEAR_ZUIDPLEIN[1];
            // The leg has no intermediate stops and no geometry, only its two end coordinates.
            Robolectric.buildActivity(TripLegDetailActivity.class, new Intent(main, TripLegDetailActivity.class).putExtra("extra_trip_leg", leg)).setup();
            // The map must still get two markers, one at each end.
            await(() -> FakeGoogleMaps.lastMap() != null && FakeGoogleMaps.lastMap().liveMarkers().size() == 2);
        }
    }

    @Test
    public void aClusteredMapBuildsOneClusterManager() {
        // The test relies on these arguments producing a clustered map.
        GoogleMapFragment map = GoogleMapFragment.newInstance(false, true);
        List<ClusterManager<BikeClusterItem>> managers = new ArrayList<>();
        map.setClusterListener(new MapImplementation.ClusterListener() {
            @Override public void onInitialized(ClusterManager<BikeClusterItem> clusterManager) { managers.add(clusterManager); }
            @Override public void onClusterItemClicked(BikeClusterItem item) { }
        });
        map.setOnMarkerClickListener(marker -> { });
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        // The map is only set up once attached; the idle lets initialization run.
        await(map::isAttached);
        idle();
        // onInitialized fires exactly once, so one cluster manager is built even with both
        // listeners set.
        assertEquals(1, managers.size());
    }

    @Test
    public void aRecycledStopRowShowsTheNewStopAndItsLineInItsOwnCoordinates() {
        TripLegStop delayed = new TripLegStop(), onTime = new TripLegStop();
        delayed.mArrivalTime = onTime.mArrivalTime = System.currentTimeMillis();
        // The delayed stop arrives 5 minutes (300_000 ms) late in real time.
        delayed.mRealtimeState = "Offset";
        delayed.mRealtimeArrival = delayed.mArrivalTime + 300_000;
        TripLegStopAdapter adapter = new TripLegStopAdapter();
        adapter.setData(Collections.singletonList(delayed));
        // The view is bound to the delayed stop first.
        View row = adapter.getView(0, null, new FrameLayout(main));
        adapter.setData(Collections.singletonList(onTime));
        // Then the same view is rebound to the on-time stop. The real-time text and the
        // strike-through must be cleared, not left over from the delayed stop.
        adapter.getView(0, row, new FrameLayout(main));
        assertEquals("", text(row, R.id.realtimeTime));
        assertEquals(0, ((TextView) row.findViewById(R.id.originalTime)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // A lower row's line runs down the middle of its own canvas.
        TripLegStopIconView icon = row.findViewById(android.R.id.icon);
        // Lays the icon out 40 wide and 100 high, at an offset of (100, 200) in its parent.
        icon.layout(100, 200, 140, 300);
        List<Float> line = new ArrayList<>();
        // This Canvas records every drawLine call.
        icon.drawLegLine(new Canvas() {
            @Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                line.addAll(Arrays.asList(startX, startY, stopX, stopY));
            }
        });
        // Worked numbers: x is 40 / 2 = 20, and y runs from 100 / 2 = 50 to 100. These are the
        // view's own coordinates, without the 100 and 200 offsets.
        assertEquals(Arrays.asList(20f, 50f, 20f, 100f), line);
    }
}
