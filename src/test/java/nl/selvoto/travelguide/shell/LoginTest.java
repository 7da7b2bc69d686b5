/*
 * Drives ProfileActivity under Robolectric against TransitStandIn: each test builds a fresh
 * profile screen, types credentials into its fields, clicks login and checks what the screen does
 * next. The login answer arrives off the main thread, so checks go through Main.await, which idles
 * the main looper until a condition holds. Login state lives outside the activity in
 * AccountKt.isLoggedIn. A profile screen built after a good login therefore shows the logged-in
 * layout, and a TabbedActivity built later picks up the same user.
 */
package nl.selvoto.travelguide.shell;

import static nl.selvoto.travelguide.shell.Main.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.repositories.AccountKt;
import nl.selvoto.travelguide.testhost.TransitStandIn;
import nl.selvoto.travelguide.ui.activity.DeveloperActivity;
import nl.selvoto.travelguide.ui.activity.ProfileActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logging in (and out) on the profile screen against the stand-in account service. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Every test here sends login calls to TransitStandIn, so it must be up before the first
        // activity is built.
        TransitStandIn.ensureRunning();
    }

    private static ProfileActivity profile() {
        Intent intent = new Intent(context(), TravelguideConfig.getInstance().getProfileActivityClass());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before findViewById.
        return (ProfileActivity) Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static void logIn(ProfileActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.etxtEmail)).setText(TransitStandIn.USER);
        ((EditText) activity.findViewById(R.id.etxtPassword)).setText(password);
        // Only the email is fixed to TransitStandIn.USER; the password is a parameter, so one
        // helper covers both the accepted and the refused login.
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void goodLoginClosesAndTheProfileThenShowsTheUser() throws Exception {
        ProfileActivity activity = profile();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLogin).getVisibility());
        logIn(activity, TransitStandIn.PASSWORD);
        // await keeps idling until isFinishing turns true or its rounds run out; a good login
        // closes the screen.
        assertTrue(await(activity::isFinishing));

        // A second screen is built because the first has finished; it can only show the user
        // through the shared account state.
        ProfileActivity again = profile();
        assertEquals(View.GONE, again.findViewById(R.id.rlLogin).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlLoggedIn).getVisibility());
        assertEquals(TransitStandIn.USER, ((TextView) again.findViewById(R.id.txtvUsername)).getText().toString());

        // the main screen's account sync hands the user on to its profile icon
        onboarded();
        // onboarded() is needed first, otherwise TabbedActivity finishes at create and hands off
        // to onboarding, as OnboardingTest.firstRun shows, and never builds its options menu.
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class, launcher()).setup().get();
        // The icon's source resource is read through its shadow; it switches only after the
        // account sync answers, hence the wait.
        assertTrue(await(() -> shadowOf(main.optionsMenu.findItem(R.id.mnProfile).getIcon())
                .getCreatedFromResId() == R.drawable.ic_menu_profile_on));

        // Logout takes effect at once: no wait is needed before checking that the login form is
        // back and the shared flag is false.
        again.findViewById(R.id.txtvLogout).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlLogin).getVisibility());
        assertFalse(AccountKt.isLoggedIn().getValue());
    }

    @Test
    public void wrongPasswordShowsTheAuthError() throws Exception {
        ProfileActivity activity = profile();
        logIn(activity, "wrong");
        // getLatestAlertDialog stays null until the refusal arrives and the dialog is shown, so
        // await polls until it is non-null.
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(activity.getString(R.string.login_error_auth), shadowOf(dialog).getMessage().toString());
        // A refused login keeps the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerAndDeveloperOpenTheirScreens() {
        ProfileActivity activity = profile();
        activity.findViewById(R.id.btnRegister).performClick();
        // Only the data URI is compared, because the register target comes from the intent
        // TravelguideConfig builds, not from a fixed activity class.
        assertEquals(TravelguideConfig.getInstance().getRegisterUserIntent(activity).getData(),
                shadowOf(activity).getNextStartedActivity().getData());
        activity.findViewById(R.id.btnDeveloper).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so this second call
        // sees the developer screen rather than the register intent again.
        assertEquals(DeveloperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
