/*
 * Follows the first run. TabbedActivity, built without the onboarding flag, finishes at create and
 * starts an intent that the package manager resolves to OnboardingActivity, and the tests then
 * drive that screen page by page. Pages are found among the ViewPager's child views by button id
 * and title, because the pager keeps neighbouring pages attached and several pages share ids.
 * Permission prompts are answered by calling onRequestPermissionsResult directly with the request
 * the activity last made.
 */
package nl.selvoto.travelguide.shell;

import static nl.selvoto.travelguide.shell.Main.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.app.onboarding.OnboardingActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The first run goes through onboarding to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** The page view holding that id (and, when given, that title). */
    private static View page(ViewPager pager, int id, String title) {
        // Idling first lets a page switch from the previous click attach its new neighbours before
        // they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView titleView = child.findViewById(R.id.title);
            // A null title accepts any page that holds the id; otherwise the title must match too,
            // because button2 is on both the welcome page and the location page.
            if (child.findViewById(id) != null && (title == null || title.contentEquals(titleView.getText()))) return child;
        }
        // Only the title goes into the message, so a search with a null title reports "no page
        // with null".
        throw new AssertionError("no page with " + title);
    }

    private static OnboardingActivity firstRun() {
        // Only create() runs, because the screen finishes during create and is never taken through
        // start and resume.
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class, launcher()).create().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Resolving through the package manager checks that the manifest routes the queued intent
        // to OnboardingActivity, not just that some intent was queued.
        ResolveInfo target = context().getPackageManager().resolveActivity(next, 0);
        assertEquals(OnboardingActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    }

    /** Taps the button and answers the permission request it makes as the user would. */
    private static void answer(OnboardingActivity activity, View button, int result) {
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code and permission names are echoed from the real request, and the same
        // result fills both entries of the grant array to match a request for two permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePagesThenTheMainScreen() {
        OnboardingActivity onboarding = firstRun();
        ViewPager pager = onboarding.findViewById(R.id.viewPager);

        // Each click moves the pager one page on; the location page's button1 advances without any
        // permission answer.
        page(pager, R.id.button2, "Welcome to RET").findViewById(R.id.button2).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(pager, R.id.button1, "Share your location").findViewById(R.id.button1).performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the last page only the skip id is searched, with no title check, and skip ends
        // onboarding.
        page(pager, R.id.skip, null).findViewById(R.id.skip).performClick();

        assertTrue(onboarding.isFinishing());
        // This is the flag Main.onboarded writes, so later starts go straight to the main screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(onboarding).getBoolean("onboarding_finished", false));
        assertEquals(TabbedActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enableMovesOnOnlyWithTheLocationPermission() {
        OnboardingActivity onboarding = firstRun();
        ViewPager pager = onboarding.findViewById(R.id.viewPager);
        // The pager jumps to the location page without animation so that the page is already in
        // place for the search.
        pager.setCurrentItem(1, false);
        View enable = page(pager, R.id.button2, "Share your location").findViewById(R.id.button2);

        // With the permission refused the pager stays on page 1.
        answer(onboarding, enable, PackageManager.PERMISSION_DENIED);
        assertEquals(1, pager.getCurrentItem());

        // The grant is also recorded in the application shadow, so any permission check the
        // activity makes after the answer agrees with the result array.
        shadowOf(onboarding.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(onboarding, enable, PackageManager.PERMISSION_GRANTED);
        assertEquals(2, pager.getCurrentItem());
    }
}
