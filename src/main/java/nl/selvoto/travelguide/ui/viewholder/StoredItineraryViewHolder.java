/*
 * Fills a row in the list of stored itineraries: newView inflates the layout and caches its text
 * views, the "now" view and the planner line, and bindView reads one Itinerary from the adapter
 * and sets the row's look by comparing its last leg's end time with the current clock. A trip that
 * has not yet ended shows its start and end times, while an ended one hides both times and shows
 * the "now" view instead. Place titles come from the planner request, falling back to a
 * current-location string or "---".
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TimeUtils;

public class StoredItineraryViewHolder extends ISimpleViewHolder<Itinerary> {

    // -------------------------------------------------------------------------------------------
    // Class data members
    // -------------------------------------------------------------------------------------------

    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public TextView dayView;
    public TextView departureTitleView;
    public TextView departureTimeView;
    public TextView arrivalTitleView;
    public TextView arrivalTimeView;
    public TextView nowView;
    public View plannerLine;


    // -------------------------------------------------------------------------------------------
    // methods
    // -------------------------------------------------------------------------------------------

    @Override
    public View newView(ViewGroup parent, LayoutInflater inflater) {
        //inflate layout to view
        View itemView = inflater.inflate(R.layout.stored_itinerary_list_item, parent, false);

        dayView = itemView.findViewById(R.id.txtvDay);
        departureTitleView = itemView.findViewById(R.id.txtvDepartureTitle);
        departureTimeView = itemView.findViewById(R.id.txtvDepartureTime);
        arrivalTitleView = itemView.findViewById(R.id.txtvArrivalTitle);
        arrivalTimeView = itemView.findViewById(R.id.txtvArrivalTime);
        nowView = itemView.findViewById(android.R.id.button1);
        plannerLine = itemView.findViewById(R.id.vwPlannerLine);

        return itemView;
    }

    /**
     * Return the view's type in case of used different types of views
     * @return type view
     */
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void bindView(View view, SimpleViewHolderAdapter<Itinerary> data, int position) {

        Itinerary itinerary = data.getItem(position);

        Calendar tripStartCal = Calendar.getInstance();
        // The start of the first leg marks the trip start; the code expects at least one leg.
        tripStartCal.setTimeInMillis(itinerary.getLegs().get(0).getStartTime());

        // The line turns red only for a followed route that has not yet ended, judged by the last
        // leg's end time against now.
        if((itinerary.getLegs().get(itinerary.getLegs().size() - 1).getEndTime() > Calendar.getInstance().getTimeInMillis()) && itinerary.isFollowRoute()) {
            plannerLine.setBackgroundResource(R.drawable.plan_theme_red);
        } else {
            plannerLine.setBackgroundResource(R.drawable.plan_theme);
        }


        // A followed route is labelled as current; otherwise the label is the day difference
        // string that TimeUtils builds from now and the trip start.
        if(itinerary.isFollowRoute()) {
            dayView.setText(R.string.header_current);
        } else {
            dayView.setText(TimeUtils.getDayDifferenceString(view.getResources(), Calendar.getInstance(), tripStartCal));
        }

        // Departure title order: the current-location string if the request departs from the
        // current location, else the origin's main text, else "---" when no origin is stored. The
        // arrival title below follows the same order.
        if(itinerary.getPlannerRequest().isDepartureIsCurrentLocation()){
            departureTitleView.setText(R.string.current_location);
        }else{
            GooglePlace from = itinerary.getPlannerRequest().getFrom();
            if(from != null) {
                departureTitleView.setText(from.getMainText());
            } else {
                departureTitleView.setText("---");
            }
        }


        if(itinerary.getPlannerRequest().isArrivalIsCurrentLocation()){
            arrivalTitleView.setText(R.string.current_location);
        }else{
            GooglePlace to = itinerary.getPlannerRequest().getTo();
            if(to != null) {
                arrivalTitleView.setText(to.getMainText());
            } else {
                arrivalTitleView.setText("---");
            }
        }

        // The arrival title is anchored below to the left of whichever of the arrival time or the
        // "now" view is visible.
        RelativeLayout.LayoutParams arrivalLayoutParams = (RelativeLayout.LayoutParams) arrivalTitleView.getLayoutParams();
        if(itinerary.getLegs().get(itinerary.getLegs().size() - 1).getEndTime() > Calendar.getInstance().getTimeInMillis()) {

            departureTimeView.setVisibility(View.VISIBLE);
            arrivalTimeView.setVisibility(View.VISIBLE);
            nowView.setVisibility(View.GONE);

            departureTimeView.setText(timeFormat.format(new Date(itinerary.getLegs().get(0).getStartTime())));
            arrivalTimeView.setText(timeFormat.format(new Date(itinerary.getLegs().get(itinerary.getLegs().size() - 1).getEndTime())));


            arrivalLayoutParams.addRule(RelativeLayout.LEFT_OF, arrivalTimeView.getId());
        } else {
            departureTimeView.setVisibility(View.GONE);
            arrivalTimeView.setVisibility(View.GONE);
            nowView.setVisibility(View.VISIBLE);
            // Resets the line to the plain drawable for a trip that has already ended.
            plannerLine.setBackgroundResource(R.drawable.plan_theme);

            arrivalLayoutParams.addRule(RelativeLayout.LEFT_OF, nowView.getId());

        }

    }


}
