/*
 * Holds one remark text, read by Moshi from the JSON key "Value", that can also travel as a
 * Parcelable. The Parcel form writes and reads only that nullable string.
 */
package nl.selvoto.travelguide.model.newapi.planner

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.io.Serializable

class Remarks() : Parcelable, Serializable{
    /**
     * The field: target puts the name on the backing field, which Moshi reads for this
     * constructor-less var.
     */
    @field:Json(name = "Value")
    var remark: String? = null

    /**
     * Reads in the same order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        remark = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Remarks> {
        override fun createFromParcel(parcel: Parcel): Remarks {
            return Remarks(parcel)
        }

        override fun newArray(size: Int): Array<Remarks?> {
            return arrayOfNulls(size)
        }
    }
}
