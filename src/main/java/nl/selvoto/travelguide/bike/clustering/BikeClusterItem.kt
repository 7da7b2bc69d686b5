/*
 * Wraps one rental location as a map clustering item that carries its coordinates, marker bitmap,
 * title and snippet. The renderer reads the icon and the rental location back from it when drawing
 * markers.
 */
package nl.selvoto.travelguide.bike.clustering

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import nl.selvoto.travelguide.bike.RentalLocation

class BikeClusterItem(
        val rentalLocation: RentalLocation,
        lat: Double,
        lng: Double,
        private val title: String?,
        val icon: Bitmap,
        private val snippet: String? = null) : ClusterItem {

    private val position: LatLng = LatLng(lat, lng)

    override fun getPosition(): LatLng = position

    override fun getTitle(): String? = title

    override fun getSnippet(): String? = snippet

    /**
     * Equality covers only position and title. Two items at the same coordinates with the same
     * title compare equal, even if their rental location, icon or snippet differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BikeClusterItem

        if (position != other.position) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position.hashCode()
        // A null title adds 0, which matches equals, where two null titles count as equal.
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }
}
