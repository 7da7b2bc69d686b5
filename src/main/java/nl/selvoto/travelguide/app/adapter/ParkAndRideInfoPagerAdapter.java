package nl.selvoto.travelguide.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.app.model.ExtraTransportServiceInfo;
import nl.selvoto.travelguide.app.ui.fragment.ParkAndRideInfoFragment;

public class ParkAndRideInfoPagerAdapter extends FragmentPagerAdapter {
    public List<ExtraTransportServiceInfo> parkAndRideInfos = new ArrayList<>();

    /**
     * Shows one ParkAndRideInfoFragment page per entry in parkAndRideInfos.
     */
    public ParkAndRideInfoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return parkAndRideInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ParkAndRideInfoFragment.getInstance(parkAndRideInfos.get(position));
    }

    /**
     * A page is kept under its info object, so a page for new info is made anew.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(parkAndRideInfos.get(position));
    }

    /**
     * The pager passes a page fragment; a page whose info is no longer listed is dropped.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = parkAndRideInfos.indexOf(((Fragment) object).getArguments().getParcelable(ParkAndRideInfoFragment.EXTRA_PUBLIC_TRANSPORT_INFO));
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * Copies into the existing list, so later changes to the caller's list have no effect. Call
     * notifyDataSetChanged afterwards so the pager sees it.
     */
    public void setData(List<ExtraTransportServiceInfo> parkAndRideInfos) {
        this.parkAndRideInfos.clear();
        this.parkAndRideInfos.addAll(parkAndRideInfos);
    }
}
