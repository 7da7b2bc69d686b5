/*
 * Inflates and fills one row of an alert choice list: a title from the alert's cause, its
 * description, and its first time range when it has one. newView stores the three text views on
 * the holder, and bindView writes into them, so newView must run first for the same row.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.AlertTimeRange;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TimeUtils;

public class AlertChooseViewHolder extends ISimpleViewHolder<Alert> {
	public TextView titleView;
	public TextView descriptionView;
	public TextView timeRangeView;

	public AlertChooseViewHolder() {
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.alert_choose_dialog_item, parent, false);

		// The layout must declare the framework ids title, text1 and text2, or these fields stay
		// null.
		titleView = view.findViewById(android.R.id.title);
		descriptionView = view.findViewById(android.R.id.text1);
		timeRangeView = view.findViewById(android.R.id.text2);

		return view;
	}

	@Override
	public void bindView(final View view, final SimpleViewHolderAdapter<Alert> adapter, final int position) {
		titleView.setText(AlertUtils.getStringFromCause(adapter.getItem(position).getCause()));
		descriptionView.setText(adapter.getItem(position).getDescription());
		// Only the first time range is shown; an empty list hides the view with GONE so it takes
		// no space.
		if (adapter.getItem(position).getAlertTimeRanges().size() > 0) {
			timeRangeView.setVisibility(View.VISIBLE);
			AlertTimeRange alertTimeRange = adapter.getItem(position).getAlertTimeRanges().get(0);
			timeRangeView.setText(TimeUtils.formatTimeRanges(timeRangeView.getResources(), alertTimeRange.getStartAt(), alertTimeRange.getEndAt()));
		} else {
			timeRangeView.setVisibility(View.GONE);
		}
	}
}
