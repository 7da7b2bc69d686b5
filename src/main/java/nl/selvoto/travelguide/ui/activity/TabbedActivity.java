/*
 * Main tabbed screen: a ViewPager whose adapter and bottom navigation menu both come from
 * TravelguideConfig, kept in step with each other in both directions. If onboarding is not
 * finished it redirects and closes before building any views. Back, Up and tab changes are not
 * handled here but posted on the EventBus with the current tab index. While resumed it subscribes
 * to EventBus, watches connectivity to show or hide a no-internet banner, and checks Google Play
 * services. Alert intents, on launch or later, either open a web link or go to the stop details
 * view model.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.detours.DetoursDetailActivity;
import nl.selvoto.travelguide.event.OnBackPressedEvent;
import nl.selvoto.travelguide.event.TabSelectedEvent;
import nl.selvoto.travelguide.event.TabUnselectedEvent;
import nl.selvoto.travelguide.event.TravelguideSyncUserEvent;
import nl.selvoto.travelguide.extensions.ActivityExtensionsKt;
import nl.selvoto.travelguide.notifications.NotificationsSettingsActivity;
import nl.selvoto.travelguide.stop.StopDetailsViewModel;
import nl.selvoto.travelguide.ui.dialog.UpdateDialog;

public class TabbedActivity extends TravelguideBaseActivity {

    public static final String EXTRA_ALERT_URL = "extra_url";

    public static final String EXTRA_ROUTE_TYPE = "extra_route_type";

    public static final String EXTRA_TAB = "extra_tab";

    public static final String EXTRA_NOTIFICATION = "extra_notification";

    public static final String ONBOARDING_ACTION = "nl.selvoto.travelguide.ONBOARDING";

    public static final String PREFS_ONBOARDING_FINISHED = "onboarding_finished";

    public ViewPager viewPager;

    public BottomNavigationView bottomNavigation;

    public TextView noInternetView;

    public ConnectivityManager.NetworkCallback networkCallback;

    public FragmentPagerAdapter pagerAdapter;

    public StopDetailsViewModel stopDetailsViewModel;

    public Menu optionsMenu;

    /**
     * Index of the page last reported by the pager listener. It starts at 0 and is sent with every
     * back, tab-selected and tab-unselected event.
     */
    public int currentTab;

    /**
     * Read once when the activity object is constructed, so a flag written later is seen only by a
     * new TabbedActivity instance.
     */
    public Boolean onboardingFinished = TravelguideApplication.daggerComponent.sharedPreferences().getBoolean(PREFS_ONBOARDING_FINISHED, false);

    /**
     * super.onBackPressed is never called, so back never closes the activity by itself;
     * subscribers to OnBackPressedEvent decide what happens.
     */
    @Override
    public void onBackPressed() {

        // Post the backpressed event so the event listeners can use it to process the back event
        EventBus.getDefault().post(new OnBackPressedEvent(currentTab));

    }

    /**
     * The menu is kept so that onEvent can swap the profile icon later; until this runs
     * optionsMenu is null and sync events change nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.tabbed_anonymous_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EventBus handler, received only between onResume and onPause. It shows the profile-on icon
     * when the event carries a sync user and the profile-off icon otherwise, even for a null
     * event.
     */
    public void onEvent(TravelguideSyncUserEvent event) {
        if (optionsMenu != null) {

            int iconId = R.drawable.ic_menu_profile_off;

            if (event != null && event.getTravelguideSyncUser() != null) {

                iconId = R.drawable.ic_menu_profile_on;
            }

            MenuItem item = optionsMenu.findItem(R.id.mnProfile);
            item.setIcon(iconId);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already running instance reacts to a new alert intent in the same way that setupView
        // handles the launching one.
        handleIntent(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // This is for the back button, pass on the back event
        if (id == android.R.id.home) {

            // Pass on the onBackPressed event to the event handler
            EventBus.getDefault().post(new OnBackPressedEvent(currentTab));
            return true;
        } else if (id == R.id.mnProfile) {

            Intent intent = new Intent(this, NotificationsSettingsActivity.class);
            startActivity(intent);

            return true;
        }

        // Any other item is reported as not handled, without consulting the base class.
        return false;
    }

    @Override
    public void onPause() {

        // If supported, unregister the network callback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback != null) {

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }

        // Paired with the register call at the end of onResume, so events are delivered only while
        // the screen is in the foreground.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {

        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // Determine if NetworkCallback must be implemented, check the SDK version:
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            // Before Android N there is no default network callback, so connectivity is checked
            // once per resume and reported with a dialog instead of the banner.
            boolean isAvailable = (info != null && info.isConnectedOrConnecting());

            if (!isAvailable) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.no_internet_title)
                        .setMessage(R.string.no_internet_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        } else {

            // Show the no internet view; the network callback hides it once a network is available
            if (info == null || !info.isConnected()) {

                noInternetView.setVisibility(View.VISIBLE);
            }

            // Only set up the network callback if it has not been set up yet
            if (networkCallback == null) {

                // Instantiate objects
                noInternetView = findViewById(R.id.noInternet);
                // Created once and reused across resumes. Its methods are called off the main
                // thread, so each visibility change is posted with runOnUiThread.
                networkCallback = new ConnectivityManager.NetworkCallback() {

                    @Override
                    public void onAvailable(Network network) {

                        runOnUiThread(() -> hideNoInternetView());

                        super.onAvailable(network);
                    }

                    @Override
                    public void onLost(Network network) {

                        runOnUiThread(() -> showNoInternetView());

                        super.onLost(network);
                    }

                    private void showNoInternetView() {

                        noInternetView.setVisibility(View.VISIBLE);
                    }

                    private void hideNoInternetView() {

                        noInternetView.setVisibility(View.GONE);
                    }
                };
            }

            // Set the callback
            manager.registerDefaultNetworkCallback(networkCallback);
        }

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int code = availability.isGooglePlayServicesAvailable(getApplicationContext());
        // Any result other than SUCCESS shows the Play services error dialog, and dismissing it
        // finishes the activity through onErrorDialogDismissed.
        if (code != ConnectionResult.SUCCESS) {
            final Dialog error = GooglePlayServicesUtil.getErrorDialog(code, this, 123, this::onErrorDialogDismissed);
            error.show();
        }

        EventBus.getDefault().register(this);

        super.onResume();
    }

    @Override
    public void setupView() {

        // Set before the base class's onStart reads the flag, so automatic tracking stays off and
        // onResume skips trackCurrentScreen for this screen.
        autoTrackingEnabled = false;

        // Without finished onboarding, an implicit ONBOARDING_ACTION intent limited to this app's
        // package is started. The activity then finishes and returns before the view model, layout
        // and pager are set up.
        if (!onboardingFinished) {

            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction(ONBOARDING_ACTION);
            startActivity(intent);

            finish();
            return;
        }

        stopDetailsViewModel = ViewModelProviders.of(this).get(StopDetailsViewModel.class);
        // Each non-null, non-empty list emitted by the alert LiveData opens its first element in
        // DetoursDetailActivity.
        stopDetailsViewModel.getShowAlert().observe(this, this::openDetoursDetail);

        // A window feature must be requested before setContentView, which is why this call
        // precedes the layout.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_tabbed);

        getSupportActionBar().setElevation(0);

        viewPager = findViewById(R.id.pager);
        bottomNavigation = findViewById(R.id.bottomNav);
        noInternetView = findViewById(R.id.noInternet);
        bottomNavigation.inflateMenu(TravelguideConfig.getInstance().getBottomBarMenu());

        TravelguideConfig.getInstance().adjustBottomBarIconIfApplicable(bottomNavigation);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_ab_up_compat);

        final Menu menu = bottomNavigation.getMenu();

        // The pager position indexes the bottom menu directly, so the adapter pages and menu items
        // need the same order and count. The unselected event goes out with the old currentTab
        // before it is overwritten, and the selected event then carries the new position.
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

                // Update bottom navigation, and make sure title is set on the action bar.
                MenuItem menuItem = menu.getItem(position);
                bottomNavigation.setSelectedItemId(menuItem.getItemId());

                // Send a tab unselected event so the event handler can do some clean up
                EventBus.getDefault().post(new TabUnselectedEvent(currentTab));
                currentTab = position;
                actionBar.setTitle(pagerAdapter.getPageTitle(currentTab));

                EventBus.getDefault().post(new TabSelectedEvent(position));
            }
        };

        pagerAdapter = TravelguideConfig.getInstance().createTabbedPagerAdapter(getSupportFragmentManager(), getApplicationContext());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps up to two pages on each side of the current one alive; with three pages, for
        // example, none is destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(2);

        // Finds the tapped item's index by comparing ids and jumps there without smooth scrolling;
        // an unmatched id leaves the page unchanged. Returning true always marks the item as
        // selected.
        bottomNavigation.setOnNavigationItemSelectedListener((item) -> {

            int total = menu.size();
            for (int i = 0; i < total; i++) {
                if (menu.getItem(i).getItemId() == item.getItemId()) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }

            return true;
        });

        // The page-change listener does not fire for the initial page 0, so its title is set
        // directly here.
        actionBar.setTitle(pagerAdapter.getPageTitle(0));

        // check if tab is specified in intent
        if (getIntent().hasExtra(EXTRA_TAB)) {
            // Moves only when the extra is present. A move goes through the page-change listener,
            // which posts the tab events and updates the title; staying on page 0 triggers
            // nothing.
            viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, 0));
        }

        // show_update_dialog is written false in the default preferences right after the dialog is
        // shown, not when it is dismissed.
        if (TravelguideConfig.getInstance().shouldShowUpdatedDialog(getApplicationContext())) {

            //Show update dialog
            UpdateDialog dialog = UpdateDialog.getInstance();
            dialog.show(getSupportFragmentManager(), "UpdateDialog");

            PreferenceManager
                    .getDefaultSharedPreferences(TabbedActivity.this)
                    .edit()
                    .putBoolean("show_update_dialog", false)
                    .apply();
        }

        // Handle intent
        handleIntent(getIntent());
    }

    @Override
    public void setupData() {
    }

    @Override
    public void updateView() {
    }

    /**
     * Observer for the alert list. Null or empty lists are ignored; otherwise only the first
     * element is cast to Serializable and passed as EXTRA_ITEM.
     */
    private void openDetoursDetail(List<?> item) {

        if (item != null && !item.isEmpty()) {

            Object detourItem = item.get(0);
            startActivity(new Intent(getApplicationContext(), DetoursDetailActivity.class).putExtra(DetoursDetailActivity.EXTRA_ITEM, (Serializable) detourItem));
        }
    }

    /**
     * The activity finishes whenever the Play services error dialog goes away.
     */
    private void onErrorDialogDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Only the ACTION_ALERT action is handled; other actions and intents without an action are
     * ignored. A null alert extra still selects the first tab but does nothing else. A value that
     * Patterns.WEB_URL matches in full opens as a link; any other value switches to page 2 and
     * goes to stopDetailsViewModel.
     */
    private void handleIntent(Intent intent) {

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "nl.selvoto.travelguide.ACTION_ALERT": {

                    // Focus on the first tab
                    viewPager.setCurrentItem(0);

                    // Check if the URL is a web url or that it is just a alert id
                    String alert = intent.getStringExtra(EXTRA_ALERT_URL);
                    if (alert != null) {
                        Matcher matcher = Patterns.WEB_URL.matcher(alert);
                        if (matcher.matches()) {

                            // If the alert is a link to an URL, the user should be redirected
                            ActivityExtensionsKt.launchUrl(this, alert);
                        } else {

                            // Otherwise, switch to the third tab and let the view model handle the alert
                            viewPager.setCurrentItem(2);
                            stopDetailsViewModel.onAlertClicked(alert);
                        }
                    }
                }
            }
        }
    }
}
