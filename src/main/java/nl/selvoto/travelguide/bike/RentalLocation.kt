/*
 * One map marker: its position, drawable resource for the icon, optional station id and deeplink,
 * and operator details.
 */
package nl.selvoto.travelguide.bike

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

class RentalLocation(val name: String?, val stationId: String?, val latLng: LatLng, @DrawableRes val icon: Int, val deeplink: String?,
                     val operatorInfo: OperatorInfo)
