/*
 * Turns the Itinerary passed in the intent into one flat list of stops and shows it in a ListView
 * through TripLegStopAdapter. setupView creates the adapter that setupData fills and updateView
 * reads, so it has to run before both. setupData merges the legs and marks transfers once.
 * updateView picks the active stop by the clock and redraws the list.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.TripLegStopAdapter;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;

/**
 * Follows a journey ("extra_itinerary"): every stop of every leg in one list, the stop where a
 * leg ends marked as the transfer to the next leg, and the user's place at the next stop to come.
 */
public class TripDetailActivity extends TravelguideBaseActivity {

    public static final String EXTRA_ITINERARY = "extra_itinerary";

    public ListView stopsList;
    public TripLegStopAdapter stopAdapter;

    @Override
    public void setupView() {
        setContentView(R.layout.activity_trip_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stopsList = findViewById(android.R.id.list);
        stopsList.setDividerHeight(0);
        stopAdapter = new TripLegStopAdapter();
        stopsList.setAdapter(stopAdapter);
    }

    @Override
    public void setupData() {
        // Without an itinerary there is nothing to show; finish() does not stop this method, hence
        // the return.
        Itinerary itinerary = (Itinerary) getIntent().getSerializableExtra(EXTRA_ITINERARY);
        if (itinerary == null) {
            finish();
            return;
        }
        List<TripLegStop> stops = new ArrayList<>();
        List<TripLeg> legs = itinerary.getLegs();
        for (int i = 0; i < legs.size(); i++) {
            List<TripLegStop> legStops = legs.get(i).getIntermediateStops();
            if (legStops.isEmpty()) {
                continue;
            }
            // The end of a leg and the start of the next are one place: shown once, as the transfer.
            int from = stops.isEmpty() ? 0 : 1;
            // Legs with stops [a1, a2, a3] then [b1, b2] give a1, a2, a3, b2, because every leg
            // after the first starts at index 1; Math.min keeps subList in range for a leg of a
            // single stop.
            stops.addAll(legStops.subList(Math.min(from, legStops.size()), legStops.size()));
            // The last stop of this leg becomes the transfer only when the next leg has stops; in
            // the example a3 gets leg B and b1, which is not in the list itself.
            if (i < legs.size() - 1 && !legs.get(i + 1).getIntermediateStops().isEmpty()) {
                TripLegStop transfer = legStops.get(legStops.size() - 1);
                transfer.setTransferLeg(legs.get(i + 1));
                transfer.setTransferStop(legs.get(i + 1).getIntermediateStops().get(0));
            }
        }
        stopAdapter.setData(stops);
    }

    @Override
    public void updateView() {
        // The next stop to come is where the user is heading; none once the journey has ended.
        long now = System.currentTimeMillis();
        List<TripLegStop> stops = stopAdapter.getData();
        stopAdapter.setActiveStop(-1);
        for (TripLegStop stop : stops) {
            // A stop without an arrival time (0 or less) is judged by its departure time, in epoch
            // milliseconds like now.
            long time = stop.getArrivalTime() > 0 ? stop.getArrivalTime() : stop.getDepartureTime();
            if (time >= now) {
                // The first stop at or after now wins, so list order decides; the adapter is
                // handed the object's identity hash, not an index, so only this very object
                // matches.
                stopAdapter.setActiveStop(System.identityHashCode(stop));
                break;
            }
        }
        stopAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
