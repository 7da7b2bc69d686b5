/*
 * Shows the details of a transport facility: its name, its distance from the device, its weekly
 * opening hours with today's day highlighted, its number of available bicycles and its tariff.
 * getInstance wraps a PublicTransportBicyclesInfo in a parcelable ExtraTransportServiceInfo
 * argument, and onViewCreated reads that argument into info and fills the injected views. onResume
 * starts location updates from the application's GoogleApiClient, which feed onLocationChanged and
 * so formatDistance; this needs a connected client and both location permissions. onPause stops
 * those updates. Tariff text is cleaned up and translated by looking up Dutch strings while the
 * shared Resources locale is briefly switched.
 */
package nl.selvoto.travelguide.app.ui.fragment;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.Calendar;
import java.util.Locale;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.app.R;
import nl.selvoto.travelguide.app.model.ExtraTransportServiceInfo;
import nl.selvoto.travelguide.app.model.ExtraTransportServiceInfoOpeningHours;
import nl.selvoto.travelguide.app.model.PublicTransportBicyclesInfo;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ExtraTransportServiceFragment extends RoboFragment implements
        LocationListener, View.OnClickListener {

    public static final String EXTRA_PUBLIC_TRANSPORT_INFO = "extra_public_transport_info";
    /**
     * Set in onViewCreated; formatDistance reads it for the facility coordinates, and location
     * updates only start in onResume, after the view has been created.
     */
    public ExtraTransportServiceInfo info;

    @InjectView(R.id.txtTitle)
    public TextView titleText;

    @InjectView(R.id.txtvName)
    public TextView nameText;

    @InjectView(R.id.txtvDistance)
    public TextView distanceText;

    @InjectView(R.id.imgvLocation)
    public ImageView locationIcon;

    @InjectView(R.id.imgvClock)
    public ImageView clockIcon;

    @InjectView(R.id.monLabel)
    public TextView mondayLabel;

    @InjectView(R.id.monTimes)
    public TextView mondayTimes;

    @InjectView(R.id.tueLabel)
    public TextView tuesdayLabel;

    @InjectView(R.id.tueTimes)
    public TextView tuesdayTimes;

    @InjectView(R.id.wedLabel)
    public TextView wednesdayLabel;

    @InjectView(R.id.wedTimes)
    public TextView wednesdayTimes;

    @InjectView(R.id.thuLabel)
    public TextView thursdayLabel;

    @InjectView(R.id.thuTimes)
    public TextView thursdayTimes;

    @InjectView(R.id.friLabel)
    public TextView fridayLabel;

    @InjectView(R.id.friTimes)
    public TextView fridayTimes;

    @InjectView(R.id.satLabel)
    public TextView saturdayLabel;

    @InjectView(R.id.satTimes)
    public TextView saturdayTimes;

    @InjectView(R.id.sunLabel)
    public TextView sundayLabel;

    @InjectView(R.id.sunTimes)
    public TextView sundayTimes;

    @InjectView(R.id.imgvBike)
    public ImageView bikeIcon;

    @InjectView(R.id.txtvAvailabilityCount)
    public TextView availabilityCount;

    @InjectView(R.id.txtvAvailability)
    public TextView availabilityText;

    @InjectView(R.id.imgvTariff)
    public ImageView tariffIcon;

    @InjectView(R.id.txtvTariff)
    public TextView tariffText;

    @InjectView(R.id.txtvTariffFree)
    public TextView tariffFreeText;

    @InjectView(R.id.llTariffWrapper)
    public LinearLayout tariffWrapper;

    @InjectView(R.id.rlTimes)
    public LinearLayout openingTimesWrapper;

    @InjectView(R.id.llNoOpeningTimesWrapper)
    public LinearLayout noOpeningTimesWrapper;

    @InjectView(R.id.vNoOpeningTimesDivider)
    public View noOpeningTimesDivider;

    @InjectView(R.id.txtvNoOpeningTimes)
    public TextView noOpeningTimesText;

    @InjectView(R.id.imgvNoOpeningTimesClock)
    public ImageView noOpeningTimesIcon;

    @InjectView(R.id.llRtWrapper)
    public LinearLayout realtimeWrapper;
    @InjectView(R.id.imgvRtIcon)
    public ImageView realtimeIcon;
    @InjectView(R.id.txtRtPlaces)
    public TextView realtimePlaces;
    @InjectView(R.id.vRtDivider)
    public View realtimeDivider;

    @InjectView(R.id.llEvWrapper)
    public LinearLayout evWrapper;
    @InjectView(R.id.imgvEvIcon)
    public ImageView evIcon;
    @InjectView(R.id.txtEvPlaces)
    public TextView evPlaces;
    @InjectView(R.id.vEvDivider)
    public View evDivider;

    public static ExtraTransportServiceFragment getInstance(PublicTransportBicyclesInfo info) {
        ExtraTransportServiceFragment fragment = new ExtraTransportServiceFragment();
        Bundle args = new Bundle();

        // The bicycle info is converted into the parcelable type so it can travel in the
        // fragment's arguments Bundle.
        ExtraTransportServiceInfo extraInfo = new ExtraTransportServiceInfo(info);
        args.putParcelable(EXTRA_PUBLIC_TRANSPORT_INFO, extraInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public final String formatDistance(Location location) {
        // The great-circle distance in meters between the device and the facility.
        double distanceInDouble = SphericalUtil.computeDistanceBetween(new LatLng(location.getLatitude(), location.getLongitude()),
                new LatLng(info.getLocationLat(), info.getLocationLon()));
        String distanceString;
        // At 1000 m or more, the distance is rounded to the nearest kilometer by adding 0.5 and
        // truncating: 1499 m gives 1 and 1500 m gives 2.
        if (distanceInDouble >= 1000.0d) {
            distanceString = getResources().getString(R.string.distance_in_kilometers,
                    String.valueOf((int) ((distanceInDouble / 1000.0d) + 0.5d)));
        } else {
            // Below 1000 m, the distance is rounded down to a multiple of 50, so 437.8 m gives
            // 400. The remainder added on the next line is then zero.
            distanceInDouble -= (distanceInDouble % 50.0d);
            int distanceRoundedInt = (int) (distanceInDouble + (distanceInDouble % 50.0d));
            distanceString = getResources().getString(R.string.distance_in_meters_normal,
                    String.valueOf(distanceRoundedInt));
        }
        return distanceString;
    }

    public final String translateTariff(String input) {
        // Repair mis-encoded UTF-8 characters
        String output = input.replace("\u00e2\u201a\u00ac", "\u20ac");
        output = output.replace("\u00c3\u00a9", "\u00e9");

        // A tariff that ends with this suffix only has the suffix replaced by the localized
        // per-hour text, and whole-word translation is skipped.
        if (output.endsWith("per uur")) {
            return output.replace("per uur", getString(R.string.park_and_ride_tariff_per_hour));
        }

        return translateTariffWord(output);
    }

    public final String translateTariffWord(String input) {
        // Get locale for translations and nl locale
        final Resources res = getResources();
        final Configuration conf = res.getConfiguration();
        final Locale defaultLocale = conf.locale;
        // The app's shared Resources configuration is switched to nl so that getString returns the
        // Dutch texts of the listed ids. It has to be restored before the final lookup, or the
        // returned translation would also be Dutch.
        conf.locale = new Locale("nl"); // yes, we are forcing nl
        res.updateConfiguration(conf, null);

        // The words that have a translation
        final int[] translationIds = {
                R.string.park_and_ride_tariff_trans_1,
                R.string.park_and_ride_tariff_trans_2
        };

        // Collect the Dutch texts of the translations
        String[] nlWords = new String[translationIds.length];
        for (int i = 0; i < translationIds.length; i++) {
            nlWords[i] = res.getString(translationIds[i]).toLowerCase().trim();
        }

        // Restore initial locale
        conf.locale = defaultLocale;
        res.updateConfiguration(conf, null);

        // Loop over the Dutch texts; if the input matches one,
        // return its translation in the current locale.
        for (int i = 0; i < nlWords.length; i++) {
            // Both sides are lowercased and trimmed, and the first match returns the
            // current-locale text of that id; input that matches nothing is returned unchanged.
            if (nlWords[i].equals(input.toLowerCase().trim())) {
                return getString(translationIds[i]);
            }
        }

        return input;
    }

    public final void setOpeningHours(TextView view, ExtraTransportServiceInfoOpeningHours oh) {
        // Shows the times as "opening - closing", using whatever strings the entry holds.
        view.setText(String.format("%s - %s", oh.getOpeningTime(),
                oh.getClosingTime()));
    }

    public final void setDayHours(final TextView label, final TextView times,
                             ExtraTransportServiceInfoOpeningHours oh, String dayOfWeek, int dayOfWeekId, int dayOfTheWeek) {
        // An entry fills a row only when its day name equals the lowercase English name exactly,
        // and the case must match too. The row is highlighted when that day's Calendar constant is
        // today.
        if (dayOfWeek.equals(oh.getDayOfWeek())) {
            setOpeningHours(times, oh);

            if (dayOfTheWeek == dayOfWeekId) {
                highlightViews(label, times);
            }
        }
    }

    public final void highlightViews(TextView... views) {
        for (TextView view : views) {
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color_main));
        }
    }

    public Drawable getColoredDrawable(@DrawableRes int drawableId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableId, null);
        // Every icon loaded through this method is tinted with the main theme color.
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.theme_color_main));
        return drawable;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_transport_bicycles_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must hold the info parcelable written by getInstance, because every step
        // below reads info.
        info = getArguments().getParcelable(EXTRA_PUBLIC_TRANSPORT_INFO);

        // Here we set up the data in the fragment
        nameText.setText(info.getDescription());

        locationIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_location));
        clockIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_clock));
        tariffIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_pr_tariff));

        // Monday's row starts in the light text color; the opening-hours loop runs afterwards, so
        // highlightViews can still override this when today is Monday.
        mondayLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_light));
        mondayTimes.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_light));

        // The free-text fallback is used only when there are no structured entries and the free
        // text is not empty. If both are empty, the loop below runs zero times and the day rows
        // stay as laid out.
        if (info.getExtraTransportServiceInfoOpeningHours().size() == 0 && !TextUtils.isEmpty(info.getOpeningTimes())) {
            openingTimesWrapper.setVisibility(View.GONE);
            noOpeningTimesWrapper.setVisibility(View.VISIBLE);
            noOpeningTimesDivider.setVisibility(View.VISIBLE);
            noOpeningTimesText.setText(info.getOpeningTimes());

            noOpeningTimesIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_clock));
        } else {
            // fill the opening hours for each day
            final int dayOfTheWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // Every entry is tried against all seven rows, so a later entry for the same day
            // overwrites the earlier times.
            for (ExtraTransportServiceInfoOpeningHours oh : info.getExtraTransportServiceInfoOpeningHours()) {
                setDayHours(mondayLabel, mondayTimes, oh, "monday", Calendar.MONDAY, dayOfTheWeek);
                setDayHours(tuesdayLabel, tuesdayTimes, oh, "tuesday", Calendar.TUESDAY, dayOfTheWeek);
                setDayHours(wednesdayLabel, wednesdayTimes, oh, "wednesday", Calendar.WEDNESDAY, dayOfTheWeek);
                setDayHours(thursdayLabel, thursdayTimes, oh, "thursday", Calendar.THURSDAY, dayOfTheWeek);
                setDayHours(fridayLabel, fridayTimes, oh, "friday", Calendar.FRIDAY, dayOfTheWeek);
                setDayHours(saturdayLabel, saturdayTimes, oh, "saturday", Calendar.SATURDAY, dayOfTheWeek);
                setDayHours(sundayLabel, sundayTimes, oh, "sunday", Calendar.SUNDAY, dayOfTheWeek);
            }
        }

        bikeIcon.setImageDrawable(getColoredDrawable(R.drawable.ic_bike));
        availabilityCount.setCompoundDrawablesWithIntrinsicBounds(null, null, getColoredDrawable(R.drawable.ic_info), null);

        // fill availability count
        String availableCountText = getString(R.string.unknown);
        // A count of zero or less is shown as the unknown text rather than as a number.
        if (info.getAvailableNumber() > 0) {
            availableCountText = String.valueOf(info.getAvailableNumber());
        }
        availabilityCount.setText(availableCountText);
        availabilityCount.setOnClickListener(this);

        // find out tariff
        if (!TextUtils.isEmpty(info.getTariff())) {
            // Only the exact, case-sensitive value "Gratis" shows the bold title alone and leaves
            // tariffFreeText visible. Any other value hides the free text and shows "title:
            // tariff" through Html.fromHtml, so markup in the tariff is rendered. An empty tariff
            // changes neither view.
            if (info.getTariff().equals("Gratis")) {
                tariffText.setText(R.string.public_transport_tariff_title);
                tariffText.setTypeface(null, Typeface.BOLD);
            } else {
                final String tariffInfo = translateTariff(info.getTariff());
                tariffText.setText(Html.fromHtml(getString(R.string.public_transport_tariff_title) + ": " + tariffInfo));
                tariffText.setTypeface(null, Typeface.BOLD);
                tariffFreeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hosting activity's application must be a TravelguideApplication for this cast to
        // succeed.
        GoogleApiClient googleApiClient = ((TravelguideApplication) getActivity().getApplication()).getGoogleApiClient();
        if (googleApiClient.isConnected()) {
            // Both the fine and the coarse permission are required; if either is missing, no
            // updates are requested and the distance is never filled in.
            if (ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // no permission
                return;
            }

            // PRIORITY_NO_POWER only delivers locations that other requesters cause. The fastest
            // interval is 10 s, and the request expires after 3600000 ms, which is one hour.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, LocationRequest.create().setFastestInterval(10000).setPriority(LocationRequest.PRIORITY_NO_POWER).setExpirationDuration(3600000), this);

            // Showing the last known location right away fills in the distance before the first
            // update arrives.
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            if (location != null) {
                onLocationChanged(location);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GoogleApiClient googleApiClient = ((TravelguideApplication) getActivity().getApplication()).getGoogleApiClient();
        // Updates are removed only while the client is connected, the same condition under which
        // onResume requested them.
        if (googleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        distanceText.setText(formatDistance(location));
    }

    @Override
    public void onClick(View view) {
        // Only the availability count registers this fragment as its click listener, so only
        // clicks on it open the dialog.
        if (view == availabilityCount) {
            // show dialog with bicycle availability info
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).
                    setTitle(R.string.alart_bikes_info_title).
                    setMessage(R.string.alert_bikes_info_message).
                    setPositiveButton(R.string.ok, null);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
