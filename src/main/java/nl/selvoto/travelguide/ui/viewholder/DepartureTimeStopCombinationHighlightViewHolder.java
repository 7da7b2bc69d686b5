/*
 * Highlighted form of the stop and departure row. It reports view type 1 and reuses the parent's
 * newView and fields. It binds the highlight line drawables and wraps the stop name in strong
 * HTML.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.text.Html;
import android.view.View;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.DepartureTimeStopCombinationAdapter;
import nl.selvoto.travelguide.model.DepartureTimeStopCombination;
import nl.selvoto.travelguide.util.StopUtils;
import nl.selvoto.travelguide.util.TimeUtils;

public class DepartureTimeStopCombinationHighlightViewHolder extends DepartureTimeStopCombinationViewHolder {

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public void bindView(final View view, final DepartureTimeStopCombinationAdapter adapter, final int position) {
		final DepartureTimeStopCombination combination = adapter.getItem(position);

		// A single-row list matches position 0 first and gets the top piece; longer lists get top,
		// middle pieces, then bottom.
		if (position == 0) {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_top_highlight_theme));
		} else if (position == adapter.getCount() - 1) {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_bottom_highlight_theme));
		} else {
			mImgvIcon.setImageDrawable(mImgvIcon.getResources().getDrawable(R.drawable.ic_plan_line_middle_highlight_theme));
		}

		mTxtvName.setText(Html.fromHtml("<strong>" + StopUtils.getCorrectName(combination.stop.getName()) + "</strong>"));
		// Unlike the parent, this passes no last-row flag to fillDepartureTime.
		TimeUtils.fillDepartureTime(mTxtvTime, combination.departureTime);

		if (position == adapter.getCount() - 1) {
			mVwDivider.setVisibility(View.INVISIBLE);
		} else {
			mVwDivider.setVisibility(View.VISIBLE);
		}
	}

}
