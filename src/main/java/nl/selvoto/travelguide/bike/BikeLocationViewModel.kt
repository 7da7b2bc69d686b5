package nl.selvoto.travelguide.bike

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caverock.androidsvg.SVG
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones.BikeDropZones
import nl.selvoto.travelguide.model.newapi.bike_locations.BikeLocations
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class BikeLocationViewModel : BaseViewModel() {

    val bikeLocationInfo = MutableLiveData<BikeLocationInfo>()

    private val webService = TravelguideApplication.daggerComponent.webService()

    /**
     * The callback runs on the main thread; on failure it is never called and the error is only
     * logged.
     */
    fun getBikeDropZones(result: (BikeDropZones) -> Unit) {
        val disposable = webService.getBikeDropzones()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    deliverDropZones(result, it)
                }, {
                    logDropZonesError(it)
                })
        autoDispose(disposable)
    }

    /**
     * Bounds are sent as "lat,lng" corner strings. No observeOn here, so results are published
     * with postValue.
     */
    fun getLocations(latLngBounds: LatLngBounds) {
        val disposable = webService.getBikeLocations(latLngBounds.southwest.formatLatLng(), latLngBounds.northeast.formatLatLng())
                .subscribe({ postLocations(this, it) }, { logLocationsError(it) })

        autoDispose(disposable)
    }

    fun getOperatorIcon(context: Context, operatorInfo: OperatorInfo, result: (SVG) -> Unit) {
        // The cache file is named after the last path segment, so two URLs ending in the same name
        // share one file.
        val filename = operatorInfo.iconUrl.substring(operatorInfo.iconUrl.lastIndexOf("/") + 1)
        val file = File(context.filesDir, filename)
        // A cached icon is read from disk and no request is made.
        if (file.exists()) {
            val svg = FileInputStream(file).use { SVG.getFromInputStream(it) }
            result(svg)
        } else {
            webService.downloadData(operatorInfo.iconUrl).enqueue(object : Callback<ResponseBody> {
                // On failure the error is only logged and result is never called.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Timber.e(t)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // The body is written to disk first and then parsed from the file, so later
                    // calls hit the cache. A failed or empty answer is not cached.
                    val bytes = response.body()?.bytes()
                    if (!response.isSuccessful || bytes == null || bytes.isEmpty()) return
                    FileOutputStream(file).use { IOUtils.write(bytes, it) }
                    val svg = FileInputStream(file).use { SVG.getFromInputStream(it) }
                    result(svg)
                }
            })
        }
    }

    companion object {
        private fun deliverDropZones(result: (BikeDropZones) -> Unit, it: BikeDropZones) {
            result(it)
        }

        private fun logDropZonesError(it: Throwable) {
            Timber.d("error: $it")
        }

        private fun postLocations(viewModel: BikeLocationViewModel, it: BikeLocations) {
            // A response without operators yields an empty map, so lookups per location find
            // nothing.
            val operators = it.data?.operators ?: emptyMap()
            val stations = it.toRentalLocations("station", operators)
            val vehicles = it.toRentalLocations("vehicle", operators)

            // A missing list becomes empty, so observers always get two lists.
            viewModel.bikeLocationInfo.postValue(BikeLocationInfo(vehicles ?: emptyList(), stations ?: emptyList()))
        }

        private fun logLocationsError(it: Throwable) {
            Timber.d("error: $it")
        }
    }
}
