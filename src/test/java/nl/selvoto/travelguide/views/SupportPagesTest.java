/*
 * Hosts the support tab's fragments in a bare TravelguideBaseActivity and opens the inner pages by
 * clicking the tab's buttons. Each inner page goes into the tab's child fragment manager under
 * flFragmentWrapper, and openPage looks it up there once the main looper has run the transaction.
 * Back presses arrive as OnBackPressedEvent posts on the default EventBus, carrying the tab's
 * section number; that number is 3 here and is also passed to every newInstance.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.app.ui.fragment.CustomerSupportItemFragment;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.model.CustomerSupportItem;
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;
import nl.selvoto.travelguide.ui.fragment.DefaultFeedbackFragment;
import nl.selvoto.travelguide.ui.fragment.DefaultSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support tab of a configuration that uses DefaultSupportFragment, hosted as a tab page (section 3). */
@RunWith(RobolectricTestRunner.class)
public class SupportPagesTest {

    /** A screen of the app that hosts a page (the app's screens are TravelguideBaseActivity, a RoboContext). */
    public static class Host extends TravelguideBaseActivity {
        /**
         * The three hooks are left empty, so only the hosted fragment adds content.
         */
        @Override public void setupView() {}
        @Override public void setupData() {}
        @Override public void updateView() {}
    }

    private final Host activity = Robolectric.buildActivity(Host.class).setup().get();

    private <T extends Fragment> T host(T fragment) {
        // commitNow attaches the fragment at once, so its views and fields are ready when host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private Fragment openPage(DefaultSupportFragment support, int button) {
        support.getView().findViewById(button).performClick();
        // The click queues a child fragment transaction, and idling runs it before the page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return support.getChildFragmentManager().findFragmentById(nl.selvoto.travelguide.R.id.flFragmentWrapper);
    }

    @Test
    public void contactPageShowsTheLinksAndBackClosesIt() {
        DefaultSupportFragment support = host((DefaultSupportFragment) DefaultSupportFragment.newInstance(3));
        assertTrue(support.copyrightView.getText().toString().contains("RET"));

        Fragment contact = openPage(support, android.R.id.button1);
        TextView body = contact.getView().findViewById(android.R.id.text2);
        assertTrue(body.getText().toString().contains("Lost and found"));
        assertEquals("https://www.transit.example/customer-service", body.getUrls()[0].getURL());
        assertEquals("Contact", activity.getSupportActionBar().getTitle());

        // The first back for section 3 must close the open contact page by hiding the wrapper,
        // without finishing the activity; the second, with no page open, must finish it.
        EventBus.getDefault().post(new OnBackPressedEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, support.fragmentWrapper.getVisibility());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new OnBackPressedEvent(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackSendsTheFilledFormAsAnEmail() {
        DefaultSupportFragment support = host((DefaultSupportFragment) DefaultSupportFragment.newInstance(3));
        DefaultFeedbackFragment feedback = (DefaultFeedbackFragment) openPage(support, android.R.id.button2);
        // The first name has spaces around it and the message field is found by tag; the mail body
        // must still contain Anna, and the female button must come out as woman.
        feedback.firstNameInput.setText(" Anna ");
        feedback.surnameInput.setText("Jansen");
        ((EditText) feedback.getView().findViewWithTag("etxtMessage")).setText("Tram 4 was late");
        feedback.genderGroup.check(nl.selvoto.travelguide.R.id.rbFemale);

        feedback.sendButton.performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is the scheme-specific part of the SENDTO data URI.
        assertEquals("feedback@transit.example", mail.getData().getSchemeSpecificPart());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Tram 4 was late") && body.contains("Anna") && body.contains("woman")
                && body.contains("user unknown"));
        assertEquals("Feedback on the RET app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void privacyPageNamesTheApp() {
        DefaultSupportFragment support = host((DefaultSupportFragment) DefaultSupportFragment.newInstance(3));
        Fragment privacy = openPage(support, android.R.id.button3);
        assertEquals("Privacy in the RET app", ((TextView) privacy.getView().findViewById(android.R.id.text2)).getText().toString());
        assertTrue(((TextView) privacy.getView().findViewWithTag("text4")).getText().toString().contains("https://www.transit.example"));
    }

    @Test
    public void supportItemPageLoadsItsUrl() {
        CustomerSupportItemFragment page = host(CustomerSupportItemFragment.newInstance(3,
                new CustomerSupportItem("Lost property", "https://www.transit.example/lost")));
        // The page must load its item's URL into its WebView, and the item's title must go to the
        // action bar.
        assertEquals("https://www.transit.example/lost", shadowOf((WebView) page.webView).getLastLoadedUrl());
        assertEquals("Lost property", activity.getSupportActionBar().getTitle());

        // a link tapped inside the page opens in the page
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://www.transit.example/lost/bags"));
        // shouldOverrideUrlLoading returning true, together with the new last-loaded URL, shows
        // the link is loaded by this same WebView.
        assertEquals("https://www.transit.example/lost/bags", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackPageShownByAPagerBeforeItIsAddedResizesForTheKeyboard() {
        DefaultFeedbackFragment feedback = DefaultFeedbackFragment.newInstance(3);
        // The visible hint is set while the fragment is not yet added, as a ViewPager may do;
        // hosting the fragment afterwards must still switch the window to resize for the keyboard.
        feedback.setUserVisibleHint(true);
        host(feedback);
        // Masking keeps only the adjust bits, so the state bits of softInputMode do not affect the
        // check.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}
