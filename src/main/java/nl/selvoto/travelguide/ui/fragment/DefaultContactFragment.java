/*
 * Shows a contact page inside a tabbed screen, keyed to the section number that newInstance stores
 * in the fragment arguments. Each event handler compares the event's tab or page with that number
 * and ignores events for other sections, so several fragments can share the default EventBus.
 * Attaching registers with the bus and asks for the action-bar up button, and detaching reverses
 * both. setupView sets the action-bar title and fills the body with HTML built from six URL
 * resources, with clickable links.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
 * Contact page that can be shown on its own or opened as a child page by DefaultSupportFragment.
 */
public class DefaultContactFragment extends TravelguideFragment {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Bound by view id, so the inflated layout must contain a view with id android.R.id.text1.
     */
    @InjectView(android.R.id.text1)
    public TextView titleView;

    @InjectView(android.R.id.text2)
    public TextView bodyView;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static DefaultContactFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle so it is still there when the
        // framework recreates the fragment.
        DefaultContactFragment fragment = new DefaultContactFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the container adds the view itself; container must not be
        // null, since its context is used to inflate.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_default_contact, container, false);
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
        // Registration here must stay paired with the unregister in onDetach, or the bus keeps
        // delivering events to a detached fragment.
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
        // If the argument is missing, -1 is compared instead; only the tab for this section posts
        // the up-button and FAB-hide events and sets the title.
        if (event.getTabPosition() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(true));
            EventBus.getDefault().post(new FabHideEvent(true));

            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.contact));
        }
    }

    @Override
    public void setupView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.contact));

        titleView.setText(R.string.default_contact_text_title);

        // The six URLs fill the placeholders of default_contact_text in this order: support,
        // reactions, lost and found, refund, Twitter, Facebook. Reordering them changes which link
        // text points where.
        bodyView.setText(Html.fromHtml(getString(R.string.default_contact_text,
                getResources().getString(R.string.customer_support_url),
                getResources().getString(R.string.reactions_url),
                getResources().getString(R.string.lost_and_found_url),
                getResources().getString(R.string.refund_url),
                getResources().getString(R.string.twitter_url),
                getResources().getString(R.string.facebook_url))
        ));
        // Without LinkMovementMethod the links made by Html.fromHtml are shown but cannot be
        // tapped.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onEvent(TabUnselectedEvent event) {
        // This event exposes its position through getTab rather than getTabPosition.
        if (event.getTab() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            EventBus.getDefault().post(new ActionBarUpButtonEvent(false));
        }
    }

    public void onEvent(OnBackPressedEvent event) {
        if (event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            // getFragmentManager returns null when the fragment is not attached, so popping is
            // skipped then.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }
}
