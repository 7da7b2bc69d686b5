/*
 * Builds TabbedActivity from the launcher intent with the first run already marked done, then
 * drives its bottom bar, its no-internet banner and its customer support page. Tabs are switched
 * by clicking the view whose id is the bottom navigation item's id, followed by idling the main
 * looper so the pager and the title catch up. Intents the screen starts are not launched; they are
 * read back from the activity shadow's queue. Network changes are simulated by setting the
 * shadow's active network and invoking the registered callbacks by hand.
 */
package nl.selvoto.travelguide.shell;

import static nl.selvoto.travelguide.shell.Main.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.app.customersupport.CustomerSupportFragment;
import nl.selvoto.travelguide.notifications.NotificationsSettingsActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen and the customer support tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Without this flag TabbedActivity finishes at create and hands off to onboarding, so none
        // of these screens would appear.
        onboarded();
    }

    private TabbedActivity tapTab(TabbedActivity activity, int index) {
        Menu menu = activity.bottomNavigation.getMenu();
        // The item's view is looked up by the menu item's id and clicked, as a tap would, instead
        // of selecting the item in code.
        activity.findViewById(menu.getItem(index).getItemId()).performClick();
        // Idling lets the page switch and the title change posted by the click run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void fourTabsFollowTheBottomBarAndBackGoesToTheTab() {
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class, launcher()).setup().get();

        // The pager and the bottom bar must agree in size; the following checks show that bar item
        // i selects pager page i.
        assertEquals(4, activity.pagerAdapter.getCount());
        assertEquals(4, activity.bottomNavigation.getMenu().size());
        assertEquals("Departures", activity.getSupportActionBar().getTitle().toString());
        tapTab(activity, 1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Planner", activity.getSupportActionBar().getTitle().toString());
        tapTab(activity, 3);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals("Customer service", activity.getSupportActionBar().getTitle().toString());

        // the first start shows the update dialog once
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
        // A second screen built in the same test finds no UpdateDialog: the dialog appears on the
        // first start only.
        assertNull(Robolectric.buildActivity(TabbedActivity.class, launcher()).setup().get()
                .getSupportFragmentManager().findFragmentByTag("UpdateDialog"));

        // clickMenuItem dispatches the item as if it had been tapped; the started activity is only
        // queued, so the check reads the queue.
        shadowOf(activity).clickMenuItem(R.id.mnProfile);
        assertEquals(NotificationsSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back goes to the current tab, here customer support, which closes the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noInternetBannerFollowsTheNetworkCallback() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is set before the activity is built, so the screen's first network check already
        // sees no connection and shows the banner.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class, launcher()).setup().get();
        View banner = activity.findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Each registered callback is invoked by hand with a null Network, so the screen has to
        // react to the call itself and not to its argument.
        shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onAvailable(null));
        // The banner change is posted to the main thread, so the looper must be idled before the
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onLost(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void customerSupportRowsOpenTheirPagesAndFeedbackAMail() {
        // Customer support is tab 3; its fragment is searched for among the attached fragments
        // because the pager creates it.
        TabbedActivity activity = tapTab(Robolectric.buildActivity(TabbedActivity.class, launcher()).setup().get(), 3);
        View page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomerSupportFragment) page = fragment.getView();
        }

        // If no CustomerSupportFragment is attached, page is still null here and the test ends
        // with a NullPointerException.
        page.findViewById(R.id.faq).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(activity.getString(R.string.frequently_asked_questions_url), faq.getDataString());

        page.findViewById(R.id.feedback).performClick();
        // The feedback row starts a chooser; the mail intent itself travels inside its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals("feedback@transit.example", mail.getData().getSchemeSpecificPart());
        // Only the start of the body is fixed: the app version and build number come first.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App version: 4.10.2 (820)"));

        String copyright = ((TextView) page.findViewById(R.id.copyright)).getText().toString();
        assertTrue(copyright, copyright.contains(Calendar.getInstance().get(Calendar.YEAR) + " RET"));
    }
}
