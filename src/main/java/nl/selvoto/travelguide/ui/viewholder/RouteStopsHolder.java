/*
 * Builds and fills a row of a route's stop list: newView inflates the layout and caches the line
 * icon, name and divider, and bindView picks the line piece and divider visibility from the row's
 * position and the adapter's count, then shows the stop name as corrected by StopUtils.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.StopUtils;

public class RouteStopsHolder extends ISimpleViewHolder<Stop> {

    // -------------------------------------------------------------------------------------------
    // Class data members
    // -------------------------------------------------------------------------------------------
    public ImageView lineIcon;
    public TextView nameView;
    public View divider;

    // -------------------------------------------------------------------------------------------
    // methods
    // -------------------------------------------------------------------------------------------

    @Override
    public View newView(ViewGroup parent, LayoutInflater inflater)
    {
        //inflate layout to view
        View itemView = inflater.inflate(R.layout.route_stop_list_item, parent, false);

        lineIcon = itemView.findViewById(android.R.id.icon);
        nameView = itemView.findViewById(android.R.id.text1);
        divider = itemView.findViewById(R.id.vwDivider);
        return itemView;
    }

    @Override
    public int getType()
    {
        return 0;
    }


    @Override
    public void bindView(View view, SimpleViewHolderAdapter<Stop> data, int position) {
        // Position picks the line piece: with three stops, row 0 gets the top piece, row 1 the
        // middle and row 2 the bottom. Position 0 is tested first, so a single-stop list shows the
        // top piece.
        if (position == 0) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(R.drawable.ic_plan_line_top_theme));
        } else if (position == data.getCount() - 1) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(R.drawable.ic_plan_line_bottom_theme));
        } else {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(R.drawable.ic_plan_line_middle_theme));
        }

        nameView.setText(StopUtils.getCorrectName(data.getItem(position).getName()));

        // The last row hides its divider; INVISIBLE still keeps its space in the layout, unlike
        // GONE. With one stop, row 0 is both first and last, so it gets the top piece and no
        // divider.
        if (position == data.getCount() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }


    }


}
