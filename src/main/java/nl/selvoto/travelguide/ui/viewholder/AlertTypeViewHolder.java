/*
 * Builds and fills a row for one group of alerts of the same detour type: icon and name from the
 * type, a count line and a divider. It does not extend ISimpleViewHolder. Instead it takes
 * AlertTypesAdapter directly, whose getItem returns a collection whose size is the count. newView
 * stores the views that bindView then fills.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.AlertTypesAdapter;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.util.TripModeUtils;

public class AlertTypeViewHolder {

	public ImageView iconView;
	public TextView nameView;
	public TextView countView;
	public View dividerView;

	public AlertTypeViewHolder() {
	}

	public int getType() {
		return 0;
	}

	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.alert_type_list_item, parent, false);

		iconView = view.findViewById(android.R.id.icon);
		nameView = view.findViewById(android.R.id.text1);
		countView = view.findViewById(android.R.id.text2);
		dividerView = view.findViewById(R.id.vwDivider);

		return view;
	}

	public void bindView(final View view, final AlertTypesAdapter adapter, final int position) {
		final int detourType = adapter.getDetourType(position);

		iconView.setImageResource(TripModeUtils.getModeIconResource(adapter.getDetourType(position)));
		nameView.setText(TripModeUtils.getModeNameResource(detourType));

		// Elevator groups are counted as disturbances and all others as detours. A size of exactly
		// one uses the singular string, and any other size, zero included, goes through the plural
		// format with the number.
		if (Alert.DETOUR_TYPE_ELEVATOR == detourType) {
			if (adapter.getItem(position).size() == 1) {
				countView.setText(view.getResources().getString(R.string.one_disturbance));
			} else {
				countView.setText(view.getResources().getString(R.string.amount_of_disturbances, adapter.getItem(position).size()));
			}
		} else {
			if (adapter.getItem(position).size() == 1) {
				countView.setText(view.getResources().getString(R.string.one_detour));
			} else {
				countView.setText(view.getResources().getString(R.string.amount_of_detours, adapter.getItem(position).size()));
			}
		}

		// With a count of 3, positions 0 and 1 show the divider and position 2 hides it with
		// INVISIBLE, which keeps its space.
		dividerView.setVisibility(position < adapter.getCount()-1 ? View.VISIBLE : View.INVISIBLE);
	}
}
