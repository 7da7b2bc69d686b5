/*
 * Sets up only its layout and an Up arrow that finishes the activity; it loads and refreshes no
 * data of its own, so setupData and updateView are left empty.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import nl.selvoto.travelguide.R;

/**
 * Hosts TripLegDetailFragment, which reads the leg from this activity's "extra_trip_leg" extra.
 */
public class TripLegDetailActivity extends TravelguideBaseActivity {

    public static final String EXTRA_TRIP_LEG = "extra_trip_leg";

    @Override
    public void setupView() {
        setContentView(R.layout.activity_trip_leg_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
