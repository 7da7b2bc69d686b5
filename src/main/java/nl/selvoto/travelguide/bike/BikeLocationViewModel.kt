/*
 * Loads bike drop zones, the rental locations inside a map viewport, and operator SVG icons
 * through the shared web service, and turns the raw location response into RentalLocation objects
 * for the map. Location results are published through the bikeLocationInfo LiveData, while drop
 * zones and icons are handed to caller callbacks. Each Rx subscription is passed to autoDispose
 * from BaseViewModel. The extension functions split the response into stations and vehicles,
 * attach operator details to each, and pick a map icon from the operator, the fill level or the
 * vehicle kind.
 */
package nl.selvoto.travelguide.bike

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import com.caverock.androidsvg.SVG
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.model.newapi.bike.Operator
import nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones.BikeDropZones
import nl.selvoto.travelguide.model.newapi.bike_locations.BikeLocations
import nl.selvoto.travelguide.model.newapi.bike_locations.RentalLocationsItem
import okhttp3.ResponseBody
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class BikeLocationViewModel : BaseViewModel() {

    /**
     * postValue is used to set this because getLocations subscribes without switching to the main
     * thread.
     */
    val bikeLocationInfo = MutableLiveData<BikeLocationInfo>()

    private val webService = TravelguideApplication.daggerComponent.webService()

    /**
     * Calls result on the main thread with the drop zones; on error only a debug log is written
     * and result is never called.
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

    fun getLocations(latLngBounds: LatLngBounds) {
        // The viewport is sent as two "lat,lng" strings, south-west corner first. Errors are only
        // logged, so bikeLocationInfo keeps its previous value.
        val disposable = webService.getBikeLocations(latLngBounds.southwest.formatLatLng(), latLngBounds.northeast.formatLatLng())
                .subscribe({ postLocations(this, it) }, { logLocationsError(it) })

        autoDispose(disposable)
    }

    fun getOperatorIcon(context: Context, operatorInfo: OperatorInfo, result: (SVG) -> Unit) {
        // The cache file name is the text after the last "/", e.g. "icons/bus.svg" gives
        // "bus.svg"; with no "/" lastIndexOf returns -1 and the whole string is used. Icons with
        // the same last segment share one file.
        val filename = operatorInfo.iconUrl.substring(operatorInfo.iconUrl.lastIndexOf("/") + 1)
        val file = File(context.filesDir, filename)
        // On a cache hit result is called synchronously; otherwise it is called later from the
        // download callback, and never if the download fails.
        if (file.exists()) {
            val svg = FileInputStream(file).use { SVG.getFromInputStream(it) }
            result(svg)
        } else {
            webService.downloadData(operatorInfo.iconUrl).enqueue(object : Callback<ResponseBody> {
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
        private fun deliverDropZones(result: (BikeDropZones) -> Unit, dropZones: BikeDropZones) {
            result(dropZones)
        }

        private fun logDropZonesError(error: Throwable) {
            Timber.d("error: $error")
        }

        private fun postLocations(viewModel: BikeLocationViewModel, bikeLocations: BikeLocations) {
            val operators = bikeLocations.data?.operators ?: emptyMap()
            val stations = bikeLocations.toRentalLocations("station", operators)
            val vehicles = bikeLocations.toRentalLocations("vehicle", operators)

            // Vehicles go first because BikeLocationInfo takes bike locations before stations; a
            // null list from toRentalLocations becomes empty.
            viewModel.bikeLocationInfo.postValue(BikeLocationInfo(vehicles ?: emptyList(), stations ?: emptyList()))
        }

        private fun logLocationsError(error: Throwable) {
            Timber.d("error: $error")
        }
    }
}

/**
 * E.g. LatLng(52.1, 4.3) becomes "52.1,4.3", using the default Double formatting.
 */
fun LatLng.formatLatLng() = "$latitude,$longitude"

/**
 * Returns null when the response has no data or no rental locations; otherwise keeps only items
 * whose locationType equals the given string exactly and wraps each with its operator's details.
 */
fun BikeLocations.toRentalLocations(locationType: String, operators: Map<String, Operator>): List<RentalLocation>? {
    return this.data?.rentalLocations
            ?.filter { it.locationType == locationType }
            ?.map {
                val operator = operators[it.operatorId]!!.data!!
                val title = operator.title
                val desc = operator.desc
                val deeplink = operator.deeplink
                val color = Color.parseColor(operator.color)
                // Text colour falls back to the operator colour; both must be strings
                // Color.parseColor accepts, such as "#RRGGBB".
                val textColor = Color.parseColor(operator.textColor ?: operator.color)
                val moreInfoUrl = operator.moreInfoUrl
                val icon = operator.icon.svg
                // Newlines in the description become "<BR>" tags; availability and capacity come
                // from the location item, not the operator.
                RentalLocation(it.name, it.stationId, LatLng(it.coordinates.latitude, it.coordinates.longitude), it.iconFor(), it.locationDeepLink, OperatorInfo(title, desc.replace("\n", "<BR>"), deeplink, color, textColor, moreInfoUrl, icon, it.numBikesAvailable, it.capacity))
            }
}

/**
 * Picks the map drawable: stations by operator and fill level, everything else by vehicle form
 * factor and propulsion.
 */
fun RentalLocationsItem.iconFor(): Int {
    return if (this.locationType == "station") {
        when {
            operatorId == "WATERTAXI" -> R.drawable.ic_default_watertaxi
            // Without a capacity the fill level is unknown, so the icon shows only bikes or none:
            // the full icon when more than zero, the empty icon for zero or an unknown count.
            capacity == null -> {
                this.numBikesAvailable?.let {
                    if (it > 0) R.drawable.ic_default_station_map_icon_layer_8_8
                    else R.drawable.ic_default_station_map_icon_layer_0_8
                } ?: R.drawable.ic_default_station_map_icon_layer_0_8
            }
            else -> {
                // Fill level of the station scaled to 0..80, mapped onto eight icon steps
                when (val number = ((this.numBikesAvailable
                        ?: 0).toFloat() / this.capacity * 80).toInt()) {
                    // The when takes the first matching branch, so a shared range end goes to the
                    // lower step: 11 gives 1_8. Example: 3 of 10 bikes gives 3 / 10 * 80 = 24, so
                    // 3_8; 10 of 10 gives 80, above 77, so the plain layer icon. With capacity 0
                    // and zero bikes the division gives NaN, which toInt turns into 0.
                    0 -> R.drawable.ic_default_station_map_icon_layer_0_8
                    in 0..11 -> R.drawable.ic_default_station_map_icon_layer_1_8
                    in 11..22 -> R.drawable.ic_default_station_map_icon_layer_2_8
                    in 22..33 -> R.drawable.ic_default_station_map_icon_layer_3_8
                    in 33..44 -> R.drawable.ic_default_station_map_icon_layer_4_8
                    in 44..55 -> R.drawable.ic_default_station_map_icon_layer_5_8
                    in 55..66 -> R.drawable.ic_default_station_map_icon_layer_6_8
                    in 66..77 -> R.drawable.ic_default_station_map_icon_layer_7_8
                    else -> R.drawable.ic_default_station_map_icon_layer
                }
            }
        }
    } else {
        when {
            // Form factor is checked before propulsion, so an electric moped gets the scooter
            // icon.
            vehicleType?.formFactor == "moped" -> R.drawable.ic_default_scooter_map_icon_layer
            vehicleType?.propulsionType == "electric_assist" -> R.drawable.ic_default_electric_bike_map_icon_layer
            else -> R.drawable.ic_default_bike_map_icon_layer
        }
    }
}
