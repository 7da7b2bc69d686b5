/*
 * Shows one itinerary taken from the host activity's intent: departure and arrival places and
 * times (planned and realtime), transfer count, duration, fare, emission, a realtime warning and
 * the list of legs. setupView must run before setupData, because setupView creates the leg adapter
 * that setupData fills. setupData must run before updateView, because setupData reads the
 * itinerary that updateView formats. The heart menu item stores or removes the itinerary through
 * the repository on a background thread, and isStored tracks the result. Follow-route marks the
 * itinerary, stores it and opens the trip detail screen. Nearby bike info from the view model
 * later redraws the bike and ticket buttons.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.TripLegAdapter;
import nl.selvoto.travelguide.bike.BikeLocationActivity;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.departures.BikeInfo;
import nl.selvoto.travelguide.departures.DepartureTimesAdapterKt;
import nl.selvoto.travelguide.departures.DepartureTimesViewModel;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.model.other.ItinerarySummaryStyler;
import nl.selvoto.travelguide.repositories.StoredItinerariesRepository;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.TripDetailActivity;
import nl.selvoto.travelguide.ui.activity.TripLegDetailActivity;
import nl.selvoto.travelguide.util.BackgroundThread;
import nl.selvoto.travelguide.util.ItineraryUtils;
import nl.selvoto.travelguide.util.TimeUtils;

import roboguice.inject.InjectView;

import timber.log.Timber;

public class ItineraryDetailFragment extends TravelguideFragment implements AdapterView.OnItemClickListener {

    /**
     * Each view is looked up by its tag in the layout that generateView inflates; the leg list
     * instead uses the platform list id.
     */
    @InjectView(tag = "root") public FrameLayout rootLayout;
    @InjectView(tag = "txtvDepartureTitle") public TextView departureTitle;
    @InjectView(tag = "txtvRealtimeDepartureTime") public TextView realtimeDepartureTime;
    @InjectView(tag = "txtvDepartureTime") public TextView departureTime;
    @InjectView(tag = "txtvArrivalTitle") public TextView arrivalTitle;
    @InjectView(tag = "txtvRealtimeArrivalTime") public TextView realtimeArrivalTime;
    @InjectView(tag = "txtvArrivalTime") public TextView arrivalTime;
    @InjectView(tag = "txtvTransferTimes") public TextView transferTimes;
    @InjectView(tag = "txtvDuration") public TextView duration;
    @InjectView(tag = "followTrip") public LinearLayout followTripLayout;
    @InjectView(tag = "registerOVMiles") public TextView registerOvMilesView;
    @InjectView(tag = "txtvCosts") public TextView costs;
    @InjectView(tag = "txtvEmission") public TextView emission;
    @InjectView(tag = "txtvWarning") public TextView warning;
    @InjectView(android.R.id.list) public ListView legList;
    @InjectView(tag = "bikeButton") public Button bikeButton;
    @InjectView(tag = "ticketButton") public Button ticketButton;
    @InjectView(tag = "webTicketButton") public Button webTicketButton;

    /**
     * Created in setupLegList, so it stays null until setupView has run.
     */
    public TripLegAdapter legAdapter;
    /**
     * Read from the activity intent in setupData; if it is absent there the activity finishes
     * before any view is filled.
     */
    public Itinerary itinerary;
    /**
     * Hour without a leading zero and two-digit minutes, so 9:05 and 14:30, in the default time
     * zone.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    /**
     * Fetched from the application's Dagger component when the fragment object is constructed.
     */
    public StoredItinerariesRepository storedItinerariesRepository = TravelguideApplication.daggerComponent.storedItinerariesRepository();
    /**
     * Found in the action bar custom view by setupActionBar; shown while a store or remove runs in
     * the background.
     */
    public ProgressBar progressBar;
    /**
     * Kept from onCreateOptionsMenu so onOptionsItemSelected can reach the heart item again.
     */
    public Menu menu;
    /**
     * Whether the repository holds this itinerary; set in setupData and flipped after each
     * completed toggle.
     */
    public boolean isStored;

    public DepartureTimesViewModel viewModel;

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot lets the container attach the view itself.
        return inflater.inflate(R.layout.fragment_itinerary_detail, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Puts the custom action bar view in place on attach, so progressBar is set before any
        // menu item can be tapped.
        setupActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the same view model is returned while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(DepartureTimesViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.itinerary_detail, menu);
        // A stored itinerary shows the filled heart; otherwise the icon from the menu resource
        // stays.
        if (isStored) {
            this.menu.findItem(R.id.mnNotification).setIcon(R.drawable.heart_full);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter, which holds the itinerary's legs as given by setData
        // in setupData.
        startActivity(new Intent(getActivity(), TripLegDetailActivity.class)
                .putExtra(TripLegDetailActivity.EXTRA_TRIP_LEG, legAdapter.getItem(position)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnNotification) {
            ((ItineraryDetailActivity) getActivity()).setMayNotFinish(true);
            progressBar.setVisibility(View.VISIBLE);
            final MenuItem notificationItem = menu.findItem(R.id.mnNotification);
            // The item is disabled so a second tap cannot start another toggle before this one
            // ends.
            notificationItem.setEnabled(false);
            // The icon shows the state after the toggle right away: a stored itinerary gets the
            // add icon, an unstored one gets the filled heart.
            Integer icon = isStored ? R.drawable.ic_heart_add : R.drawable.heart_full;
            notificationItem.setIcon(icon);
            new BackgroundThread() {

                @Override
                public Object doInBackground() {

                    // Repository work is skipped once the fragment is detached; isStored still
                    // holds the pre-toggle value here.
                    if (getActivity() != null) {
                        if (isStored) {
                            storedItinerariesRepository.remove(itinerary);
                        } else {
                            storedItinerariesRepository.store(itinerary);
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.GONE);
                        // The flag flips only after the write, so doInBackground always chose
                        // store or remove from the old value.
                        isStored = !isStored;
                        notificationItem.setEnabled(true);
                        ((ItineraryDetailActivity) getActivity()).setMayNotFinish(false);

                    }
                }
            }.run();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupData() {
        // The activity that opens this screen must put the itinerary under EXTRA_ITINERARY.
        itinerary = (Itinerary) getActivity().getIntent().getSerializableExtra(ItineraryDetailActivity.EXTRA_ITINERARY);

        if (itinerary == null) {
            // A breadcrumb goes to Crashlytics, then the screen closes and no views are set up.
            FirebaseCrashlytics.getInstance().log("No Itinerary found in ItineraryDetailFragment");
            getActivity().finish();
            return;
        }

        TravelguideConfig travelguideConfig = TravelguideConfig.getInstance();

        List<TripLeg> legs = itinerary.getLegs();
        // These get(0) calls need at least one leg, and the first and last legs need at least one
        // intermediate stop each.
        TripLegStop firstStop = legs.get(0).getIntermediateStops().get(0);
        List<TripLegStop> intermediateStops = legs.get(legs.size() - 1).getIntermediateStops();
        // The last stop is the final intermediate stop of the last leg, the journey's end.
        TripLegStop lastStop = intermediateStops.get(intermediateStops.size() - 1);

        // A leg of another agency rules it out; legs without an agency leave the result unchanged
        boolean belongsToAgency = false;
        // For example, with the configured agency name as A: legs with agencies null, A gives
        // true; A, X gives false at X; null, null gives false.
        for (TripLeg leg : legs) {
            String agency = leg.getAgencyId();
            Timber.d("Agency: " + agency);
            // A leg of any other agency resets the result and stops the loop, so earlier matching
            // legs no longer count.
            if (agency != null && !travelguideConfig.getAgencyName().equals(agency) && !travelguideConfig.getAgencyLongName().equals(agency)) {
                belongsToAgency = false;
                break;
            }
            // A match on either the short or the long agency name is enough.
            if (travelguideConfig.getAgencyName().equals(agency) || travelguideConfig.getAgencyLongName().equals(agency)) {
                belongsToAgency = true;
            }
        }

        if (!legs.isEmpty()) {
            // Bikes are searched near the first stop, the start of the journey.
            Location location = new Location("");
            location.setLatitude(firstStop.getLat());
            location.setLongitude(firstStop.getLon());
            // A final copy is needed for the lambda because belongsToAgency was reassigned in the
            // loop.
            boolean finalBelongsToAgency = belongsToAgency;
            viewModel.getNearbyBikes(location, bikeInfo -> onNearbyBikes(finalBelongsToAgency, firstStop, lastStop, bikeInfo));
            // The buttons are drawn at once with the bike button hidden; onNearbyBikes redraws
            // them with it shown once bike info arrives.
            setupBikeAndTickets(false, belongsToAgency, firstStop, lastStop, null);
        }
        // legAdapter must already exist, so setupView has to run before this method.
        legAdapter.setData(legs);

        // Drives the heart icon in onCreateOptionsMenu and the choice between store and remove in
        // onOptionsItemSelected.
        isStored = storedItinerariesRepository.contains(itinerary);

        followTripLayout.setOnClickListener(this::onFollowRouteClick);
        registerOvMilesView.setOnClickListener(this::openOvMilesPage);
    }

    /**
     * Returns Unit because the view model takes it as a Kotlin function; null bike info or a
     * detached fragment leaves the bike button hidden.
     */
    private Unit onNearbyBikes(boolean finalBelongsToAgency, TripLegStop firstStop, TripLegStop lastStop, BikeInfo bikeInfo) {
        Activity activity = getActivity();
        if(bikeInfo == null || activity == null){
            return Unit.INSTANCE;
        }
        // The callback may arrive off the main thread, so the buttons are redrawn on the UI
        // thread.
        activity.runOnUiThread(() -> showBikes(finalBelongsToAgency, firstStop, lastStop, bikeInfo));
        return Unit.INSTANCE;
    }

    private void showBikes(boolean finalBelongsToAgency, TripLegStop firstStop, TripLegStop lastStop, BikeInfo bikeInfo) {
        // Passing true is the only path that makes the bike button visible.
        setupBikeAndTickets(true, finalBelongsToAgency, firstStop, lastStop, bikeInfo);
    }

    private void onFollowRouteClick(View view) {
        followRoute();
    }

    private void openOvMilesPage(View view) {
        // Opens the OV miles page from the config in a custom tab with a title, a URL bar that
        // hides on scroll and a toolbar in the theme colour.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)
                .enableUrlBarHiding()
                .setToolbarColor(ContextCompat.getColor(getContext(), R.color.theme_color_main))
                .build();
        customTabsIntent.launchUrl(getContext(), Uri.parse(TravelguideConfig.getInstance().getOVMilesUrl()));
    }

    public final void followRoute() {
        // An itinerary already marked as followed opens right away; otherwise it is marked and
        // stored first.
        if (itinerary.isFollowRoute()) {
            Intent intent = new Intent(getActivity(), TripDetailActivity.class);
            intent.putExtra(TripDetailActivity.EXTRA_ITINERARY, itinerary);
            startActivity(intent);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            new BackgroundThread() {
                @Override
                public Object doInBackground() {
                    if (getActivity() != null) {
                        // The flag is set on the shared itinerary object, so a later tap takes the
                        // direct branch.
                        itinerary.setFollowRoute(true);
                        storedItinerariesRepository.store(itinerary);
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    if (getActivity() != null) {
                        progressBar.setVisibility(View.GONE);

                        // The trip screen opens only after the store completes and only if the
                        // fragment is still attached.
                        Intent intent = new Intent(getActivity(), TripDetailActivity.class);
                        intent.putExtra(TripDetailActivity.EXTRA_ITINERARY, itinerary);
                        startActivity(intent);
                    }
                }
            }.run();
        }
    }

    @Override
    public void setupView() {
        // Must run first, since setupData and the layout listener in setupBikeAndTickets use the
        // adapter it creates.
        setupLegList();

        // Both stylers come from the config and may be null, in which case nothing is styled; the
        // view returned by the follow-route styler starts followRoute when tapped.
        ItinerarySummaryStyler styler = TravelguideConfig.getInstance().newItinerarySummaryFollowRouteStyler();
        if (styler != null) {
            styler.style(this, rootLayout)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ItineraryDetailFragment.this.followRoute();
                        }
                    });
        }

        ItinerarySummaryStyler summaryStyler = TravelguideConfig.getInstance().newItinerarySummaryStyler();
        if (summaryStyler != null) {
            summaryStyler.style(this, rootLayout);
        }

        // Without config support these two views keep the visibility they were inflated with.
        if (TravelguideConfig.getInstance().hasFollowTrip()) {
            followTripLayout.setVisibility(View.VISIBLE);
        }

        if (TravelguideConfig.getInstance().hasOVMiles()) {
            registerOvMilesView.setText(R.string.register_ov_miles);
            registerOvMilesView.setVisibility(View.VISIBLE);
        }
    }

    public final void setupActionBar() {
        // The host must be an AppCompatActivity with a support action bar; the custom view's
        // progress bar becomes progressBar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.ab_itinerary_detail);
        actionBar.setDisplayShowCustomEnabled(true);
        progressBar = actionBar.getCustomView().findViewById(R.id.pbLoading);
    }

    public final void setupBikeAndTickets(boolean showBikeButton, boolean belongsToAgency, TripLegStop firstStop, TripLegStop lastStop, BikeInfo bikeInfo) {
        // Bike icon from the config at the start and the next arrow at the end; 0 means no
        // drawable on that side.
        bikeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                TravelguideConfig.getInstance().getBikeIcon(),
                0,
                R.drawable.ic_next_button,
                0);

        // The bike map gets the journey's start and end, centred on the first stop.
        bikeButton.setOnClickListener(v ->
                v.getContext().startActivity(new Intent(v.getContext(), BikeLocationActivity.class)
                        .putExtra("from_lat_long", firstStop.getLatLng())
                        .putExtra("to_lat_long", lastStop.getLatLng())
                        .putExtra("lat_long", firstStop.getLatLng())));

        // On the first call bikeInfo is null and the text is left untouched; agency trips show the
        // distance, others show the text listing bikes, mopeds and water taxis around.
        if(bikeInfo!=null){
            if (belongsToAgency) {
                String distance = bikeInfo.getDistance();
                bikeButton.setText(getString(R.string.bike_distance, distance));
            } else {
                bikeButton.setText(DepartureTimesAdapterKt.constructBikesMopedsWatertaxiAroundText(getContext(), bikeInfo));
            }
        }

        ticketButton.setOnClickListener(this::onBuyTicketClick);
        webTicketButton.setOnClickListener(this::onWebTicketClick);

        bikeButton.setVisibility(showBikeButton ? View.VISIBLE : View.GONE);
        // Ticket buttons appear only when every leg with an agency belongs to the configured
        // agency and the config supports that ticket kind.
        ticketButton.setVisibility(belongsToAgency && TravelguideConfig.getInstance().hasTicketSupport() ? View.VISIBLE : View.GONE);
        webTicketButton.setVisibility(belongsToAgency && TravelguideConfig.getInstance().hasWebTicketSupport() ? View.VISIBLE : View.GONE);

        // This needs getView() to be non-null, so it must run after the view is created.
        View ticketsLayout = getView().findViewById(R.id.bikeAndTicketsLayout);
        // After the next layout pass, the list's top padding is set to the height of the bike and
        // tickets layout; the listener then removes itself, so each call of this method applies it
        // once.
        ticketsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                          @Override
                                                                          public void onGlobalLayout() {
                                                                              legAdapter.setPaddingTop(ticketsLayout.getHeight());
                                                                              ticketsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                          }
                                                                      }
        );
    }

    private void onBuyTicketClick(View v) {
        // The click is logged with the configured agency name before the ticket app is opened.
        logEvent("BuyTicket", "agency", TravelguideConfig.getInstance().getAgencyName());

        Uri webPage = Uri.parse(v.getContext().getString(R.string.ticket_app_reference));

        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // If no app handles the ticket app URI, the store URI is opened instead; that second
        // launch is not caught.
        try {
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            webPage = Uri.parse(v.getContext().getString(R.string.ticket_store_reference));
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, webPage));
        }
    }

    private void onWebTicketClick(View v) {
        // Opens the web ticket URI directly, without the store fallback used for the ticket app.
        Uri webPage = Uri.parse(getString(R.string.web_ticket_app_reference));
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, webPage));
    }

    @Override
    public void updateView() {
        // Planned times come from the first leg's start and the last leg's end; a realtime value
        // of null or 0 means none is known.
        long startTime = itinerary.getLegs().get(0).getStartTime();
        Long realtimeStartTime = itinerary.getLegs().get(0).getRealtimeStartTime();
        long endTime = itinerary.getLegs().get(itinerary.getLegs().size() - 1).getEndTime();
        Long realtimeEndTime = itinerary.getLegs().get(itinerary.getLegs().size() - 1).getRealtimeEndTime();

        // When departure was the current location, a fixed label is shown instead of the place's
        // main text and description.
        if (itinerary.getPlannerRequest().isDepartureIsCurrentLocation()) {
            departureTitle.setText(R.string.current_location);
        } else {
            GooglePlace departure = itinerary.getPlannerRequest().getFrom();
            departureTitle.setText(getString(R.string.location_format, departure.mMainText, departure.getDescription()));
        }

        if (itinerary.getPlannerRequest().isArrivalIsCurrentLocation()) {
            arrivalTitle.setText(R.string.current_location);
        } else {
            GooglePlace arrival = itinerary.getPlannerRequest().getTo();
            arrivalTitle.setText(getString(R.string.location_format, arrival.mMainText, arrival.getDescription()));
        }

        departureTime.setText(timeFormat.format(new Date(startTime)));
        arrivalTime.setText(timeFormat.format(new Date(endTime)));

        // With the Offset state the realtime time goes in its own view and the planned one is
        // struck through, for example 9:08 beside a struck 9:05; other non-zero realtime values
        // simply replace the planned text.
        if (realtimeStartTime != null && realtimeStartTime != 0 && "Offset".equals(itinerary.getLegs().get(0).getRealtimeStateStartTime())) {
            realtimeDepartureTime.setText(timeFormat.format(new Date(realtimeStartTime)));
            ((ViewGroup.MarginLayoutParams) realtimeDepartureTime.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_big);
            departureTime.setPaintFlags(departureTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (realtimeStartTime != null && realtimeStartTime != 0) {
            departureTime.setText(timeFormat.format(new Date(realtimeStartTime)));
        }

        // Same rule for arrival, using the last leg's realtime end state.
        if (realtimeEndTime != null && realtimeEndTime != 0 && "Offset".equals(itinerary.getLegs().get(itinerary.getLegs().size() - 1).getRealtimeStateEndTime())) {
            realtimeArrivalTime.setText(timeFormat.format(new Date(realtimeEndTime)));
            ((ViewGroup.MarginLayoutParams) realtimeArrivalTime.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.margin_big);
            arrivalTime.setPaintFlags(arrivalTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (realtimeEndTime != null && realtimeEndTime != 0) {
            arrivalTime.setText(timeFormat.format(new Date(realtimeEndTime)));
        }

        // Starts at -1 and counts legs with a route short name; for example walk, bus, walk, train
        // gives 2 such legs and so 1 transfer.
        int transferCount = -1;
        for (TripLeg tripLeg : itinerary.getLegs()) {
            if (tripLeg.getRouteShortName() != null && !tripLeg.getRouteShortName().isEmpty()) {
                transferCount++;
            }
        }

        // With no legs of that kind the count stays -1 and is shown as 0x.
        transferTimes.setText((transferCount > 0 ? transferCount : 0) + "x");

        // The duration uses planned times, not realtime ones.
        String hourMinuteDifferenceString = TimeUtils.getHourMinuteDifferenceString(startTime, endTime);
        duration.setText(hourMinuteDifferenceString);

        if (itinerary.getFullFareCents() > 0) {
            // The fare is held in euro cents and formatted in the default locale's number format.
            // For example, 1250 is shown as 12.50.
            costs.setText(ItineraryUtils.getFareFormat().format(itinerary.getFullFareCents() / 100.));
        } else {
            costs.setVisibility(View.GONE);
        }

        // The emission is divided by 1000 for the kilogram string, so 2500 becomes 2.5 before
        // formatting.
        String emissionAsString = ItineraryUtils.getEmissionFormat().format(itinerary.getEmission() / 1000.0);
        emission.setText(getResources().getString(R.string.amount_of_kilograms_short, emissionAsString));

        //accessibility
        int shownTransfers = Math.max(transferCount, 0);
        transferTimes.setContentDescription(getResources().getQuantityString(R.plurals.transfer_times, shownTransfers, shownTransfers));
        // Needs an "hours:minutes" string; for example 1:25 is split into 1 and 25 for the spoken
        // form.
        duration.setContentDescription(String.format(getString(R.string.accessibility_travel_time), hourMinuteDifferenceString.split(":")[0], hourMinuteDifferenceString.split(":")[1]));
        if (itinerary.getFullFareCents() > 0) {
            // Integer division gives whole euros and the remainder gives cents, so 1250 gives 12
            // and 50, and 1205 gives 12 and 5.
            costs.setContentDescription(String.format(getString(R.string.accessibility_cost), Integer.toString((int) (Math.floor(itinerary.getFullFareCents() / 100))), Integer.toString(itinerary.getFullFareCents() % 100)));
        }
        emission.setContentDescription(String.format(getString(R.string.accessibility_emission), emissionAsString));
        // Done last, after all times and figures are set.
        updateWarning();
    }

    public final void setupLegList() {
        // A new adapter replaces any previous one and its data.
        legAdapter = new TripLegAdapter();
        legList.setOnItemClickListener(this);
        legList.setAdapter(legAdapter);
    }

    public final void updateWarning() {
        // Cancellations take priority and show the warning with the text it already has; otherwise
        // the first message from getLudMessages is shown, and with neither the warning is hidden.
        if (itinerary.getRealtimeInfo() != null && "Cancellations".equals(itinerary.getRealtimeInfo().getCancellations())) {
            warning.setVisibility(View.VISIBLE);
        } else if (itinerary.getRealtimeInfo() != null && itinerary.getRealtimeInfo().getLudMessages().size() > 0) {
            warning.setVisibility(View.VISIBLE);
            warning.setText(itinerary.getRealtimeInfo().getLudMessages().get(0).getText());
        } else {
            warning.setVisibility(View.GONE);
        }
    }
}
