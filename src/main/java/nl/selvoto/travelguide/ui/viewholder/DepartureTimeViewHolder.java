/*
 * Fills a row for one departure on a route direction: departure time, time until departure, mode
 * icon and name, route number, headsign, accessibility icons, divider and a combined content
 * description. The RouteDirection given to the constructor supplies the route and a fallback
 * headsign for every row. newView stores the views and removes the row background when the config
 * disables route direction time. bindView needs a LineStopAdapter and does nothing while that
 * adapter reports it is not updatable.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.LineStopAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Trip;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TimeUtils;
import nl.selvoto.travelguide.util.TripModeUtils;

public class DepartureTimeViewHolder extends ISimpleViewHolder<DepartureTime> {
	public ImageView modalityIcon;
	public TextView modalityTypeView;
	public RouteNumberView modalityNumberView;
	public ImageView wheelchairIcon;
	public ImageView bikeIcon;
	public TextView directionView;
	public TextView timeUntilView;
	public TextView departureTimeView;
	public View itemView;
	public View dividerView;
	/**
	 * Shared by every row this holder binds; its route drives the mode and number views.
	 */
	public final RouteDirection routeDirection;

	public DepartureTimeViewHolder(final RouteDirection routeDirection) {
		this.routeDirection = routeDirection;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View newView(final ViewGroup parent, final LayoutInflater inflater) {
		itemView = inflater.inflate(R.layout.departure_time_list_item, parent, false);
		if (!(TravelguideConfig.getInstance()).isRouteDirectionTimeEnabled()) {
			// Resource 0 removes the background.
			itemView.setBackgroundResource(0);
		}
		modalityIcon = itemView.findViewById(android.R.id.icon);
		modalityTypeView = itemView.findViewById(R.id.txtvModalityType);
		modalityNumberView = itemView.findViewById(R.id.txtvModalityNumber);
		wheelchairIcon = itemView.findViewById(R.id.imgvWheelchair);
		bikeIcon = itemView.findViewById(R.id.imgvBike);
		directionView = itemView.findViewById(R.id.txtvDirection);
		timeUntilView = itemView.findViewById(R.id.txtvTimeUntil);
		departureTimeView = itemView.findViewById(R.id.txtvDepartureTime);
		dividerView = itemView.findViewById(R.id.vwDivider);

		return itemView;
	}

	@Override
	public void bindView(final View view, final SimpleViewHolderAdapter<DepartureTime> adapter, final int position) {
		// Any other adapter type throws ClassCastException here. When the adapter is not
		// updatable, the row keeps what it showed before.
		if (!((LineStopAdapter) adapter).isUpdatable()) {
			return;
		}

		final DepartureTime item = adapter.getItem(position);
		final Route route = routeDirection.getRoute();
		final Trip trip = item.getTrip();

		TimeUtils.fillDepartureTime(departureTimeView, item);
		TimeUtils.fillTimeUntil(timeUntilView, item, null, null);

		// Past departures are dimmed to 40% opacity, and alpha is set back to 1 otherwise so a
		// rebound row does not stay dimmed.
		if (TimeUtils.isPast(item)) {
			itemView.setAlpha(0.4f);
		} else {
			itemView.setAlpha(1.0f);
		}

		// Return early if the route is not properly set.
		if (route == null) {
			return;
		}

		modalityIcon.setImageResource(TripModeUtils.getModeIconResource(route.getRouteType()));
		modalityTypeView.setText(TripModeUtils.getModeNameResource(route.getRouteType()));
		modalityNumberView.setRoute(route);
		// The trip's headsign is preferred, and the route direction's headsign is used when the
		// item has no trip.
		directionView.setText(view.getResources().getString(R.string.direction_to, trip != null ? trip.getHeadSign() : routeDirection.getHeadSign()));
		// Both icons need a trip. The bike icon also needs the feature_show_bikes_allowed resource
		// flag to be true.
		wheelchairIcon.setVisibility((trip != null && trip.isWheelchairAccessible()) ? View.VISIBLE : View.GONE);
		bikeIcon.setVisibility((trip != null && trip.getBikesAllowed() && bikeIcon.getResources().getBoolean(R.bool.feature_show_bikes_allowed)) ? View.VISIBLE : View.GONE);
		// On the last row the divider is GONE, so unlike INVISIBLE it takes no space.
		dividerView.setVisibility(position < adapter.getCount()-1 ? View.VISIBLE : View.GONE);

		final String contentDescription =
				modalityTypeView.getText() + " " +
				modalityNumberView.getContentDescription() + " " +
				directionView.getText() + " " +
				departureTimeView.getText();

		// The description is set only when it differs from the current one, which skips the call
		// on unchanged rebinds.
		if (!contentDescription.equals(itemView.getContentDescription())) {
			itemView.setContentDescription(contentDescription);
		}
	}
}
