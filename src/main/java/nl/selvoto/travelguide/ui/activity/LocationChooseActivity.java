/*
 * Shows the location choice screen from the activity_location_choose layout, giving it a tinted Up
 * arrow that closes it. While the activity is in the foreground it is registered with the
 * application's location tracking. The EXTRA_ and RESULT_ constants are shared key names; this
 * class does not read or write them itself.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.util.ColorizeUtils;

public class LocationChooseActivity extends TravelguideBaseActivity {

	public static final String EXTRA_DEPARTURE_LOCATION = "extra_departure_location";

	public static final String EXTRA_FILLED_IN_LOCATION = "extra_filled_in_location";

	public static final String RESULT_LOCATION = "RESULT_LOCATION";
	public static final String RESULT_CURRENT_LOCATION = "RESULT_CURRENT_LOCATION";

	/**
	 * Adding before super.onResume and removing after super.onPause means the application holds
	 * this activity as a location tracker only between resume and pause.
	 */
	@Override
	public void onResume() {
		((TravelguideApplication) getApplication()).addLocationTracker(this);
		super.onResume();
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onPause() {
		super.onPause();
		((TravelguideApplication) getApplication()).removeLocationTracker(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setupView() {
		setContentView(R.layout.activity_location_choose);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The blue Up drawable is tinted with the main theme colour through ColorizeUtils before
		// it becomes the Up indicator.
		actionBar.setHomeAsUpIndicator(ColorizeUtils.colorize(getResources().getDrawable(R.drawable.ic_up_blue), getResources().getColor(R.color.theme_color_main)));
	}

	@Override
	public void setupData() {
	}
}
