/*
 * Fills a row for one Alert with a mode name as title, the alert's route numbers and its header
 * text. newView stores the views on the holder for bindView to fill.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TripModeUtils;

public class AlertViewHolder extends ISimpleViewHolder<Alert> {
	public TextView titleView;
	public RouteNumbersView routeNumbersView;
	public TextView headerView;

	public AlertViewHolder() {
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.alert_list_item, parent, false);

		titleView = view.findViewById(R.id.title);
		routeNumbersView = view.findViewById(R.id.routeNumbersView);
		headerView = view.findViewById(R.id.text1);

		return view;
	}

	@Override
	public void bindView(final View view, final SimpleViewHolderAdapter<Alert> adapter, final int position) {
		final Alert item = adapter.getItem(position);

		// The title comes from the first route's type. With no routes but some stops it is the
		// elevator mode name, and with neither it is set to empty, which clears text from an
		// earlier bind.
		if (item.getRoutes().size() > 0) {
			titleView.setText(TripModeUtils.getModeNameResource(item.getRoutes().get(0).getRouteType()));
		} else if (item.getStops().size() > 0) {
			titleView.setText(TripModeUtils.getModeNameResource(Alert.DETOUR_TYPE_ELEVATOR));
		} else {
			titleView.setText("");
		}
		// Routes are passed even when the list is empty.
		routeNumbersView.setRoutes(item.getRoutes());

		headerView.setText(item.getHeader());
	}
}
