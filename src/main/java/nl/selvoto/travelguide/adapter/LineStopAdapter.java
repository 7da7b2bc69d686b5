/*
 * Shows departure times on one route direction. Row ids come from trip ids, and each new row
 * holder is given the current route direction.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.ui.viewholder.DepartureTimeViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.StringToLong;

public class LineStopAdapter extends SimpleViewHolderAdapter<DepartureTime> {

    /**
     * Read only when a row holder is created in getViewHolder.
     */
    public RouteDirection routeDirection;
    /**
     * Starts true. This class only stores it and returns it.
     */
    public boolean updatable = true;

    @Override
    public long getItemId(int position) {
        // Ids come from the trip id through StringToLong, not from the position, so a departure
        // keeps its id when rows shift.
        return StringToLong.convert(mData.get(position).getTripId());
    }

    @Override
    public ISimpleViewHolder<DepartureTime> getViewHolder(int position) {
        return new DepartureTimeViewHolder(routeDirection);
    }

    public boolean isUpdatable() {
        return updatable;
    }

    /**
     * Replaces only the route direction, not the departure list, and does not notify observers.
     */
    public void setData(RouteDirection routeDirection) {
        this.routeDirection = routeDirection;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }
}
