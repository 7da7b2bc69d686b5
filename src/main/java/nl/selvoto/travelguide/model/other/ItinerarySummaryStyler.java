/*
 * Styles an itinerary detail fragment's summary view and returns a LinearLayout.
 */
package nl.selvoto.travelguide.model.other;

import android.view.View;
import android.widget.LinearLayout;

import nl.selvoto.travelguide.ui.fragment.ItineraryDetailFragment;

public interface ItinerarySummaryStyler {
    LinearLayout style(ItineraryDetailFragment fragment, View summaryLayout);
}
