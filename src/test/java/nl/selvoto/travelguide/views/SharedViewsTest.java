/*
 * Each test builds one of the app's shared views or widgets in code, often from a Robolectric
 * attribute set, drives it through its public methods and checks the visible result. Where layout
 * or animation matters, the main looper is drained or advanced first, so that queued work has run
 * before the check.
 */
package nl.selvoto.travelguide.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortavel.kit.view.CustomFontEditText;
import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.ui.animation.ExpandAnimation;
import nl.selvoto.travelguide.ui.view.HeaderFrameLayout;
import nl.selvoto.travelguide.ui.view.StateLessProgressDialog;
import nl.selvoto.travelguide.ui.view.indicatorradiogroup.IndicatorRadioGroup;
import nl.selvoto.travelguide.ui.view.indicatorradiogroup.RadioIndicatorButton;
import nl.selvoto.travelguide.ui.widget.EasyAdapter;
import nl.selvoto.travelguide.ui.widget.EasyViewHolder;
import nl.selvoto.travelguide.view.ColoredBackgroundView;
import nl.selvoto.travelguide.view.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's shared views and widgets, each on its own in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void customFontFromAStyleAttributeKeepsItsPlainStyle() {
        CustomFontEditText text = new CustomFontEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "regular").build(), android.R.attr.editTextStyle);
        assertEquals(Typeface.NORMAL, text.getTypeface().getStyle());
    }

    @Test
    public void expandAnimationMovesTheMarginOfItsDirection() {
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(200, 80));
        // Measured to exactly 200 by 80, so the animation reads fixed sizes; the view is never
        // attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // applyTransformation is driven directly at the halfway point; with the first direction
        // flag set, the right margin must end at -150.
        new ExpandAnimation(0, 1, 0, 1, view, true, false).applyTransformation(0.5f, new Transformation());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(-150, params.rightMargin);
        // With the other flag set and a height of 80 passed in, the bottom margin at the halfway
        // point must be -40, which is half of 80 negated.
        new ExpandAnimation(0, 1, 0, 1, view, false, true, 80).applyTransformation(0.5f, new Transformation());
        assertEquals(-40, params.bottomMargin);
    }

    @Test
    public void easyAdapterClickReportsTheRowsCurrentPosition() {
        List<String> clicked = new ArrayList<>();
        EasyAdapter<String, EasyViewHolder<String>> adapter = new EasyAdapter<String, EasyViewHolder<String>>() {
            @Override
            public EasyViewHolder<String> createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return new EasyViewHolder<String>(new TextView(parent.getContext())) {
                    @Override public void setup(View convertView, List<String> items, int position) {}
                    @Override public void update(List<String> items, int position) {}
                };
            }
        };
        adapter.setData(Arrays.asList("Beurs", "Blaak", "Zuidplein"));
        adapter.setOnEasyItemClickListener((v, items, position) -> clicked.add(items.get(position)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, the removal is laid out at once rather than animated.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The list is changed in place and only notified of the removal, so the click must report
        // the row's current position: the first row now holds Blaak, not Beurs.
        adapter.getData().remove(0);
        adapter.notifyItemRemoved(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Blaak"), clicked);

        // A null listener must be accepted; the click below passes if nothing throws.
        adapter.setOnEasyItemClickListener(null);
        list.getChildAt(0).performClick();
    }

    @Test
    public void coloredBackgroundTakesTheColorOfItsLayout() {
        ColoredBackgroundView view = new ColoredBackgroundView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ffffff").addAttribute(R.attr.BackgroundPaintColor, "#00ff00").build());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), view.getBackground().getColorFilter());
    }

    @Test
    public void headerLeavesTheBusWhenTakenOffTheScreenAndJoinsWhenBack() {
        HeaderFrameLayout header = new HeaderFrameLayout(activity);
        activity.setContentView(header);
        ((ViewGroup) header.getParent()).removeView(header);
        assertFalse(EventBus.getDefault().isRegistered(header));
        activity.setContentView(header);
        assertTrue(EventBus.getDefault().isRegistered(header));
    }

    @Test
    public void progressAfterADismissDoesNotCrash() {
        StateLessProgressDialog dialog = new StateLessProgressDialog(activity);
        dialog.set("Saving", "Please wait", 10);
        // Setting progress after a dismissal must not throw; the test has no assertion.
        dialog.dismissDialog();
        dialog.set("Saving", "Please wait", 20);
    }

    @Test
    public void hiddenFloatingButtonIsVisibleWhileItGrowsBack() {
        FloatingActionButton button = new FloatingActionButton(activity);
        button.forceHide(true);
        // One second lets the hide run to its end before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, button.getVisibility());
        button.hide(false);
        // Showing the button again must make it visible at once, while it grows back.
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void uncheckingTheCheckedButtonSelectsNothing() {
        IndicatorRadioGroup group = new IndicatorRadioGroup(activity);
        group.addView(new RadioIndicatorButton(activity));
        group.addView(new RadioIndicatorButton(activity));
        List<Integer> selected = new ArrayList<>();
        group.setCheckedChangedListener(selected::add);
        group.setCheckedIndex(1);
        // Unchecking the checked button must not report a second change: the listener keeps only
        // the 1 from setCheckedIndex, and the index goes to -1.
        group.setButtonChecked(group.getChildAt(1).getId(), false);
        assertEquals(Arrays.asList(1), selected);
        assertEquals(-1, group.getCheckedIndex());
    }
}
