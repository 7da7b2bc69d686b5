/*
 * Hosts a support page with three buttons that each open a child page (contact, feedback or
 * privacy) in a wrapper frame. Each opening uses a child-fragment transaction that is added to the
 * back stack. Each child gets this fragment's own section number, so its event handlers react to
 * the same tab. currentFragment records whether a child was opened, which controls the up button
 * when the tab is selected again. A back press for this section pops the child back stack. If
 * nothing is on the stack, it finishes the activity; otherwise it resets the title, the up button
 * and the wrapper.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.event.FabHideEvent;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;

import roboguice.inject.InjectView;

public class DefaultSupportFragment extends TravelguideFragment implements View.OnClickListener {

    @InjectView(android.R.id.text1)
    public TextView copyrightView;

    @InjectView(android.R.id.button1)
    public Button contactButton;

    @InjectView(android.R.id.button2)
    public Button feedbackButton;

    @InjectView(android.R.id.button3)
    public Button privacyButton;

    @InjectView(tag = "flFragmentWrapper")
    public FrameLayout fragmentWrapper;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Null until a button opens a child page, and set back to null after a back press pops the
     * child stack.
     */
    public TravelguideFragment currentFragment;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment newInstance(int sectionNumber) {
        Fragment fragment = new DefaultSupportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View generateView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_default_support, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike the child pages, attaching posts no up-button event, because the up button
        // depends on whether a child is open.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view do nothing.
        if (v == contactButton || v == feedbackButton || v == privacyButton) {
            if (v == contactButton) {
                // Passing this fragment's section number makes the child's tab and back-press
                // handlers match the same events as this host.
                currentFragment = DefaultContactFragment.newInstance(getArguments().getInt(ARG_SECTION_NUMBER, -1));
            } else if (v == feedbackButton) {
                currentFragment = DefaultFeedbackFragment.newInstance(getArguments().getInt(ARG_SECTION_NUMBER, -1));
            } else if (v == privacyButton) {
                currentFragment = DefaultPrivacyFragment.newInstance(getArguments().getInt(ARG_SECTION_NUMBER, -1));
            }

            // Hidden again with GONE by the back-press handler after a pop.
            fragmentWrapper.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so the child slides in
            // on open and slides out on back.
            transaction.setCustomAnimations(R.anim.slide_in_half_bottom, R.anim.do_nothing_length_medium_anim_time, R.anim.do_nothing_length_medium_anim_time, R.anim.slide_out_half_bottom);
            // Without this back-stack entry, popBackStackImmediate below would return false and a
            // back press would finish the activity instead of closing the child.
            transaction.addToBackStack(null);
            // Replace whatever is in the wrapper view with this fragment;
            // the transaction is on the back stack so the user can navigate back
            transaction.replace(R.id.flFragmentWrapper, currentFragment);

            // Commit the transaction
            transaction.commit();

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(TabSelectedEvent event) {
        if (event.getTabPosition() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            // When the tab is reselected, the up button is shown only if a child page was opened
            // and not yet closed by back.
            EventBus.getDefault().post(new FabHideEvent(true));

            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(currentFragment != null);
        }
    }

    @Override
    public void setupView() {
        contactButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        copyrightView.setText(Html.fromHtml(getResources().getString(R.string.copyright, Calendar.getInstance().get(Calendar.YEAR), getResources().getString(R.string.app_name))));
        copyrightView.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public void onEvent(OnBackPressedEvent event) {
        if (event.getSelectedPage() == getArguments().getInt(ARG_SECTION_NUMBER, -1)) {
            // popBackStackImmediate returns false when the child stack is empty, for example when
            // no button was tapped, so the back press leaves the activity.
            if (!getChildFragmentManager().popBackStackImmediate()) {
                getActivity().finish();
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_section4);
                // Cleared along with the up button and wrapper, so a later TabSelectedEvent hides
                // the up button again.
                currentFragment = null;
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                fragmentWrapper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

}
