/*
 * Draws each single bike item with its own bitmap instead of the default pin. Once a marker is on
 * the map, it attaches the item's rental location to that marker.
 */
package nl.selvoto.travelguide.bike.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class ClusterRenderer(context: Context?, map: GoogleMap?, clusterManager: ClusterManager<BikeClusterItem>?) : DefaultClusterRenderer<BikeClusterItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: BikeClusterItem, markerOptions: MarkerOptions
    ) {
        // The default options are filled in first, so the icon call below replaces the default
        // marker image rather than being overwritten.
        super.onBeforeClusterItemRendered(item, markerOptions)

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.icon))
    }

    override fun onClusterItemRendered(item: BikeClusterItem, marker: Marker) {
        super.onClusterItemRendered(item, marker)

        // The activity reads the location back from the tag to restore a highlighted marker.
        marker.tag = item.rentalLocation
    }
}
