/*
 * Shows a privacy statement for one section of a tabbed screen, using the same section-number
 * matching and EventBus wiring as the contact page. Attach and detach register and unregister with
 * the bus and toggle the up button. setupView sets the action-bar title and fills two text views
 * from formatted string resources with the app name and the customer website URL. The text is set
 * as plain strings, without HTML parsing or link handling.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.event.ActionBarUpButtonEvent;
import nl.selvoto.travelguide.event.FabHideEvent;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;
import nl.selvoto.travelguide.event.TabUnselectedEvent;

import roboguice.inject.InjectView;

/**
 * Privacy page that can be shown on its own or opened as a child page by DefaultSupportFragment.
 */
public class DefaultPrivacyFragment extends TravelguideFragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Despite its name, this is bound to android.R.id.text2, while the second view is looked up by
     * the tag "text4".
     */
    @InjectView(android.R.id.text2)
    public TextView titleView;

    @InjectView(tag = "text4")
    public TextView privacyTextView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static DefaultPrivacyFragment newInstance(int sectionNumber) {
        // Storing the section number in the arguments lets the event handlers below compare
        // against it after recreation.
        DefaultPrivacyFragment fragment = new DefaultPrivacyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_default_privacy, container, false);
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach; the up-button events keep the action bar in step
        // with attachment.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
    }

    public void onEvent(TabSelectedEvent event) {
        // Only events for this section's tab act; a missing argument yields -1.
        if (event.getTabPosition() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
            EventBus.getDefault().post(new FabHideEvent(true));

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.privacy));
        }
    }

    @Override
    public void setupView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.privacy));

        // default_privacy_text1 takes the app name as its only format argument.
        titleView.setText(getResources().getString(R.string.default_privacy_text1, getResources().getString(R.string.app_name)));

        // Argument order matters: the app name fills the first placeholder and the website URL the
        // second.
        privacyTextView.setText(getResources().getString(R.string.default_privacy_text2, getResources().getString(R.string.app_name), getResources().getString(R.string.customer_website_url)));
    }

    public void onEvent(TabUnselectedEvent event) {
        // Only the up button is reset; the title and FAB state are left to whichever page becomes
        // selected.
        if (event.getTab() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
        }
    }

    public void onEvent(OnBackPressedEvent event) {
        if (event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            // Skipped when the fragment is detached, because getFragmentManager is then null.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

}
