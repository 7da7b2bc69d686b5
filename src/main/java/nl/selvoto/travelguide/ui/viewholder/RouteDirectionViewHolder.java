/*
 * Builds and fills a list row for one route direction: newView inflates the layout and keeps its
 * icon, mode label, route number and direction views in fields, and bindView then writes one
 * RouteDirection's data into those same fields. The route's type picks both the icon and the mode
 * name, and the row's content description is built from the texts just bound, so bindView must run
 * after newView on the same holder.
 */
package nl.selvoto.travelguide.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.ISimpleViewHolder;
import nl.selvoto.travelguide.util.SimpleViewHolderAdapter;
import nl.selvoto.travelguide.util.TripModeUtils;

public class RouteDirectionViewHolder extends ISimpleViewHolder<RouteDirection> {

    // -------------------------------------------------------------------------------------------
    // Class data members
    // -------------------------------------------------------------------------------------------

    public ImageView icon;
    public TextView label;
    public RouteNumberView routeNumberView;
    public TextView directionText;
    /**
     * Root of the inflated row; bindView sets its content description on this field, not on the
     * view it is passed.
     */
    public View itemView;

    // -------------------------------------------------------------------------------------------
    // methods
    // -------------------------------------------------------------------------------------------

    @Override
    public View newView(ViewGroup parent, LayoutInflater inflater)
    {
        //inflate layout to view
        itemView = inflater.inflate(R.layout.route_direction_list_item, parent, false);


        icon = itemView.findViewById(android.R.id.icon);
        label = itemView.findViewById(android.R.id.text1);
        routeNumberView = itemView.findViewById(R.id.txtvModalityNumber);
        directionText = itemView.findViewById(android.R.id.text2);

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
    public void bindView(View view, SimpleViewHolderAdapter<RouteDirection> data, int position) {
        final RouteDirection item = data.getItem(position);
        Route route = item.getRoute();


        icon.setImageResource(R.drawable.ic_location_round);
        // The icon the row ends up showing is the one the route type picks here.
        icon.setImageResource(TripModeUtils.getModeIconResource(route.getRouteType()));


        label.setText(TripModeUtils.getModeNameResource((route.getRouteType())));
        routeNumberView.setRoute(route);
        // The direction text is the direction_to string formatted with the head sign, read through
        // the icon's resources.
        directionText.setText(icon.getResources().getString(R.string.direction_to, item.getHeadSign()));

        // Must come after the three setters above: it joins the label text, the route number
        // view's own description and the direction text with ", " into one spoken description for
        // the row.
        itemView.setContentDescription(label.getText() + ", " + routeNumberView.getContentDescription() + ", " + directionText.getText());
    }



}
