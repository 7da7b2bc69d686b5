/*
 * Binds one TripLeg into a reusable list row. newView inflates the row layout and caches its child
 * views in public fields. bindView then fills those fields from the adapter's item at the given
 * position. Mode, remarks, occupancy, line number, direction and endpoints are set first. Times
 * are then chosen between scheduled and realtime values by the leg's mode and realtime state, with
 * bindTimeField styling delayed or cancelled times. The accessibility description is built last
 * from the texts already set.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.newapi.planner.Remarks;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.ItineraryUtils;
import nl.selvoto.travelguide.util.LineNumberUtils;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TripModeUtils;

public class TripLegViewHolder extends ISimpleViewHolder<TripLeg> {
    /**
     * Formats epoch milliseconds as 24-hour "HH:mm" in the device's default time zone; one
     * instance is shared by every holder.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public View rootView;
    public ImageView modeIcon;
    public TextView modeName;
    public TextView lineNumber;
    public TextView direction;
    public TextView departureTime;
    public TextView realtimeDepartureTime;
    public TextView departureLocation;
    public TextView arrivalTime;
    public TextView realtimeArrivalTime;
    public TextView arrivalLocation;
    public TextView remarks;
    public ImageView occupancy;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void bindView(View convertView, SimpleViewHolderAdapter<TripLeg> adapter, int position) {
        TripLeg item = adapter.getItem(position);

        modeIcon.setImageResource(TripModeUtils.getModeIconResource(item.getMode()));
        modeName.setText(TripModeUtils.getModeNameResource(item.getMode()));

        StringBuilder remarksBuilder;

        // A null or empty remark list hides the view, so a recycled row keeps no old remarks.
        if (item.remarks == null || item.remarks.isEmpty()) {
            remarks.setVisibility(View.GONE);
        } else {
            remarksBuilder = new StringBuilder();

            for (Remarks remark : item.remarks) {
                remarksBuilder.append(remark.getRemark())
                        .append("\n");
            }

            // Each remark ends with a newline and trim drops the last one, so remarks "A" and "B"
            // show as "A\nB".
            remarks.setText(remarksBuilder.toString().trim());
            remarks.setVisibility(View.VISIBLE);
        }

        occupancy.setImageResource(ItineraryUtils.getDrawableForOccupancy(item.occupancy, item.mMode));

        LineNumberUtils.setupModalityNumber(lineNumber, item, true);

        // With intermediate stops, the direction falls back to the last stop when there is no head
        // sign, and the departure location is the first stop; without them, the leg's own from and
        // to names are used.
        if (item.getIntermediateStops().size() > 0) {
            if (item.getHeadSign() != null) {
                direction.setText(convertView.getResources().getString(R.string.direction_to, item.getHeadSign()));
            } else {
                direction.setText(convertView.getResources().getString(R.string.direction_to, item.getIntermediateStops().get(item.getIntermediateStops().size() - 1).getName()));
            }
            departureLocation.setText(item.getIntermediateStops().get(0).getName());

        } else {
            direction.setText(convertView.getResources().getString(R.string.direction_to, item.mTripLegToName));
            departureLocation.setText(item.mTripLegFromName);
        }

        // Walking legs show the realtime time whenever it is non-null and non-zero, whatever its
        // state.
        if ("WALK".equals(item.getMode())) {
            departureTime.setText(timeFormat.format(new Date(item.getRealtimeStartTime() != null && item.getRealtimeStartTime() != 0L ?
                    item.getRealtimeStartTime() : item.getStartTime())));
            arrivalTime.setText(timeFormat.format(new Date(item.getRealtimeEndTime() != null && item.getRealtimeEndTime() != 0L ?
                    item.getRealtimeEndTime() : item.getEndTime())));

            // Only the start state is checked here, and a cancelled start replaces both departure
            // and arrival text.
            if ("Cancelled".equals(item.getRealtimeStateStartTime())) {
                departureTime.setText(R.string.trip_leg_cancelled);
                arrivalTime.setText(R.string.trip_leg_cancelled);
            }

            realtimeDepartureTime.setText("");
            // Setting the flags to ANTI_ALIAS_FLAG alone clears any strike-through left by an
            // earlier bind of this recycled row.
            departureTime.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            departureTime.setTextColor(departureTime.getResources().getColor(R.color.text_color_dark));
            ((ViewGroup.MarginLayoutParams) departureTime.getLayoutParams()).rightMargin = 0;

            realtimeArrivalTime.setText("");
            arrivalTime.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            arrivalTime.setTextColor(arrivalTime.getResources().getColor(R.color.text_color_dark));
            ((ViewGroup.MarginLayoutParams) arrivalTime.getLayoutParams()).rightMargin = 0;
        } else {
            // For other modes the realtime time goes in the main field only when its state is
            // "None"; otherwise the scheduled time stays there and bindTimeField may show the
            // realtime value beside it. For example, scheduled 10:00 with realtime 10:05 in state
            // "Offset" shows a struck-through "10:00" and a label "10:05".
            departureTime.setText(timeFormat.format(new Date(item.getRealtimeStartTime() != null && item.getRealtimeStartTime() != 0L && item.getRealtimeStateStartTime().equals("None") ?
                    item.getRealtimeStartTime() : item.getStartTime())));
            arrivalTime.setText(timeFormat.format(new Date(item.getRealtimeEndTime() != null && item.getRealtimeEndTime() != 0L && item.getRealtimeStateEndTime().equals("None") ?
                    item.getRealtimeEndTime() : item.getEndTime())));

            bindTimeField(departureTime, realtimeDepartureTime, item.getRealtimeStateStartTime(), item.getRealtimeStartTime());
            bindTimeField(arrivalTime, realtimeArrivalTime, item.getRealtimeStateEndTime(), item.getRealtimeEndTime());
        }

        // Unlike the departure side, the arrival location uses the last intermediate stop.
        if (item.getIntermediateStops().size() > 0) {
            arrivalLocation.setText(item.getIntermediateStops().get(item.getIntermediateStops().size() - 1).getName());
        } else {
            arrivalLocation.setText(item.mTripLegToName);
        }

        // Reads the texts set above, so it must stay after every setText; a hidden line number
        // contributes an empty string.
        rootView.setContentDescription(rootView.getResources().getString(R.string.trip_leg_description,
                modeName.getText(),
                lineNumber.getVisibility() == View.VISIBLE ? lineNumber.getText() : "",
                direction.getText(),
                departureLocation.getText(),
                departureTime.getText(),
                arrivalLocation.getText(),
                arrivalTime.getText()));
    }

    /**
     * Styles a main time field and its label by realtime state. "Offset" needs a non-null,
     * non-zero time, or it falls through to the default branch. The Offset branch adds a right
     * margin, strike-through and a light colour. The "Cancelled" branch shows the cancel text in
     * the label and empties the main field. Any other state clears the label and restores plain
     * dark text.
     */
    public final void bindTimeField(TextView timeField, TextView labelTextView, String state, Long time) {
        if ("Offset".equals(state) && time != null && time != 0L) {
            labelTextView.setText(timeFormat.format(new Date(time)));

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeField.getLayoutParams();
            lp.rightMargin = timeField.getResources().getDimensionPixelSize(R.dimen.margin_medium);

            timeField.setPaintFlags(timeField.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            timeField.setTextColor(timeField.getResources().getColor(R.color.text_color_light));
        } else if ("Cancelled".equals(state)) {
            labelTextView.setText(R.string.trip_leg_cancelled);

            timeField.setText("");

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeField.getLayoutParams();
            lp.rightMargin = 0;
        } else {
            labelTextView.setText("");
            timeField.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            timeField.setTextColor(timeField.getResources().getColor(R.color.text_color_dark));

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) timeField.getLayoutParams();
            lp.rightMargin = 0;
        }
    }

    @Override
    public View newView(ViewGroup parent, LayoutInflater inflater) {
        // Inflated without attaching, since the list container adds the returned row itself.
        rootView = inflater.inflate(R.layout.trip_leg_list_item, parent, false);
        remarks = rootView.findViewById(R.id.txtvRemarks);
        modeIcon = rootView.findViewById(android.R.id.icon);
        modeName = rootView.findViewById(R.id.txtvModalityType);
        lineNumber = rootView.findViewById(R.id.txtvModalityNumber);
        direction = rootView.findViewById(R.id.txtvDirection);
        departureTime = rootView.findViewById(R.id.txtvDepartureTime);
        realtimeDepartureTime = rootView.findViewById(R.id.txtvRealtimeDepartureTime);
        departureLocation = rootView.findViewById(R.id.txtvDepartureLocation);
        arrivalTime = rootView.findViewById(R.id.txtvArrivalTime);
        realtimeArrivalTime = rootView.findViewById(R.id.txtvRealtimeArrivalTime);
        arrivalLocation = rootView.findViewById(R.id.txtvArrivalLocation);
        occupancy = rootView.findViewById(R.id.occupancy);

        return rootView;
    }
}
