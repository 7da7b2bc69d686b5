/*
 * Parcelable copy of one day's opening and closing times. It is built from a
 * PublicTransportBicyclesInfoOpeningHours or read back from a Parcel in the order day, opening,
 * closing, which writeToParcel keeps.
 */
package nl.selvoto.travelguide.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraTransportServiceInfoOpeningHours implements Parcelable {
    public String dayOfWeek;
    public String openingTime;
    public String closingTime;

    public ExtraTransportServiceInfoOpeningHours(Parcel in) {
        dayOfWeek = in.readString();
        openingTime = in.readString();
        closingTime = in.readString();
    }

    /**
     * The return type is Object even though the field is a String, so callers need to cast or call
     * toString. getOpeningTime works the same way.
     */
    public Object getClosingTime() {
        return closingTime;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public Object getOpeningTime() {
        return openingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dayOfWeek);
        dest.writeString(openingTime);
        dest.writeString(closingTime);
    }

    public static final Creator CREATOR = new Creator<ExtraTransportServiceInfoOpeningHours>() {
        @Override
        public ExtraTransportServiceInfoOpeningHours createFromParcel(Parcel in) {
            return new ExtraTransportServiceInfoOpeningHours(in);
        }

        @Override
        public ExtraTransportServiceInfoOpeningHours[] newArray(int size) {
            return new ExtraTransportServiceInfoOpeningHours[size];
        }
    };

    /**
     * Copies the three strings as given. Null values pass through, and the Parcel writes them as
     * null strings.
     */
    public ExtraTransportServiceInfoOpeningHours(PublicTransportBicyclesInfoOpeningHours openingHours) {
        dayOfWeek = openingHours.getDayOfWeek();
        openingTime = openingHours.getOpeningTime();
        closingTime = openingHours.getClosingTime();
    }
}
