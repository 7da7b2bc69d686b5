/*
 * Walks the launch chain. Each intent is resolved through the package manager and its activity is
 * built only to create; if that activity finishes at once, the next intent it started is followed,
 * until one stays up and is taken to visible. The main looper is then idled against real time, the
 * decor view is drawn into a bitmap, and the visible texts of the screen and of any dialog still
 * showing are printed. FakeGoogleMaps is installed for the whole run and removed in finally, even
 * when the test fails.
 */
package nl.selvoto.travelguide.shell;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.testhost.FakeGoogleMaps;
import nl.selvoto.travelguide.testhost.TransitStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the app as a device would - the launcher intent resolved from the
 * manifest, each activity the app starts in its place followed - with the stand-in transit server running,
 * then saves a PNG of the screen (-Dstart.png, default target/screenshots/start.png) and prints its texts.
 * -Dstart.onboarded=true starts as after the first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommandTest {

    @Test
    public void startTheApp() throws Exception {
        TransitStandIn.ensureRunning();
        Context context = ApplicationProvider.getApplicationContext();
        FakeGoogleMaps.install(context);
        try {
            // Boolean.getBoolean reads a system property, so this stays off unless the property is
            // exactly "true".
            if (Boolean.getBoolean("start.onboarded")) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("onboarding_finished", true).commit();
            }
            // Only the package is set, not a class, so resolution goes through the manifest's
            // launcher entry.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            Activity activity = null;
            while (intent != null) {
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                // The resolved class is written back so the built activity receives an explicit
                // intent, as it would after real resolution.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).create();
                activity = controller.get();
                if (activity.isFinishing()) {
                    // The finishing activity is destroyed before its successor is followed. If it
                    // started nothing, intent becomes null, the loop ends, and that finished
                    // activity is the one captured.
                    controller.destroy();
                    intent = shadowOf(activity).getNextStartedActivity();
                } else {
                    // postCreate gets no saved state; resume and visible then give the decor view
                    // a layout to draw.
                    controller.start().postCreate(null).resume().visible();
                    intent = null;
                }
            }
            // 30 rounds of idle plus a 100 ms sleep, about three seconds, give replies from other
            // threads time to post back and render.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; with w360dp-h640dp at xhdpi (2x) a
            // full-screen decor is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The default path is relative to the working directory; taking the parent of the
            // absolute file still gives a directory when the property holds a bare file name.
            File png = new File(System.getProperty("start.png", "target/screenshots/start.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The shown-dialog list can still hold dialogs that have since been dismissed,
                // hence the isShowing check.
                if (dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            System.out.println("Screen " + activity.getClass().getName() + " saved to " + png.getAbsolutePath());
            for (String text : texts) System.out.println("  " + text);
            // The test fails when nothing readable was on screen, such as after a blank launch.
            assertFalse(texts.isEmpty());
        } finally {
            FakeGoogleMaps.uninstall();
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view, or one clipped to no visible area, is skipped together with all its
        // children, so off-screen pager pages are not printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped so the printout lists only what a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
