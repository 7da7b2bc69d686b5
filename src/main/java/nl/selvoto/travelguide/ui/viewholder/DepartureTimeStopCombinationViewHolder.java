/*
 * Fills a row in a list of stops with departure times, drawn as one vertical line through all
 * rows. newView inflates the row and stores the icon, name, time and divider views. bindView picks
 * the line piece by position, sets the stop name and time, and hides the divider on the last row.
 * getType returns 0, which keeps it apart from the highlight subclass's type 1.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.DepartureTimeStopCombinationAdapter;
import nl.selvoto.travelguide.model.DepartureTimeStopCombination;
import nl.selvoto.travelguide.util.StopUtils;
import nl.selvoto.travelguide.util.TimeUtils;

public class DepartureTimeStopCombinationViewHolder {

	public ImageView mImgvIcon;
	public TextView mTxtvName;
	public TextView mTxtvTime;
	public View mVwDivider;

	public int getType() {
		return 0;
	}

	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.list_item_departure_time_stop_combination, parent, false);

		mImgvIcon = view.findViewById(R.id.icon);
		mTxtvName = view.findViewById(R.id.name);
		mTxtvTime = view.findViewById(android.R.id.text2);
		mVwDivider = view.findViewById(R.id.vwDivider);

		return view;
	}

	public void bindView(final View view, final DepartureTimeStopCombinationAdapter adapter, final int position) {
		final DepartureTimeStopCombination combination = adapter.getItem(position);

		// With a count of 4, position 0 gets the top piece, 1 and 2 the middle piece and 3 the
		// bottom piece. A single row matches position 0 first and gets the top piece.
		if (position == 0) {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_top_theme));
		} else if (position == adapter.getCount() - 1) {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_bottom_theme));
		} else {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_middle_theme));
		}

		mTxtvName.setText(StopUtils.getCorrectName(combination.stop.getName()));
		// The third argument is true only for the last row.
		TimeUtils.fillDepartureTime(mTxtvTime, combination.departureTime, position == adapter.getCount() - 1);

		// INVISIBLE keeps the divider's space on the last row.
		if (position == adapter.getCount() - 1) {
			mVwDivider.setVisibility(View.INVISIBLE);
		} else {
			mVwDivider.setVisibility(View.VISIBLE);
		}
	}

}
