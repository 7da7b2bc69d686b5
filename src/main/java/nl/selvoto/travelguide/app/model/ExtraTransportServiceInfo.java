/*
 * Parcelable value for one transport service location: description, coordinates, an available
 * count, tariff, opening-times text, rt and ev place counts, and per-day opening hours. It is
 * either rebuilt from a Parcel or converted from a PublicTransportBicyclesInfo. The conversion
 * fills only the description, location, bicycle count and opening hours. writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types, starting
 * with the opening-hours list.
 */
package nl.selvoto.travelguide.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExtraTransportServiceInfo implements Parcelable {
    public String description;
    public double locationLat;
    public double locationLon;
    public int availableBicycles;
    public String tariff;
    public String openingTimes;
    public int rtPlaces;
    public int evPlaces;

    /**
     * Starts empty. Both constructors replace it.
     */
    public List<ExtraTransportServiceInfoOpeningHours> openingHours = new ArrayList<>();

    public ExtraTransportServiceInfo(Parcel in) {
        // The reads must mirror writeToParcel one for one. Reordering a read or changing its type
        // would make every later field take the wrong bytes.
        openingHours = in.createTypedArrayList(ExtraTransportServiceInfoOpeningHours.CREATOR);
        description = in.readString();
        locationLat = in.readDouble();
        locationLon = in.readDouble();
        availableBicycles = in.readInt();
        tariff = in.readString();
        openingTimes = in.readString();
        rtPlaces = in.readInt();
        evPlaces = in.readInt();
    }

    /**
     * The source's opening-hours list must not be null, or the loop throws. After this
     * constructor, tariff and openingTimes are null and rtPlaces and evPlaces are 0. A missing
     * bicycle count arrives as -1 through the source's getter.
     */
    public ExtraTransportServiceInfo(PublicTransportBicyclesInfo bicyclesInfo) {
        description = bicyclesInfo.getDescription();
        locationLat = bicyclesInfo.getLocationLat();
        locationLon = bicyclesInfo.getLocationLon();
        availableBicycles = bicyclesInfo.getAvailableBicycles();
        openingHours = new ArrayList<>();
        for (PublicTransportBicyclesInfoOpeningHours o : bicyclesInfo.getPublicTransportBicyclesInfoOpeningHours()) {
            // Each source entry is copied into its parcelable form.
            openingHours.add(new ExtraTransportServiceInfoOpeningHours(o));
        }
    }

    /**
     * Returns the bicycle count under a generic name. The value is -1 when the source had no
     * count.
     */
    public int getAvailableNumber() {
        return availableBicycles;
    }

    public String getDescription() {
        return description;
    }

    public int getEvPlaces() {
        return evPlaces;
    }

    public List<ExtraTransportServiceInfoOpeningHours> getExtraTransportServiceInfoOpeningHours() {
        return openingHours;
    }

    public double getLocationLat() {
        return locationLat;
    }

    public double getLocationLon() {
        return locationLon;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public int getRtPlaces() {
        return rtPlaces;
    }

    public String getTariff() {
        return tariff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(openingHours);
        dest.writeString(description);
        dest.writeDouble(locationLat);
        dest.writeDouble(locationLon);
        dest.writeInt(availableBicycles);
        dest.writeString(tariff);
        dest.writeString(openingTimes);
        dest.writeInt(rtPlaces);
        dest.writeInt(evPlaces);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator<ExtraTransportServiceInfo>() {
        @Override
        public ExtraTransportServiceInfo createFromParcel(Parcel in) {
            return new ExtraTransportServiceInfo(in);
        }

        @Override
        public ExtraTransportServiceInfo[] newArray(int size) {
            return new ExtraTransportServiceInfo[size];
        }
    };
}
