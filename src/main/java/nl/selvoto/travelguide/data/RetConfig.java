/*
 * Fills in TravelguideConfig for one agency's build, mostly with constant answers. Feature
 * switches return fixed booleans, and the rest return resource ids, build constants, fixed URLs or
 * new objects. Creating it runs the base constructor, which loads the transit settings and makes
 * this object the process-wide instance. Only shouldShowUpdatedDialog reads anything at call time.
 */
package nl.selvoto.travelguide.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import nl.selvoto.travelguide.R;
import nl.selvoto.travelguide.app.BuildConfig;
import nl.selvoto.travelguide.app.ui.decorator.HtmVehiclePositionDecorator;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.other.ItinerarySummaryStyler;
import nl.selvoto.travelguide.ret.adapter.RetTabbedPagerAdapter;
import nl.selvoto.travelguide.ui.activity.ProfileActivity;
import nl.selvoto.travelguide.ui.decorator.VehiclePositionDecorator;

/**
 * This app's values: agency RET, four tabs, account login through MijnRET.
 */
public class RetConfig extends TravelguideConfig {

    @Override
    public String getAgencyName() {
        // Name, long name and search agency ids all return the same build constant.
        return BuildConfig.AGENCY_ID;
    }

    @Override
    public String getAgencyLongName() {
        return BuildConfig.AGENCY_ID;
    }

    @Override
    public String getSearchAgencyIds() {
        return BuildConfig.AGENCY_ID;
    }

    @Override
    public String getLocationBias() {
        // A fixed comma-separated pair of numbers, handed out as one string.
        return "51.9225,4.4792";
    }

    @Override
    public int getBottomBarMenu() {
        return R.menu.bottom_navigation;
    }

    /**
     * Empty, so the bottom bar keeps the icons its menu defines.
     */
    @Override
    public void adjustBottomBarIconIfApplicable(BottomNavigationView bottomNavigationView) {
    }

    @Override
    public FragmentPagerAdapter createTabbedPagerAdapter(FragmentManager fragmentManager, Context context) {
        // Returns a new adapter on every call, bound to the given fragment manager.
        return new RetTabbedPagerAdapter(fragmentManager, context);
    }

    /**
     * True until the main screen has shown the dialog once and stored false.
     */
    @Override
    public boolean shouldShowUpdatedDialog(Context context) {
        // Read fresh on each call, so a stored false takes effect without a restart.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_update_dialog", true);
    }

    @Override
    public boolean isResetPasswordEnabled() {
        return true;
    }

    @Override
    public String getCustomForgotPasswordUrl() {
        return "https://account.transit.example/forgot-password";
    }

    @Override
    public Intent getRegisterUserIntent(Context context) {
        // A view intent for a web address, so registration opens outside the app in whatever
        // handles the link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.transit.example/register"));
    }

    @Override
    public String getPrivacyUrl(Context context) {
        // Fully qualified because the imported R belongs to a different package; this string comes
        // from the app module's resources.
        return context.getString(nl.selvoto.travelguide.app.R.string.privacy_url);
    }

    @Override
    public Class<? extends Activity> getProfileActivityClass() {
        return ProfileActivity.class;
    }

    @Override
    public boolean hasAnonymousLogin() {
        return false;
    }

    @Override
    public String getServiceName() {
        return "MijnRET";
    }

    @Override
    public int getNotificationsHeader() {
        return R.drawable.notifications_header;
    }

    @Override
    public boolean hasLineNotificationOptionsInSettings() {
        return true;
    }

    @Override
    public VehiclePositionDecorator getVehiclePositionDecorator() {
        // Returns a new decorator on every call; no instance is cached.
        return new HtmVehiclePositionDecorator();
    }

    @Override
    public boolean hasOVBikeAndPR() {
        return true;
    }

    @Override
    public boolean getFilterOnAgency() {
        return true;
    }

    @Override
    public boolean hasColoredSubway() {
        return true;
    }

    @Override
    public boolean hasTransfersEnabled() {
        return true;
    }

    @Override
    public boolean isRouteDirectionTimeEnabled() {
        return true;
    }

    @Override
    public boolean showFullName() {
        return false;
    }

    @Override
    public boolean styleMap() {
        return false;
    }

    @Override
    public boolean hasSubways() {
        return true;
    }

    @Override
    public boolean hasTrams() {
        return true;
    }

    @Override
    public boolean hasFerries() {
        return true;
    }

    @Override
    public boolean hasElevators() {
        return true;
    }

    /**
     * Route types as TripModeUtils knows them: subway, tram, bus, ferry and 998 for elevators.
     */
    @Override
    public int[] getDetourTypes() {
        // Returns a new array on every call, so a caller changing it does not affect later calls.
        return new int[]{Route.MODE_SUBWAY, Route.MODE_TRAM, Route.MODE_BUS, Route.MODE_FERRY, Alert.DETOUR_TYPE_ELEVATOR};
    }

    @Override
    public boolean shouldShowDetours() {
        return true;
    }

    @Override
    public boolean focusSearchField() {
        return true;
    }

    @Override
    public boolean hasBikesSupport() {
        return true;
    }

    @Override
    public int getBikeIcon() {
        return R.drawable.ic_default_bike;
    }

    @Override
    public boolean showWeatherInfo() {
        return true;
    }

    @Override
    public boolean hasTicketSupport() {
        // In-app tickets are off while web tickets are on.
        return false;
    }

    @Override
    public boolean hasWebTicketSupport() {
        return true;
    }

    @Override
    public boolean hasFollowTrip() {
        return true;
    }

    @Override
    public boolean hasOVMiles() {
        return false;
    }

    @Override
    public String getOVMilesUrl() {
        // null, consistent with hasOVMiles returning false.
        return null;
    }

    @Override
    public ItinerarySummaryStyler newItinerarySummaryStyler() {
        // Both styler factories return null instead of a styler.
        return null;
    }

    @Override
    public ItinerarySummaryStyler newItinerarySummaryFollowRouteStyler() {
        return null;
    }

    @Override
    public boolean has9292Support() {
        return false;
    }

    @Override
    public boolean isFlexAvailable() {
        return true;
    }

    @Override
    public String getFlexName() {
        return "RET Flex";
    }

    @Override
    public boolean showPlannerExplanation() {
        return true;
    }

    @Override
    public boolean hasFirstLastMileEnabled() {
        return true;
    }

    @Override
    public int getSupportEmailAddress() {
        // A string resource id from the app module, not the address text; it has to be resolved
        // against resources to get the text.
        return nl.selvoto.travelguide.app.R.string.ret_feedback_mail;
    }

    @Override
    public String getBuildConfigVersionName() {
        // Comes from the same app-module BuildConfig that supplies AGENCY_ID.
        return BuildConfig.VERSION_NAME;
    }
}
