/*
 * Shows or hides the small loading indicator child with id pbLoadingSmall in response to
 * HeaderLoadingEvent on the default greenrobot EventBus. Each constructor registers the view.
 * onAttachedToWindow registers it again when it is not registered, and onDetachedFromWindow
 * unregisters it. Registering replays any sticky HeaderLoadingEvent. No update happens unless
 * setLoadingListenerEnabled(true) has been called.
 */
package nl.selvoto.travelguide.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.event.HeaderLoadingEvent;
import nl.selvoto.travelguide.event.SavedSubscriptionChangesEvent;

public class HeaderFrameLayout extends FrameLayout {

    public View loadingView;
    public boolean loadingListenerEnabled;
    public boolean pendingVisibilityUpdate;

    public HeaderFrameLayout(Context context) {
        super(context);
        registerEventBus();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerEventBus();
    }

    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerEventBus();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerEventBus();
    }

    public final void registerEventBus() {
        EventBus.getDefault().register(this);

        HeaderLoadingEvent headerLoadingEvent = EventBus.getDefault().getStickyEvent(HeaderLoadingEvent.class);

        // Inside a constructor loadingListenerEnabled is still false, so the sticky replay takes
        // effect only when onAttachedToWindow registers again after the listener was enabled.
        if (headerLoadingEvent != null && loadingListenerEnabled) {
            onEvent(headerLoadingEvent);
        }
    }

    /**
     * The bus holds the view while it is registered, so it leaves the bus when it leaves the window
     * and registers again, with the sticky event, when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public boolean isLoadingListenerEnabled() {
        return loadingListenerEnabled;
    }

    public void onEvent(SavedSubscriptionChangesEvent savedSubscriptionChangesEvent) {
    }

    public void onEvent(HeaderLoadingEvent headerLoadingEvent) {
        View pbLoadingSmall = findViewById(R.id.pbLoadingSmall);

        // The cached loadingView only decides whether the update may run, and the visibility is
        // set on the view just looked up with the same id.
        if (loadingView == null) {
            loadingView = findViewById(R.id.pbLoadingSmall);
        }

        // A not-loading event always hides the indicator when enabled. A loading event shows it
        // only while pendingVisibilityUpdate is true. Clearing the flag afterwards means later
        // loading events are ignored until it is set again.
        if (loadingView != null && loadingListenerEnabled && (pendingVisibilityUpdate || !headerLoadingEvent.isLoading())) {
            pbLoadingSmall.setVisibility(headerLoadingEvent.isLoading() ? View.VISIBLE : View.GONE);
            pendingVisibilityUpdate = false;
        }
    }

    public void setLoadingListenerEnabled(boolean loadingListenerEnabled) {
        this.loadingListenerEnabled = loadingListenerEnabled;
    }
}
