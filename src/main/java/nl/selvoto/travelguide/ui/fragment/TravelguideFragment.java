/*
 * Base fragment that fixes a call order for subclasses: onCreateView delegates to generateView,
 * onViewCreated injects views with RoboGuice and then calls setupView and setupData, and onResume
 * calls updateView through invalidateView when the activity is alive and not finishing. Non-view
 * members are injected earlier in onCreate. Screen tracking runs on resume and when the fragment
 * becomes visible, using getScreenName, which throws unless overridden when the host activity has
 * automatic tracking turned off. The shared CompositeDisposable is cleared in onDestroy.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.NotImplementedError;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;

import roboguice.RoboGuice;

public abstract class TravelguideFragment extends Fragment {

    /**
     * getClass() returns the runtime subclass, so this holds the concrete fragment's simple name.
     */
    public final String className = getClass().getSimpleName();

    /**
     * clear() in onDestroy disposes everything added so far but, unlike dispose(), lets new
     * disposables be added later.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract View generateView(LayoutInflater inflater, ViewGroup container);

    public abstract void setupView();

    public abstract void setupData();

    public abstract void updateView();

    /**
     * True only when attached to an activity that is not finishing and the caller's visible flag
     * is true.
     */
    public final boolean isActive(boolean visible) {
        return getActivity() != null && !getActivity().isFinishing() && visible;
    }

    public String getScreenName() {
        // Subclasses must override this when the activity does not track screens automatically.
        if (getActivity() instanceof TravelguideBaseActivity && !((TravelguideBaseActivity) getActivity()).isAutoTrackingEnabled()) {
            throw new NotImplementedError();
        }
        return null;
    }

    public void invalidateView() {
        if (isActive(true)) {
            updateView();
        }
    }

    /**
     * A no-op while detached, since there is no context to reach the application.
     */
    public void logEvent(String event, String... params) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ((TravelguideApplication)context.getApplicationContext()).logEvent(event, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views do not exist yet, so only non-view members are injected here; views follow in
        // onViewCreated.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
        Log.i(getClass().getSimpleName(), "onCreate: Opening " + className);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return generateView(inflater, container);
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden pages such as non-current ViewPager tabs are tracked later by setUserVisibleHint
        // instead.
        if (getUserVisibleHint()) {
            trackScreen();
        }

        invalidateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View injection must precede setupView, which subclasses use to touch the injected views.
        RoboGuice.getInjector(getActivity()).injectViewMembers(this);
        setupView();
        setupData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackScreen();
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    public void trackScreen() {
        // A null name means this screen is not tracked; a subclass that does not override
        // getScreenName may throw here instead.
        if (getScreenName() == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof TravelguideBaseActivity) {
            ((TravelguideBaseActivity) activity).trackScreen(getScreenName());
        }
    }
}
