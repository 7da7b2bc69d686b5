/*
 * Loads and exposes everything a trip details screen shows: the ordered stop list, the map shapes,
 * the screen title, the line colour and the live positions of vehicles on the trip. setItem must
 * run before any getter or refresh, because each of them reads the lateinit item. refresh picks
 * the mode: with no operation date it loads the route's generic line info, otherwise it loads the
 * concrete trip and the vehicle positions for it. Results reach observers through MutableLiveData;
 * background results are posted with postValue, and polylines are set directly after observeOn the
 * main thread.
 */
package nl.selvoto.travelguide.tripdetails

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.RouteInterface
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.Shape
import nl.selvoto.travelguide.model.newapi.VehiclePositions
import nl.selvoto.travelguide.model.newapi.lineinfo.LineInfo
import nl.selvoto.travelguide.stop.StopDetailsModel
import nl.selvoto.travelguide.stop.VehiclePosition
import nl.selvoto.travelguide.util.StopUtils
import nl.selvoto.travelguide.util.TripModeUtils
import org.json.JSONObject
import timber.log.Timber

class TripDetailsViewModel : BaseViewModel() {
    /**
     * Reading this before setItem throws UninitializedPropertyAccessException.
     */
    private lateinit var item: StopDetailsModel

    private val webService = TravelguideApplication.daggerComponent.webService()
    private val polyLines = MutableLiveData<ArrayList<List<LatLng>>>()
    val geoJsonLayer = MutableLiveData<List<JSONObject>>()
    private val lineDetails = MutableLiveData<List<TripModel>>()
    /**
     * Starts as the item's head sign and is replaced by applyLineInfo when line info loads.
     */
    var headSign: String = ""
    var hasOppositeDirection: Boolean = false

    /**
     * Each read re-posts the item's coordinates, but only when both latitude and longitude are
     * non-null; otherwise the LiveData keeps its previous value.
     */
    val location = MutableLiveData<LatLng>()
        get() {
            val lat = item.location?.latitude
            val lng = item.location?.longitude
            if (lat != null && lng != null) {
                field.postValue(LatLng(lat, lng))
            }
            return field
        }

    /**
     * Written by two paths: the shapeIds getter posts the item's single shape id, and
     * applyLineInfo posts the route direction's shape ids, so the later post wins.
     */
    private val shapeIdsData = MutableLiveData<IntArray>()

    val shapeIds: MutableLiveData<IntArray>
        get() {
            shapeIdsData.postValue(intArrayOf(item.shapeId))
            return shapeIdsData
        }
    val route: RouteInterface?
        get() = item.route

    /**
     * departureTime is in seconds, so it is multiplied by 1000 for SimpleDateFormat; for example
     * 3600 becomes 3,600,000 ms. A zero or negative time leaves the title as just the stop name.
     */
    val screenTitle: String
        get() {
            val subText = if (item.departureTime > 0) {
                " <strong>${SimpleDateFormat("HH:mm").format(item.departureTime * 1000)}</strong>"
            } else {
                ""
            }
            return "${StopUtils.getCorrectName(item.name)}$subText"
        }

    fun setItem(item: StopDetailsModel) {
        this.item = item
        headSign = item.headSign
    }

    fun getDirectionText(context: Context): String {
        return context.getString(R.string.direction_to, item.headSign)
    }

    fun getRouteTypeString(context: Context): String {
        val type  = item.route?.routeType ?: return ""

        return context.getString(TripModeUtils.getModeNameResource(type))
    }

    /**
     * The route type picks the colour: 3 bus, 0 tram, 4 ferry and 1 subway; any other type, or no
     * route, falls back to theme_color_main.
     */
    fun getLineColor(context: Context): Int {
        var lineColor = ContextCompat.getColor(context, R.color.theme_color_main)
        item.route?.routeType?.let {
            lineColor = when (it) {
                3 -> ContextCompat.getColor(context, R.color.bus_line_color)
                1 -> {
                    if (TravelguideConfig.getInstance().hasColoredSubway()) {
                        // routeColor is parsed as a base-16 number, so it must contain only hex
                        // digits or toInt throws NumberFormatException.
                        item.route?.routeColor?.toInt(16) ?: ContextCompat.getColor(
                            context,
                            R.color.theme_color_main
                        )
                    } else {
                        ContextCompat.getColor(context, R.color.theme_color_main)
                    }
                }
                0 -> ContextCompat.getColor(context, R.color.tram_line_color)
                4 -> ContextCompat.getColor(context, R.color.ferry_line_color)
                else -> ContextCompat.getColor(context, R.color.theme_color_main)
            }
        }
        return lineColor
    }

    /**
     * Each call starts a new load through refresh and returns the same LiveData instance.
     */
    fun getLineDetails(direction: String): MutableLiveData<List<TripModel>> {
        refresh(direction)
        return lineDetails
    }

    fun getPolyLines(shapeId: IntArray): MutableLiveData<ArrayList<List<LatLng>>> {

        // zip emits only after every shape request succeeds; if one request fails, the error goes
        // to logShapeError and no shapes are applied.
        autoDispose(Single.zip(shapeId.map {
            webService.getPolyLines(it)
        }) {
            return@zip combineShapes(it)
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({
            applyPolylines(it)
        }) { e ->
            logShapeError(e)
        })

        return polyLines
    }

    /**
     * True only in line-info mode, when there is no operation date.
     */
    fun swappable() : Boolean {
        return item.operationDate == null
    }

    // Without an operation date the generic line info is shown, otherwise the concrete trip
    fun refresh(direction : String) {
        val date = item.operationDate

        if (date == null) {
            loadLineInfo(item.routeId, direction)
            return
        }

        // Cleared first because applyVehiclePositions appends to this list, so positions from an
        // earlier refresh would otherwise pile up.
        vehiclePositionList.clear()
        // A missing realtime trip id is passed on as an empty string.
        loadTrip(date, item.realtimeTripId ?: "", item.id)
        loadVehiclePositions(item)
    }

    private fun loadLineInfo(routeId: Int, direction: String) {
        autoDispose(webService.getLineInfo(routeId, direction).subscribe({
            applyLineInfo(it)
        }) {
            logError(it)
        })
    }

    private fun logError(throwable: Throwable) {
        Timber.e(throwable)
    }

    private fun applyLineInfo(model: LineInfo) {
        // A missing head sign becomes "", and a missing opposite-direction flag becomes false.
        headSign = model.result?.routeDirection?.headsign ?: ""
        hasOppositeDirection = model.result?.routeDirection?.hasOppositeDirection == true

        // Stops without a quay name are dropped. The map only runs when stops is non-null, which
        // implies result is non-null, so result!! cannot fail there.
        lineDetails.postValue(model.result?.stops?.filterNotNull()?.filter {
            it.quay?.name != null
        }?.map {
            TripModel(
                it.quay?.name ?: "",
                it.quay?.town,
                Location(
                    it.quay?.location?.latitude,
                    it.quay?.location?.longitude
                ),
                stopId = it.quay?.stopplacecode,
                route = model.result!!.route,
            )
        })
        // Replaces the item's own shape id with every non-null shape id of the loaded direction.
        shapeIdsData.postValue(model.result?.routeDirection?.shapeIds?.filterNotNull()?.toIntArray())
    }

    private fun logShapeError(it: Throwable) {
        Timber.d("Error: $it")
    }

    private fun applyPolylines(it: List<Pair<List<LatLng>?, JSONObject?>>) {
        // Entries with no polyline are left out of polyLines, and entries with no GeoJSON are left
        // out of geoJsonLayer, so the two lists need not line up by index.
        polyLines.value = ArrayList(it.mapNotNull { it.first?.toMutableList() })
        geoJsonLayer.value = it.mapNotNull { it.second }
    }

    // Each shape yields either GeoJSON data or a decoded polyline
    private fun combineShapes(it: Array<Any>): List<Pair<List<LatLng>?, JSONObject?>> {
        // GeoJSON is checked first, so a shape that has both yields only its GeoJSON. A shape with
        // neither becomes (null, null), so the output has exactly one entry per request; for
        // example, three shapes give three pairs.
        return it.map { obj -> obj as Shape }.map {
            when {
                it.result?.geojson != null -> null to it.result.geojson.data
                it.result?.polyline != null -> PolyUtil.decode(it.result.polyline) to null
                else -> null
            } ?: (null to null)
        }
    }

    private fun loadTrip(date: String, tripId: String, stopId: String) {
        // Missing stops give an empty list, a missing location becomes (0.0, 0.0) and missing
        // scheduled times become 0. A stop is flagged when its stopplacecode equals the item's id.
        autoDispose(webService.getTrip(date, tripId).map { trip ->
            trip.stops ?: listOf()
        }.map { stopsItems ->
            stopsItems.map { stopsItem ->
                TripModel(
                    stopsItem?.quay?.name ?: "",
                    stopsItem?.quay?.town,
                    stopsItem?.quay?.location ?: Location(0.0, 0.0),
                    stopsItem?.arrivalTime?.toLong() ?: 0,
                    stopsItem?.departureTime?.toLong() ?: 0,
                    stopsItem?.occupancy,
                    stopsItem?.realtimeArrivalTime,
                    stopsItem?.realtimeDepartureTime,
                    stopsItem?.stopplacecode == stopId,
                    stopsItem?.stopplacecode,
                    stopsItem?.scheduleRelationship,
                    scheduleRelationship = item.scheduleRelationship,
                    route = item.route,
                )
            }
        }.subscribe({ tripModels ->
            this.lineDetails.postValue(tripModels)
        }) {
            logTripError(it)
        })
    }

    private fun logTripError(it: Throwable) {
        Timber.d("error: $it")
    }

    private fun loadVehiclePositions(stop: StopDetailsModel) : Disposable {
        val routeShortName = stop.route?.routeShortName ?: "-"
        val routeColor = stop.route?.routeColor
        val routeTextColor = stop.route?.routeTextColor
        val routeType = stop.route?.routeType ?: -1

        // The route fields are read before the request, so the callback uses the values as they
        // were when the load started.
        return webService.getVehiclePositions(stop.routeId)
            .subscribe({
                applyVehiclePositions(routeShortName, routeColor, routeTextColor, routeType, stop, it)
            }, { error ->
                logVehicleError(error)
            })
    }

    private fun logVehicleError(error: Throwable) {
        Timber.e("error: $error")
    }

    private val vehiclePositionList = mutableListOf<VehiclePosition>()
    val vehiclePositions = MutableLiveData<List<VehiclePosition>>()

    private fun applyVehiclePositions(routeShortName: String, routeColor: String?, routeTextColor: String?, routeType: Int, stop: StopDetailsModel, positions: VehiclePositions) {
        // Null entries are skipped and missing coordinates become 0.0. Only vehicles whose
        // realtimeTripId matches the stop's are kept, and a null values list adds nothing.
        vehiclePositionList.addAll(positions.values?.mapNotNull {
            it?.let { valuesItem ->
                VehiclePosition(routeShortName, valuesItem.realtimeTripId, LatLng(valuesItem.vehiclePosition?.position?.latitude ?: 0.0, valuesItem.vehiclePosition?.position?.longitude ?: 0.0), routeColor, routeTextColor, routeType, "")
            }
        }?.filter { it.realtimeTripId == stop.realtimeTripId } ?: listOf())

        // Posts a copy, so later changes to vehiclePositionList do not alter the list observers
        // already received.
        vehiclePositions.postValue(vehiclePositionList.toList())
    }
}
