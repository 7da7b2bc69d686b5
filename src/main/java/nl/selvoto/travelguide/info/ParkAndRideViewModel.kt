/*
 * Fetches park-and-ride info for a coordinate from the web service and passes the first entry of
 * the result to a callback on the main thread. The subscription is handed to the base view model's
 * autoDispose.
 */
package nl.selvoto.travelguide.info

import com.google.android.gms.maps.model.LatLng
import io.reactivex.android.schedulers.AndroidSchedulers
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.newapi.ParkAndRideInfo
import nl.selvoto.travelguide.model.newapi.ParkAndRideResult

internal class ParkAndRideViewModel : BaseViewModel() {

    private val webService = TravelguideApplication.daggerComponent.webService()

    private fun notifyFirstResult(callback: (ParkAndRideInfo?) -> Unit,
                                  result: ParkAndRideResult?,
                                  throwable: Throwable?) {
        // On error the callback gets null, as for an empty list. A failed request has no result.
        if (throwable == null) {
            // firstOrNull gives null for an empty or missing list; any entries after the first are
            // ignored.
            callback(result?.parkAndRideInfoList?.firstOrNull())
        } else {
            callback(null)
        }
    }

    fun getParkInfoFor(latLng: LatLng,
                       callback: (ParkAndRideInfo?) -> Unit) {
        // The coordinate is sent as "lat,lng" text, for example 52.1 and 5.1 become "52.1,5.1".
        val disposable = webService.getParkAndRideInfo("${latLng.latitude},${latLng.longitude}")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result, throwable ->
                notifyFirstResult(callback, result, throwable)
            }

        autoDispose(disposable)
    }

}
