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

    @Override
    public int getItemPosition(Object object) {
        return parkAndRideInfos.indexOf(object);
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
