/*
 * Holds a title and URL pair that Android can pass between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: title
 * first, then url.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerSupportItem implements Parcelable {

    public String title, url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The Parcelable contract requires this; the platform uses it to rebuild single items and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<CustomerSupportItem> CREATOR
            = new Parcelable.Creator<CustomerSupportItem>() {
        @Override
        public CustomerSupportItem createFromParcel(Parcel in) {
            return new CustomerSupportItem(in);
        }

        @Override
        public CustomerSupportItem[] newArray(int size) {
            return new CustomerSupportItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    public CustomerSupportItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping either side would load the url into
     * title.
     */
    private CustomerSupportItem(Parcel in) {
        title = in.readString();
        url = in.readString();
    }
}
