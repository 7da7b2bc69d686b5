/*
 * Hosts the itinerary detail screen. The base activity's onCreate calls setupView, which requests
 * the progress window feature before inflating the layout, as the platform requires, and turns on
 * the Up arrow; setupData and updateView do nothing. Both Up and any other caller reach finish,
 * which is overridden so that setting mayNotFinish to true keeps the activity open.
 */
package nl.selvoto.travelguide.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import nl.selvoto.travelguide.R;

public class ItineraryDetailActivity extends TravelguideBaseActivity {

    public static final String EXTRA_ITINERARY = "extra_itinerary";
    public static final String EXTRA_FAVORITE = "extra_favorite";

    public boolean mayNotFinish;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // While mayNotFinish is true every finish request is dropped, including Up, so the
        // activity stays until the flag is cleared and finish is called again.
        if (!mayNotFinish)
            super.finish();
    }

    public void setMayNotFinish(boolean mayNotFinish) {
        this.mayNotFinish = mayNotFinish;
    }

    @Override
    public void setupView() {
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.itinerary_detail);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_up_compat);
    }

    @Override
    public void setupData() {

    }

    @Override
    public void updateView() {

    }
}
