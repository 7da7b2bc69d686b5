/*
 * Builds and fills a row for one stop of a trip leg: newView inflates the layout and caches its
 * views, and bindView picks the line icon's shape from the stop's position, delay and transfer
 * flag, marks the current location using the adapter's active stop, shows transfer details when
 * the stop has a transfer leg, and formats planned and realtime times. The holder reads the active
 * stop and the isAtStop flag from the adapter given to its constructor, so that state must be set
 * before rows are bound.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.adapter.TripLegStopAdapter;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.LineNumberUtils;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TripModeUtils;
import nl.selvoto.travelguide.view.TripLegStopIconView;

public class TripLegStopViewHolder extends ISimpleViewHolder<TripLegStop> {

    // -------------------------------------------------------------------------------------------
    // Class data members
    // -------------------------------------------------------------------------------------------

    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
    /**
     * Supplies the active stop's identity hash and the isAtStop flag read in bindView.
     */
    public TripLegStopAdapter adapter;
    public TripLegStopIconView iconView;
    public TextView nameView;
    public LinearLayout transferInfoWrapper;
    public TextView modalityTypeView;
    public TextView modalityNumberView;
    public TextView directionView;
    public TextView originalTimeView;
    public TextView realtimeTimeView;

    public View dividerView;

    // -------------------------------------------------------------------------------------------
    // constructors
    // -------------------------------------------------------------------------------------------

    public TripLegStopViewHolder(TripLegStopAdapter adapter){
        this.adapter = adapter;
    }

    // -------------------------------------------------------------------------------------------
    // methods
    // -------------------------------------------------------------------------------------------




    public final void formatTimeLabels(TripLegStop stop) {
        Log.d(getClass().getSimpleName(), "formatTimeLabels() called with: stop = [" + stop.getName() + " -> " + stop.getArrivalTime() + " " + stop.getDepartureTime() + "]");
        // The planned time is the arrival time when it is positive, else the departure time, so a
        // stop with arrival 0 shows its departure.
        if(stop.getArrivalTime() > 0) {
            originalTimeView.setText(timeFormat.format(new Date(stop.getArrivalTime())));

        } else {
            originalTimeView.setText(timeFormat.format(new Date(stop.getDepartureTime())));

        }


        String state = stop.getRealtimeState();

        // A null realtime arrival counts as 0, which the Offset branch below treats as having no
        // realtime value.
        long realtime = (stop.getRealtimeArrival() != null) ? stop.getRealtimeArrival() : 0L;

        // A recycled row may still show the realtime time, strike-through and dimming of another
        // stop. The planned time takes the stop name's colour, as neither sets its own.
        realtimeTimeView.setText(null);
        originalTimeView.setPaintFlags(originalTimeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        originalTimeView.setTextColor(nameView.getTextColors());

        // Only "Cancelled", and "Offset" with a realtime arrival, change the labels; any other
        // state keeps the planned time plain and the realtime label empty from the reset above.
        if("Cancelled".equals(state)){
            realtimeTimeView.setTextColor(ContextCompat.getColor(realtimeTimeView.getContext(), R.color.realtime_color));

            // A cancelled stop shows its planned time struck through in the realtime color.
            realtimeTimeView.setPaintFlags(realtimeTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            realtimeTimeView.setText(originalTimeView.getText());

        } else if("Offset".equals(state) && (realtime != 0)){

            realtimeTimeView.setTextColor(ContextCompat.getColor(realtimeTimeView.getContext(), R.color.realtime_color));

            // Setting the flags outright rather than adding to them also clears a strike-through
            // left on this view by a cancelled stop.
            realtimeTimeView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
            realtimeTimeView.setText(timeFormat.format(new Date(realtime)));

            // A delayed stop shows the new time in the realtime color beside the planned time,
            // which is struck through and dimmed.
            originalTimeView.setPaintFlags(originalTimeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalTimeView.setTextColor(ContextCompat.getColor(realtimeTimeView.getContext(), R.color.text_color_light));
        }


    }


    @Override
    public View newView(ViewGroup parent, LayoutInflater inflater)
    {
        //inflate layout to view
        View itemView = inflater.inflate(R.layout.trip_leg_stop_list_item, parent, false);

        iconView = itemView.findViewById(android.R.id.icon);
        nameView = itemView.findViewById(android.R.id.text1);
        transferInfoWrapper = itemView.findViewById(R.id.transfer_info_wrapper);
        modalityTypeView = itemView.findViewById(R.id.txtvModalityType);
        modalityNumberView = itemView.findViewById(R.id.txtvModalityNumber);
        directionView = itemView.findViewById(R.id.txtvDirection);
        originalTimeView = itemView.findViewById(R.id.originalTime);
        realtimeTimeView = itemView.findViewById(R.id.realtimeTime);
        dividerView = itemView.findViewById(R.id.vwDivider);

        return itemView;

    }

    /**
     * Return the view's type in case of used different types of views
     * @return type view
     */
    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public void bindView(View view, SimpleViewHolderAdapter<TripLegStop> data, int position) {
        final TripLegStop item = data.getItem(position);
        TripLegStop next = null;
        // next stays null on the last row, so only earlier rows can draw the marker at their
        // bottom.
        if(position < data.getCount() - 1) {
            next = data.getItem(position + 1);
        }

        if(position == 0) {
            iconView.setLegPosition(TripLegStopIconView.LegPosition.START);
        } else if(position == data.getCount() - 1) {
            // A delayed last stop gets its own end shape, using the same null-to-0 rule as
            // formatTimeLabels.
            long realtime = (item.getRealtimeArrival() != null) ? item.getRealtimeArrival() : 0L;
            if("Offset".equals(item.getRealtimeState()) && (realtime != 0)){
                iconView.setLegPosition(TripLegStopIconView.LegPosition.END_DELAYED);
            } else {
                iconView.setLegPosition(TripLegStopIconView.LegPosition.END);
            }
        } else {
            iconView.setLegPosition(TripLegStopIconView.LegPosition.MIDDLE);
        }

        // A transfer stop takes the transfer shape whatever its position, replacing the choice
        // above.
        if(data.getItem(position).isTransferStop()) {
            iconView.setLegPosition(TripLegStopIconView.LegPosition.TRANSFER);
        }

        // Cleared first so a recycled row does not keep an old marker.
        iconView.setCurrentStopLocation(TripLegStopIconView.CurrentStopLocation.NONE);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Stops are matched by identity hash, not equality, against adapter.getActiveStop(). At
        // the active stop the marker sits on the point when isAtStop is set, else at the row's
        // top; when the next row holds the active stop and isAtStop is not set, this row draws it
        // at its bottom, so the marker spans both rows.
        if(System.identityHashCode(item) == adapter.getActiveStop()) {
            iconView.setCurrentStopLocation(adapter.isAtStop ? TripLegStopIconView.CurrentStopLocation.ON_POINT: TripLegStopIconView.CurrentStopLocation.TOP);
        } else if(next != null && System.identityHashCode(next) == adapter.getActiveStop() && !adapter.isAtStop) {
            iconView.setCurrentStopLocation(TripLegStopIconView.CurrentStopLocation.BOTTOM);
        }


        nameView.setText(item.getName());
        if(item.isTransferStop() && item.getTransferLeg() != null) {
            transferInfoWrapper.setVisibility(View.VISIBLE);
            nameView.setText(item.getName());
            modalityTypeView.setText(TripModeUtils.getModeNameResource(item.getTransferLeg().getMode()));
            LineNumberUtils.setupModalityNumber(modalityNumberView, item.getTransferLeg(),true);

            // The direction shows the transfer leg's head sign or, when it has none, the name of
            // that leg's last intermediate stop.
            if (item.getTransferLeg().getHeadSign() != null){
                directionView.setText(view.getResources().getString(R.string.direction_to, item.getTransferLeg().getHeadSign()));
            }else{
                directionView.setText(view.getResources().getString(R.string.direction_to, item.getTransferLeg().getIntermediateStops().get(item.getTransferLeg().getIntermediateStops().size() -1).getName()));
            }



        } else {

            transferInfoWrapper.setVisibility(View.GONE);

        }

        formatTimeLabels(item);

        // As in the stop list, the last row hides its divider but keeps its space.
        if(position == data.getCount() - 1){

            dividerView.setVisibility(View.INVISIBLE);

        }else {

            dividerView.setVisibility(View.VISIBLE);

        }



    }


}
