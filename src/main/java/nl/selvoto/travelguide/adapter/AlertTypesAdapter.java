/*
 * Groups transit alerts into one bucket per configured detour type and shows one row per bucket.
 * setData rebuilds the buckets, and getItem maps a row position to its bucket through
 * DETOUR_TYPES. Rows reuse a recycled view's AlertTypeViewHolder, which is found through the
 * view's tag.
 */
package nl.selvoto.travelguide.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.ui.viewholder.AlertTypeViewHolder;
import nl.selvoto.travelguide.util.DetourUtils;

public class AlertTypesAdapter extends BaseAdapter {

    /**
     * Read once from TravelguideConfig when the class loads. The order of this array fixes which
     * detour type each row position shows.
     */
    public static final int[] DETOUR_TYPES = TravelguideConfig.getInstance().getDetourTypes();

    /**
     * Maps a detour type to the alerts in that bucket. setData fills it, clear empties it.
     */
    public SparseArray<List<Alert>> mData = new SparseArray<>();

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero after clear. After setData it has one entry per distinct value in DETOUR_TYPES.
        return mData.size();
    }

    @Override
    public List<Alert> getItem(int position) {
        // Position n reads the bucket for DETOUR_TYPES[n], not the n-th entry of the SparseArray.
        return mData.get(DETOUR_TYPES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public SparseArray<List<Alert>> getData() {
        return mData;
    }

    public int getDetourType(int position) {
        return DETOUR_TYPES[position];
    }

    @Override
    public int getItemViewType(int position) {
        // Builds a throwaway holder only to ask it for its type.
        return getViewHolder(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlertTypeViewHolder viewHolder = null;
        View view = null;

        // A new view gets its holder stored as a tag. A recycled view gives that holder back, so
        // bindView always gets the holder that built the view.
        if (convertView == null) {

            viewHolder = getViewHolder(position);
            view = viewHolder.newView(parent, LayoutInflater.from(parent.getContext()));
            view.setTag(viewHolder);

        } else {
            viewHolder = (AlertTypeViewHolder) convertView.getTag();
            view = convertView;
        }

        viewHolder.bindView(view, this, position);
        return view;

    }

    public AlertTypeViewHolder getViewHolder(int position) {
        return new AlertTypeViewHolder();
    }

    public void setData(AlertsWrapper alertsWrapper) {

        // Every bucket starts empty, so a type with no matching alerts still gets a row with an
        // empty list.
        mData.clear();
        for (int detourtype : DETOUR_TYPES)
            mData.put(detourtype, new ArrayList<>());

        // Runs before the loop, so alerts enter each bucket in the order sortAndCompleteAlerts
        // leaves them.
        DetourUtils.sortAndCompleteAlerts(alertsWrapper);

        for (Alert alert : alertsWrapper.getAlerts()) {

            // Collects each route type once. For routes of types 3, 3 and 1 the list is [3, 1], so
            // the alert is added once to bucket 3 and once to bucket 1.
            List<Integer> foundRouteTypes = new ArrayList<>();
            for (Route route: alert.getRoutes()) {
                if (!foundRouteTypes.contains(route.getRouteType()))
                    foundRouteTypes.add(route.getRouteType());
            }

            // Alerts with stops also go into the stop detour type
            if (alert.getStops().size() > 0 && mData.get(Alert.DETOUR_TYPE_ELEVATOR, null) != null)
                mData.get(Alert.DETOUR_TYPE_ELEVATOR).add(alert);

            for (Integer detourRouteType : foundRouteTypes) {

                // Route types that are not in DETOUR_TYPES have no bucket, and the alert is
                // dropped for them.
                if (mData.get(detourRouteType) != null)
                    mData.get(detourRouteType).add(alert);

            }
        }

        notifyDataSetChanged();

    }
}
