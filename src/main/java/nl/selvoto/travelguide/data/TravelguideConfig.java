/*
 * Holds one app build's configuration as a single static instance, plus settings loaded from a
 * properties file on the class path. The protected constructor loads the file and then publishes
 * the object as instance, so getInstance returns null until a subclass has been constructed. The
 * four transit getters read those settings. Everything else is abstract, for each build to answer.
 */
package nl.selvoto.travelguide.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import nl.selvoto.travelguide.model.other.ItinerarySummaryStyler;
import nl.selvoto.travelguide.ui.decorator.VehiclePositionDecorator;

/**
 * The process-wide configuration of one app build. Constructing a subclass registers it as the
 * instance, so the application's {@code new RetConfig()} is the whole set-up.
 * <p>
 * Values that only the transit service issues (request signing, application id, weather token)
 * are read from the settings file {@code /transit-api.properties} on the class path.
 */
public abstract class TravelguideConfig {

    /**
     * The leading slash makes Class.getResourceAsStream treat this as an absolute class-path name,
     * not one relative to this package.
     */
    public static final String SETTINGS_RESOURCE = "/transit-api.properties";

    /**
     * Public and mutable: the most recently constructed subclass wins, and the value is null
     * before any has been constructed.
     */
    public static TravelguideConfig instance;

    public static TravelguideConfig getInstance() {
        return instance;
    }

    private final Properties settings = new Properties();

    protected TravelguideConfig() {
        try (InputStream in = TravelguideConfig.class.getResourceAsStream(SETTINGS_RESOURCE)) {
            // A missing file leaves the settings empty rather than failing; only a read error
            // throws.
            if (in != null) settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS_RESOURCE, e);
        }
        // Assigned last, so an IOException leaves any earlier instance in place. This runs before
        // the subclass's field initialisers and constructor body.
        instance = this;
    }

    protected String setting(String key) {
        // A key absent from the file, or a missing file, yields an empty string, never null.
        return settings.getProperty(key, "");
    }

    // ---- transit service ----
    public String getAppId() {
        return setting("app.id");
    }

    public String getHmacKey() {
        return setting("hmac.key");
    }

    public String getHmacUsername() {
        return setting("hmac.username");
    }

    public String getWeatherAccessToken() {
        return setting("weather.token");
    }

    public abstract String getAgencyName();

    public abstract String getAgencyLongName();

    public abstract String getSearchAgencyIds();

    public abstract String getLocationBias();

    // ---- main screen ----
    public abstract int getBottomBarMenu();

    public abstract void adjustBottomBarIconIfApplicable(BottomNavigationView bottomNavigationView);

    public abstract FragmentPagerAdapter createTabbedPagerAdapter(FragmentManager fragmentManager, Context context);

    public abstract boolean shouldShowUpdatedDialog(Context context);

    // ---- account ----
    public abstract boolean isResetPasswordEnabled();

    public abstract String getCustomForgotPasswordUrl();

    public abstract Intent getRegisterUserIntent(Context context);

    public abstract String getPrivacyUrl(Context context);

    public abstract Class<? extends Activity> getProfileActivityClass();

    public abstract boolean hasAnonymousLogin();

    public abstract String getServiceName();

    public abstract int getNotificationsHeader();

    public abstract boolean hasLineNotificationOptionsInSettings();

    // ---- stops, lines and maps ----
    public abstract VehiclePositionDecorator getVehiclePositionDecorator();

    public abstract boolean hasOVBikeAndPR();

    public abstract boolean getFilterOnAgency();

    public abstract boolean hasColoredSubway();

    public abstract boolean hasTransfersEnabled();

    public abstract boolean isRouteDirectionTimeEnabled();

    public abstract boolean showFullName();

    public abstract boolean styleMap();

    // ---- detours and search ----
    public abstract boolean hasSubways();

    public abstract boolean hasTrams();

    public abstract boolean hasFerries();

    public abstract boolean hasElevators();

    public abstract int[] getDetourTypes();

    public abstract boolean shouldShowDetours();

    public abstract boolean focusSearchField();

    // ---- departures ----
    public abstract boolean hasBikesSupport();

    public abstract int getBikeIcon();

    public abstract boolean showWeatherInfo();

    // ---- planner ----
    public abstract boolean hasTicketSupport();

    public abstract boolean hasWebTicketSupport();

    public abstract boolean hasFollowTrip();

    public abstract boolean hasOVMiles();

    public abstract String getOVMilesUrl();

    public abstract ItinerarySummaryStyler newItinerarySummaryStyler();

    public abstract ItinerarySummaryStyler newItinerarySummaryFollowRouteStyler();

    public abstract boolean has9292Support();

    public abstract boolean isFlexAvailable();

    public abstract String getFlexName();

    public abstract boolean showPlannerExplanation();

    public abstract boolean hasFirstLastMileEnabled();

    // ---- support ----
    public abstract int getSupportEmailAddress();

    public abstract String getBuildConfigVersionName();
}
