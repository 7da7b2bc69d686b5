/*
 * Feeds push data maps into MessagingService.onMessageReceived, finds the notification it posts,
 * and follows that notification's content intent into TabbedActivity to see where a tap leads. tap
 * resolves the saved pending intent through the package manager, so every case also proves that
 * the notification targets TabbedActivity. The last test logs in with doEmailPasswordLogin, hands
 * MessagingService a new token, and waits for a client id to appear in the default preferences
 * once TransitStandIn has answered.
 */
package nl.selvoto.travelguide.shell;

import static nl.selvoto.travelguide.shell.Main.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import kotlin.Unit;
import java.util.Map;

import nl.selvoto.travelguide.detours.DetoursAdapter;
import nl.selvoto.travelguide.detours.DetoursDetailActivity;
import nl.selvoto.travelguide.fcm.MessagingService;
import nl.selvoto.travelguide.repositories.AccountKt;
import nl.selvoto.travelguide.testhost.TransitStandIn;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A push message becomes a notification whose tap opens the detour or the page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        // TransitStandIn serves the alert, login and registration calls made below.
        TransitStandIn.ensureRunning();
        // The onboarding flag keeps TabbedActivity from finishing into onboarding when it is built
        // from the tap intent.
        onboarded();
    }

    /** The intent the tap on the notification for this push sends, as the device resolves it. */
    private static Intent tap(String type, String uri) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "Detour");
        data.put("message", "Trams take a detour");
        data.put("uri", uri);
        // setupService builds and creates the service; the sender given to the builder is not
        // checked anywhere in these tests.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by uri.hashCode(), so the service must post it under that
        // id, and two pushes with the same uri would share one id.
        Notification notification = shadowOf(manager).getNotification(uri.hashCode());
        assertEquals("Trams take a detour", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped in the pending intent without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        String target = context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(TabbedActivity.class.getName(), target);
        // The resolved class is written into the intent so Robolectric.buildActivity can use it
        // directly.
        return intent.setClassName(context(), target);
    }

    @Test
    public void messageOpensTheDetourOfItsAlert() throws Exception {
        Intent intent = tap("message", "https://www.example.com/alerts?id=RET-1001");
        // Only the value of the uri's id query parameter is passed on in EXTRA_ALERT_URL, not the
        // whole link.
        assertEquals("RET-1001", intent.getStringExtra(TabbedActivity.EXTRA_ALERT_URL));

        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class, intent).setup().get();
        // Each call takes one started intent off the queue: intents for other screens are dropped
        // and polling goes on, and it stops when the queue is empty or the detour detail intent
        // comes up.
        Intent detail = await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next == null || DetoursDetailActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        assertEquals("Trams 7 and 23 take a detour",
                ((DetoursAdapter.Item) detail.getSerializableExtra(DetoursDetailActivity.EXTRA_ITEM)).getHeader());
        // Opening a detour also moves the pager to page 2.
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    @Test
    public void webLinkOpensThePageAndOtherTypesTheMainScreen() {
        ActivityController<TabbedActivity> running = Robolectric.buildActivity(TabbedActivity.class, launcher()).setup();
        // newIntent delivers the tap to a screen that is already running, the path a single-top
        // relaunch takes.
        running.newIntent(tap("message", "https://www.example.com/news/tram-7"));
        Intent page = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.example.com/news/tram-7", page.getDataString());

        Intent other = tap("info", "https://www.example.com/info");
        // A type other than "message" leaves the intent without an action; only the clear-top and
        // single-top bits are masked out and compared, so other flags may also be set.
        assertNull(other.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, other.getFlags()
                & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void aNewTokenRegistersTheDeviceForTheLoggedInUser() throws Exception {
        // A one-element array lets the lambda store the result, because Java lambdas can only
        // capture effectively final locals.
        boolean[] loggedIn = {false};
        AccountKt.doEmailPasswordLogin(TransitStandIn.USER, TransitStandIn.PASSWORD, ok -> {
            loggedIn[0] = ok;
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        assertTrue(await(() -> loggedIn[0]));

        Robolectric.setupService(MessagingService.class).onNewToken("new-token");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context());
        // -1 is the default when no client id is stored; the ternary turns it into null so that
        // await keeps polling, and turns any other value into true.
        assertNotNull(await(() -> preferences.getInt("pref_notification_client_id", -1) == -1 ? null : true));
    }
}
