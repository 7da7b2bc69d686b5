/*
 * Sorts stored itineraries into sticky header sections by the end time of each itinerary's last
 * leg and by its follow-route flag. getHeaderId and getHeaderView run the same test, so the
 * section ids and the header texts stay in step. Id 0 shows the current header, 1 the stored
 * header and 2 the past header. Row views come from the view holder that getViewHolder supplies.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.viewholder.StoredItineraryViewHolder;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StoredItinerariesAdapter extends SimpleViewHolderAdapter<Itinerary> implements StickyListHeadersAdapter {
    @Override
    public ISimpleViewHolder<Itinerary> getViewHolder(int i) {
        return new StoredItineraryViewHolder();
    }

    @Override
    public long getHeaderId(int position) {
        // Only the last leg decides the section. The itinerary must have at least one leg, because
        // an empty leg list gives an index of -1.
        TripLeg lastLeg = mData.get(position).getLegs().get(mData.get(position).getLegs().size() - 1);

        // The comparison is strict, so a leg ending exactly now already counts as past. For
        // example, an end time of 10:00 checked at 10:00 returns 2.
        if (lastLeg.getEndTime() > Calendar.getInstance().getTimeInMillis()) {
            if (mData.get(position).isFollowRoute()) {
                return 0;
            }
            return 1;
        }
        return 2;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view must be the list_header_view inflated below.
        View headerView = convertView;

        if (convertView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_view, parent, false);
        }
        TextView textView = headerView.findViewById(R.id.headerText);

        // This repeats getHeaderId's test. If the two tests drift apart, a header's text would no
        // longer match the section its rows are grouped under.
        TripLeg lastLeg = mData.get(position).getLegs().get(mData.get(position).getLegs().size() - 1);

        if (lastLeg.getEndTime() > Calendar.getInstance().getTimeInMillis()) {
            if (mData.get(position).isFollowRoute()) {
                textView.setText(R.string.header_current);
            } else {
                textView.setText(R.string.header_stored);
            }
        } else {
            textView.setText(R.string.header_past);
        }

        return headerView;
    }
}
