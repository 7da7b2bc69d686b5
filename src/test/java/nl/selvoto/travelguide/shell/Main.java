/*
 * Static helpers that the shell tests import: the application context, an explicit launcher intent
 * for TabbedActivity, a preference write that marks the first run as done, and a polling await
 * that lets work on other threads post back to the main looper.
 */
package nl.selvoto.travelguide.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.Supplier;

/**
 * What the shell tests share: the launcher intent, the first run done, waiting for the stand-in.
 */
final class Main {
    private Main() {
    }

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context(), "nl.selvoto.travelguide.ui.activity.TabbedActivity");
    }

    static void onboarded() {
        // commit writes synchronously, so the flag is stored before the next activity is built.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("onboarding_finished", true).commit();
    }

    /** Runs the main looper until the value is there (answers of the stand-in arrive on other threads). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 100 rounds, each an idle plus a 50 ms sleep: roughly five seconds of real time
        // before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Null and Boolean.FALSE both mean "not yet", so a Boolean supplier waits for true and
            // any other supplier waits for a non-null value.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(50);
        }
        // After the last round the value is returned as it is, possibly null or false, and the
        // caller's assertion then fails.
        return value.get();
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }
}
