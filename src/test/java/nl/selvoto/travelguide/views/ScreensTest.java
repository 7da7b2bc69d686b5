/*
 * Starts the lost-property web page and the location-permission onboarding screen as real
 * activities, and checks what they load, request, store and start next. The onboarding flag is
 * read from the shared preferences of TravelguideApplication.daggerComponent. Started intents are
 * taken from the activity's shadow queue in order.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.test.core.app.ApplicationProvider;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.app.customersupport.ILostWebViewActivity;
import nl.selvoto.travelguide.ui.activity.RequestLocationPermissionActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    @Config(qualifiers = "nl")
    public void lostPropertyPageShowsTheDutchWidgetAndUpCloses() {
        ILostWebViewActivity activity = Robolectric.buildActivity(ILostWebViewActivity.class,
                new Intent(context, ILostWebViewActivity.class)).setup().get();

        String html = shadowOf(activity.getWebview()).getLastLoadData().data;
        assertTrue(html, html.contains("Wat ben je verloren?") && html.contains("data-height=1920"));
        assertEquals(context.getString(nl.selvoto.travelguide.R.string.lost_property), activity.getSupportActionBar().getTitle());
        // Up must be handled (return true) and must finish the activity.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostPropertyPageIsEnglishForEnglish() {
        ILostWebViewActivity activity = Robolectric.buildActivity(ILostWebViewActivity.class,
                new Intent(context, ILostWebViewActivity.class)).setup().get();
        assertTrue(shadowOf(activity.getWebview()).getLastLoadData().data.contains("What have you lost?"));
    }

    @Test
    public void allowAsksForLocationThenOpensTheMainScreen() {
        RequestLocationPermissionActivity activity = start();
        activity.allowButton.performClick();
        // The click must ask for fine location; Robolectric records the request as a started
        // activity with the permission action, which is taken off the queue here.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Until the result comes in, onboarding must not yet be marked finished.
        assertFalse(TravelguideApplication.daggerComponent.sharedPreferences().getBoolean("onboarding_finished", false));

        // The result is delivered by hand, with request code 10 and a grant.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertOnboardedAndMainScreenOpened(activity);
    }

    @Test
    public void denyStoresOnboardingAndOpensTheMainScreen() {
        RequestLocationPermissionActivity activity = start();
        // Deny must finish onboarding without any permission result.
        activity.denyButton.performClick();
        assertOnboardedAndMainScreenOpened(activity);
    }

    private RequestLocationPermissionActivity start() {
        return Robolectric.buildActivity(RequestLocationPermissionActivity.class,
                new Intent(context, RequestLocationPermissionActivity.class)).setup().get();
    }

    private void assertOnboardedAndMainScreenOpened(RequestLocationPermissionActivity activity) {
        assertTrue(TravelguideApplication.daggerComponent.sharedPreferences().getBoolean("onboarding_finished", false));
        // getNextStartedActivity takes intents off the queue in order, so in the allow test the
        // permission intent has already been taken and this is the next one.
        assertEquals(TabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
