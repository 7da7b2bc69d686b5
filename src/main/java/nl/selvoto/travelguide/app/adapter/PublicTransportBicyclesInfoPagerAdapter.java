package nl.selvoto.travelguide.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfo;
import nl.selvoto.travelguide.app.ui.fragment.ExtraTransportServiceFragment;

/**
 * Shows one ExtraTransportServiceFragment page per entry in bicyclesInfos.
 */
public class PublicTransportBicyclesInfoPagerAdapter extends FragmentPagerAdapter {
    public List<PublicTransportBicyclesInfo> bicyclesInfos = new ArrayList<>();

    public PublicTransportBicyclesInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return bicyclesInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ExtraTransportServiceFragment.getInstance(bicyclesInfos.get(position));
    }

    /**
     * A page is kept under its info object, so a page for new info is made anew.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(bicyclesInfos.get(position));
    }

    /**
     * The pager passes a page fragment, which holds a copy of its info, so every page is placed
     * again by its item id.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Copies into the existing list, so later changes to the caller's list have no effect. Call
     * notifyDataSetChanged afterwards so the pager sees it.
     */
    public void setData(List<PublicTransportBicyclesInfo> bicyclesInfos) {
        this.bicyclesInfos.clear();
        this.bicyclesInfos.addAll(bicyclesInfos);
    }
}
