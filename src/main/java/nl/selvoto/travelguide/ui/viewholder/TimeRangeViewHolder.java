/*
 * Builds and binds one editable time range row: newView inflates the layout, keeps the close icon,
 * both time buttons and the root, and stores the listener. bindView shows the range's start and
 * end on the buttons, lets the close icon remove the range from the shared list and notify the
 * listener, and makes each button post a TimeClickedEvent on the default EventBus that names the
 * range, its position and which end was tapped.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.event.TimeClickedEvent;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.other.ContentChangeListener;

public class TimeRangeViewHolder{

    // -------------------------------------------------------------------------------------------
    // Class data members
    // -------------------------------------------------------------------------------------------

    public ImageView closeView;
    public Button fromButton;
    public Button toButton;
    public View rootView;
    public ContentChangeListener listener;

    // -------------------------------------------------------------------------------------------
    // methods
    // -------------------------------------------------------------------------------------------

    public View newView(ContentChangeListener listener, ViewGroup parent, LayoutInflater inflater)
    {
        //inflate layout to a view
        View rootView = inflater.inflate(R.layout.time_range_list_item, parent, false);

        closeView = rootView.findViewById(R.id.imgvClose);
        fromButton = rootView.findViewById(R.id.btnFrom);
        toButton = rootView.findViewById(R.id.btnTo);
        this.rootView = rootView;
        this.listener = listener;

        return rootView;
    }

    public void bindView(final List<SubscriptionTimeRange> ranges, final int position)
    {


        final SubscriptionTimeRange range = ranges.get(position);
        // The close icon shows only when more than one range exists, so the last range cannot be
        // removed from this row; INVISIBLE keeps its space.
        if(ranges.size() > 1){
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the range from the caller's list itself, then asks the listener, if set,
                // to refresh.
                ranges.remove(position);
                if(listener != null){
                    listener.notifyDataSetChanged();
                }
            }
        });

        // Times are split by 60: 545 gives hour 545 / 60 = 9 and minute 545 % 60 = 5.
        int startHr = (int) (range.getStartTime() / 60);
        int startMin = (int) (range.getStartTime() % 60);

        int endHr = (int) (range.getEndTime() / 60);
        int endMin = (int) (range.getEndTime() % 60);

        // set start time
        bindTimeButton(fromButton, startHr, startMin, range, position, true);


        bindTimeButton(toButton, endHr, endMin, range, position, false);
    }


    /**
     * Pads each part to two digits: hrs 9 and min 5 give "09:05"; hrs 13 and min 30 give "13:30".
     */
    public final void formatTime(Button button, int hrs, int min) {
        StringBuilder builder = new StringBuilder();
        if(hrs < 10){
            builder.append("0");
        }
        builder.append(hrs);
        builder.append(":");

        if(min < 10){
            builder.append("0");
        }
        builder.append(min);

        button.setText(builder.toString());
    }

    public final void bindTimeButton(Button button, int hrs, int min, final SubscriptionTimeRange range, final int position, final boolean startTime)
    {
        formatTime(button, hrs, min);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The startTime flag tells a subscriber whether the from button (true) or the to
                // button (false) was tapped.
                EventBus.getDefault().post(new TimeClickedEvent(rootView, range, position, startTime));
            }
        });


    }


}
