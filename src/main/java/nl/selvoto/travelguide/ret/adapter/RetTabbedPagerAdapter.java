/*
 * Backs a tabbed pager with four fixed pages: departure times, the planner, detours and customer
 * support. For each position, getItem, getPageTitle and the two icon methods choose the matching
 * fragment, title and active and inactive drawables. The four switch statements and getCount must
 * stay in step, so adding or reordering a tab means changing all five methods together.
 */
package nl.selvoto.travelguide.ret.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import nl.selvoto.ret.R;
import nl.selvoto.travelguide.app.customersupport.CustomerSupportFragment;
import nl.selvoto.travelguide.departures.DepartureTimesFragment;
import nl.selvoto.travelguide.detours.DetoursFragment;
import nl.selvoto.travelguide.ui.fragment.PlannerFragment;
import nl.selvoto.travelguide.util.IIconAdapter;

/**
 * The Context is held only to resolve title strings in getPageTitle.
 */
public class RetTabbedPagerAdapter extends FragmentPagerAdapter implements IIconAdapter {

    public final Context context;

    public RetTabbedPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its own position. Position 3 and any out-of-range value fall
        // through to the customer support fragment.
        switch (position) {
            case 0:
                return DepartureTimesFragment.newInstance(position);
            case 1:
                return PlannerFragment.newInstance(position);
            case 2:
                return DetoursFragment.getInstance(position);
            default:
                return CustomerSupportFragment.getInstance(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first title is read from the travelguide resource class, while the other three come
        // from the imported ret resource class.
        switch (position) {
            case 0:
                return context.getString(nl.selvoto.travelguide.R.string.title_section1);
            case 1:
                return context.getString(R.string.title_section2);
            case 2:
                return context.getString(R.string.title_section3);
            default:
                return context.getString(R.string.title_section4);
        }
    }

    @Override
    public int getCount() {
        // Fixed at four, so the pager only ever asks for positions 0 to 3.
        return 4;
    }

    /**
     * These drawables mark the selected tab; their order follows getItem, and positions beyond 2
     * get the customer support icon.
     */
    @Override
    public int getPageIconActiveResource(int position) {
        switch (position) {
            case 0:
                return nl.selvoto.travelguide.R.drawable.tab_vertrek_theme_active;
            case 1:
                return nl.selvoto.travelguide.R.drawable.tab_planner_active;
            case 2:
                return nl.selvoto.travelguide.R.drawable.tab_omleiding_theme_active;
            default:
                return nl.selvoto.travelguide.R.drawable.tab_klanten_theme_active;
        }
    }

    /**
     * These drawables are the unselected counterparts of the active icons, chosen by the same
     * position order.
     */
    @Override
    public int getPageIconInactiveResource(int position) {
        switch (position) {
            case 0:
                return nl.selvoto.travelguide.R.drawable.tab_vertrek_theme_inactive;
            case 1:
                return nl.selvoto.travelguide.R.drawable.tab_planner_inactive;
            case 2:
                return nl.selvoto.travelguide.R.drawable.tab_omleiding_theme_inactive;
            default:
                return nl.selvoto.travelguide.R.drawable.tab_klanten_theme_inactive;
        }
    }
}
