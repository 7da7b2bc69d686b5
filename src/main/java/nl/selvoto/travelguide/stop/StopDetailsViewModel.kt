/*
 * Loads and exposes what a stop screen needs, in one of two modes. Route mode is used when set()
 * supplied a direction, and stop mode when it did not. The caller calls set() first, because
 * refresh() reads the stop id, line and direction that set() stores. A successful departure
 * response feeds updateStops, which posts stops and starts one vehicle-position request per route,
 * and loadShapes, which posts map lines. The view model also holds the transfer flow.
 * getTransferFor lists candidate vehicles, requestTransfer logs in and sends the request, and
 * cancelTransfer undoes the saved one.
 */
package nl.selvoto.travelguide.stop

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.maps.android.PolyUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.dagger.WebService
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.departures.StopModel
import nl.selvoto.travelguide.detours.DetoursAdapter
import nl.selvoto.travelguide.model.Route.MODE_BUS
import nl.selvoto.travelguide.model.Route.MODE_FERRY
import nl.selvoto.travelguide.model.Route.MODE_SUBWAY
import nl.selvoto.travelguide.model.Route.MODE_TRAM
import nl.selvoto.travelguide.model.newapi.CancelTransferRequest
import nl.selvoto.travelguide.model.newapi.DepartureTimes
import nl.selvoto.travelguide.model.newapi.DeparturesItem
import nl.selvoto.travelguide.model.newapi.Location
import nl.selvoto.travelguide.model.newapi.RequestTransferRequest
import nl.selvoto.travelguide.model.newapi.Route
import nl.selvoto.travelguide.model.newapi.Shape
import nl.selvoto.travelguide.model.newapi.VehiclePositions
import nl.selvoto.travelguide.model.newapi.clustered.ClusteredDepartures
import nl.selvoto.travelguide.model.newapi.detours.Detours
import nl.selvoto.travelguide.model.newapi.ump.FavoriteLines
import nl.selvoto.travelguide.repositories.doUMPLoginIfNecessary
import nl.selvoto.travelguide.repositories.isLoggedIn
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber
import nl.selvoto.travelguide.extensions.toHumanString

/**
 * Turns any failure into a StappOverRequestResult, so requestTransfer's callback always gets a
 * result. For an HTTP error, the code and message come from the JSON error body.
 */
fun Throwable.fromThrowable(): StappOverRequestResult {
    return if (this is HttpException) {
        // A missing error body, or one that is not JSON, gives code 0 and an empty message; a
        // missing code or message reads as 0 or "".
        val json = this.response()?.errorBody()?.string().let {
            if (it != null) try { JSONObject(it) } catch (e: JSONException) { null } else null
        }


        return StappOverRequestResult(
            errorCode =json?.optInt("code")  ?:0,
            errorMessage = json?.optString("message") ?: ""
        )
    } else {
        // A non-HTTP failure (network, parsing) has no server code, so it keeps code 0 and uses
        // the throwable's own message.
        StappOverRequestResult(
            errorCode =0,
            errorMessage= this.message ?: "Unknown error"
        )
    }
}


/**
 * The receiver is epoch milliseconds, formatted as 24-hour time in the default time zone. Callers
 * holding seconds must multiply first, as getTransferFor does. A null receiver gives "???".
 */
fun Long?.toTime(): String{
    this?.let{

        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads.
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(this) ?: "???"
    } ?: return "???"
}


/**
 * The fields from direction to location hold what the last set() call supplied.
 */
class StopDetailsViewModel : BaseViewModel() {

    private val savedRoutesRepository by lazy { TravelguideApplication.daggerComponent.savedRoutesRepository() }
    private val notificationsRepository by lazy { TravelguideApplication.daggerComponent.notificationRepository() }
    private val transferInfoRepository by lazy { TravelguideApplication.daggerComponent.transferInfoRepository() }
    private val agencyName by lazy { TravelguideConfig.getInstance().agencyName }
    private val agencyLongName by lazy { TravelguideConfig.getInstance().agencyLongName }
    private var direction : String? = null
    private var linePlanningNumber: String? = null
    private var dataOwner : String? = null
    private var location : Location? = null

    /**
     * The fallback transport type for colouring, used when a departure carries no routeType of its
     * own.
     */
    var routeType : Int? = null

    /**
     * Written by updateStops. It is also read by onVehiclePositionsLoaded to look up a vehicle's
     * headsign by realtime trip id.
     */
    val stops = MutableLiveData<List<StopDetailsModel>>()
    val webService: WebService = TravelguideApplication.daggerComponent.webService()
    val onError = MutableLiveData<ErrorMessage>()
    /**
     * The decoded polylines of the last finished shape batch, paired with the resolved ARGB colour
     * to draw them in.
     */
    val polyLines = MutableLiveData<Pair<List<List<LatLng>>, Int>>()
    val geoJsonLayer = MutableLiveData<Pair<List<JSONObject>, Int>>()
    val favoriteLines: MutableLiveData<FavoriteLines>
        get() = notificationsRepository.favoriteLines

    /**
     * Route mode is chosen exactly when set() received a non-null direction.
     */
    fun areRouteDetails(): Boolean {
        return direction != null
    }

    /**
     * Keeps the "no departure times" error to one post for the life of this view model. It is
     * never reset, so later empty refreshes stay silent.
     */
    private var errorShown = false

    /**
     * Old vehicle positions are dropped first. The subscriptions started after this response then
     * fill the list from scratch rather than adding to stale markers. In route mode, dataOwner
     * must be non-null whenever direction is.
     */
    fun refresh(context: Context) {

        // getVehiclePositions callbacks have no observeOn here, so the shared list is guarded by
        // its own lock.
        synchronized(vehiclePositionList) {
            vehiclePositionList.clear()
        }
        // The agency filter setting is read once per refresh and passed to the callbacks, so one
        // response is filtered consistently.
        val filterOnAgency = TravelguideConfig.getInstance().filterOnAgency

        if(areRouteDetails()) {
            webService.getRouteDetails(stopId, linePlanningNumber, direction!!, dataOwner!!)
                    .subscribe({ response -> onRouteDetailsLoaded(context, filterOnAgency, response) }, { error: Throwable -> onRouteDetailsFailed(error) })
                    .autoDispose()
        } else {
            webService.getStopDetailsClustered(stopId)
                    .subscribe({ response -> onClusteredDeparturesLoaded(filterOnAgency, context, response) }, { error: Throwable -> onClusteredDeparturesFailed(error) })
                    .autoDispose()
        }
    }


    val showLineDetails = MutableLiveData<StopDetailsModel>()

    val showAlert = MutableLiveData<List<DetoursAdapter.Item>>()
    val vehiclePositions = MutableLiveData<List<VehiclePosition>>()


    /**
     * A null result list posts an empty list. Missing header or description become "", and the
     * alert's routeType is taken from its first route.
     */
    private fun onDetoursLoaded(detours: Detours) {

        showAlert.postValue(detours.results?.filterNotNull()?.map {
            DetoursAdapter.Item(it.header ?: "", it.description ?: "", it.routes, routeType = it.routes?.firstOrNull()?.routeType, startTime = it.startTime?.toHumanString(), endTime = it.endTime?.toHumanString(), lastTimeUpdate = it.lastTimeUpdate?.toHumanString())
        } ?: emptyList())
    }
    private fun onDetoursFailed(error: Throwable) {
        Timber.e(error)
    }

    /**
     * Only the first result is used. Routes and stops are posted even when there are no
     * departures, but shapes are loaded only when there are some.
     */
    private fun onRouteDetailsLoaded(context: Context, filterOnAgency: Boolean, times: DepartureTimes) {

        routes.postValue(times.results?.getOrNull(0)?.routes)
        updateStops(times.results?.getOrNull(0)?.departures, stopId, stopName, location)

        // The Elvis operator binds tighter than ==, so this reads (size ?: 0) == 0. It also guards
        // the get(0) calls below against an empty list.
        if(times.results?.getOrNull(0)?.departures?.size ?: 0 == 0) return
        // All matching shapes go into a single loadShapes call, so they share one colour.
        val shapeIds = times.results?.get(0)?.departures?.mapNotNull {
            val agencyId = it?.tripdata?.route?.agencyId
            if(filterOnAgency && agencyId != agencyName && agencyId != agencyLongName) return@mapNotNull null
            it?.tripdata?.shapeId
        } ?: emptyList<Int>()
        // The colour comes from the first departure, whether or not the agency filter kept it. It
        // is resolved with the view model's routeType, not with each departure's own type.
        val routeColor = times?.results?.get(0)?.departures?.get(0)?.tripdata?.route?.routeColor
        loadShapes(shapeIds.toIntArray(), resolveRouteColor(context, routeColor, routeType))
    }

    fun onStopSelected(stopDetailsModel: StopDetailsModel) {

        showLineDetails.postValue(stopDetailsModel)
    }

    private fun onRouteDetailsFailed(error: Throwable) {
        Timber.e("Error: $error")
    }

    /**
     * Departures from every cluster of the first result are flattened into one list for the stop.
     */
    private fun onClusteredDeparturesLoaded(filterOnAgency: Boolean, context: Context, times: ClusteredDepartures) {

        val allDepartures = times.results?.getOrNull(0)?.clusteredDepartures?.flatMap { it?.departures ?: emptyList() }

        routes.postValue(times.results?.getOrNull(0)?.routes?.filterNotNull())
        // Routes have already been posted. Stops are not updated here, so the previously shown
        // list stays.
        if(allDepartures == null || allDepartures.isEmpty()) {
            if(!errorShown) {
                onError.postValue(ErrorMessage(null, R.string.no_departure_times, true))
                errorShown = true
            }
            return
        }

        // The stop list gets every departure; the agency filter below only limits which shapes are
        // drawn.
        updateStops(allDepartures, stopId, stopName, location)


        val filteredDepartures = if(filterOnAgency) allDepartures.filter { it?.tripdata?.route?.agencyId == agencyName || it?.tripdata?.route?.agencyId == agencyLongName }
        else allDepartures
        // Each shape gets its own request and colour. The last batch to finish is what
        // polyLines and geoJsonLayer hold.
        filteredDepartures.distinctBy { it?.tripdata?.shapeId }.forEach { d ->

            val type = d?.tripdata?.route?.routeType
            val routeColor = d?.tripdata?.route?.routeColor
            // the color is only resolved for departures that have a shape
            loadShapes(intArrayOf( d?.tripdata?.shapeId ?: return@forEach), resolveRouteColor(context, routeColor, type ?: routeType))
        }
    }

    private fun onClusteredDeparturesFailed(error: Throwable) {
        Timber.e("Error: $error")
    }

    /**
     * Sends one getPolyLines request per id and zips them, so results keep the order of shapeIds.
     * If any request fails, the whole batch goes to onShapesFailed and nothing is posted.
     */
    fun loadShapes(shapeIds: IntArray, color: Int) {

        Single.zip(shapeIds.map { shapeId -> webService.getPolyLines(shapeId) }) { response ->
            response.map { (if((it as Shape).result?.geojson != null) {
                null to it.result?.geojson?.data
            } else {
                val encoded = it.result?.polyline
                if(encoded != null) PolyUtil.decode(encoded) to null
                else null to null
            }) }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ onShapesLoaded(color, it) }, { error: Throwable -> onShapesFailed(error) }).autoDispose()
    }

    private fun onShapesLoaded(color: Int, shapes: List<Pair<List<LatLng>?, JSONObject?>>) {

        // Both LiveData values are replaced together with the same colour. A batch that has only
        // GeoJSON shapes posts an empty polyline list.
        polyLines.value = shapes.mapNotNull { it.first } to color
        geoJsonLayer.value = shapes.mapNotNull { it.second } to color
    }

    private fun onShapesFailed(error: Throwable) {
        Timber.e("Error: $error")
    }

    /**
     * Stays "" until set() runs, and refresh() sends whatever value it holds.
     */
    private var stopId: String = ""

    private var stopName: String = ""


    /**
     * Stores the request parameters refresh() uses. routeType falls back to the first entry of
     * routes when route is null. routes is posted only when present, so an earlier value is
     * otherwise kept.
     */
    fun set(stopOrRoute: StopModel) {

        stopId = stopOrRoute.stopId
        stopName = stopOrRoute.name
        val routeId = stopOrRoute.routeId
        linePlanningNumber = stopOrRoute.linePlanningsNumber
        dataOwner = stopOrRoute.dataOwner
        location = stopOrRoute.location
        direction = stopOrRoute.direction
        val routeColor = stopOrRoute.route?.routeColor
        routeType = stopOrRoute.route?.routeType ?: stopOrRoute.routes?.firstOrNull()?.routeType
        stopOrRoute.routes?.let { routes.postValue(it) }
    }

    /**
     * Positions from all routes' subscriptions since the last refresh. Every read and write holds
     * its lock.
     */
    private val vehiclePositionList = mutableListOf<VehiclePosition>()


    /**
     * The route's display values are captured once, with "-" and -1 when unknown. The returned
     * Disposable belongs to the caller; updateStops hands it to autoDispose.
     */
    fun subscribeVehiclePositions(model: StopDetailsModel): Disposable {
        val routeShortName = model.route?.routeShortName ?: "-"
        val routeColor = model.route?.routeColor
        val routeTextColor = model.route?.routeTextColor
        val routeType = model.route?.routeType ?: -1
        val realTimeTripId = model.realtimeTripId

        val filterOnAgency = TravelguideConfig.getInstance().filterOnAgency
        return webService.getVehiclePositions(model.routeId).subscribe({
            onVehiclePositionsLoaded(filterOnAgency, routeShortName, routeColor, routeTextColor, routeType, it)
        }, { onVehiclePositionsFailed(it) })
    }

    /**
     * Each response is appended, not replaced. Observers see all routes' vehicles together until
     * refresh clears the list.
     */
    private fun onVehiclePositionsLoaded(filterOnAgency: Boolean, routeShortName: String, routeColor: String?, routeTextColor: String?, routeType: Int, positions: VehiclePositions) {

        // positions without a realtime trip id are not filtered out
        val newPositions = positions.values?.mapNotNull {
            if(filterOnAgency && it?.realtimeTripId?.startsWith(agencyName) == false
                              && it?.realtimeTripId?.startsWith(agencyLongName) == false)
                return@mapNotNull null
            // Null entries are dropped only after the agency check; that check treats a null entry
            // as not excluded.
            if(it == null) return@mapNotNull null
            // Missing coordinates become 0.0. The headsign is taken from the current stops whose
            // realtimeTripId matches, or "" when none does.
            VehiclePosition(routeShortName, it.realtimeTripId, LatLng(it.vehiclePosition?.position?.latitude ?: 0.0, it.vehiclePosition?.position?.longitude ?: 0.0), routeColor, routeTextColor, routeType,
                    stops.value?.firstOrNull { stop -> stop.realtimeTripId == it.realtimeTripId }?.headSign ?: ""
)
        }
        synchronized(vehiclePositionList) {
            vehiclePositionList.addAll(newPositions ?: emptyList())
            // A copy is posted, so observers never see later additions to the guarded list.
            vehiclePositions.postValue(vehiclePositionList.toList())
        }
    }


    private fun onVehiclePositionsFailed(it: Throwable) {
        Timber.e("error: $it")
    }


    /**
     * Uses the current login value without starting a login. A false return tells the caller
     * nothing was saved.
     */
    fun addToSavedStops(stopOrRoute: StopModel): Boolean {

        val loggedIn = isLoggedIn()
        val loggedInResult = loggedIn.value == true
        if(loggedInResult) {
            savedRoutesRepository.add(stopOrRoute.stopId, stopOrRoute.routeId, stopOrRoute.direction, stopOrRoute.linePlanningsNumber, stopOrRoute.dataOwner)
        }
        return loggedInResult
    }

    /**
     * Unlike add and remove, this lookup does not depend on login state.
     */
    fun isSavedStop(stopOrRoute: StopModel): Boolean {
        return savedRoutesRepository.contains(stopOrRoute.stopId, stopOrRoute.routeId, stopOrRoute.direction, stopOrRoute.linePlanningsNumber, stopOrRoute.dataOwner)
    }

    fun removeFromSavedStops(stopOrRoute: StopModel): Boolean {

        val loggedIn = isLoggedIn()
        val loggedInResult = loggedIn.value == true
        if(loggedInResult) {
            savedRoutesRepository.remove(
                stopOrRoute.stopId,
                stopOrRoute.routeId,
                stopOrRoute.direction,
                stopOrRoute.linePlanningsNumber,
                stopOrRoute.dataOwner
            )
        }
        return loggedInResult
    }


    val routes = MutableLiveData<List<Route>>()

    fun onAlertClicked(ids: String) {
        onAlertClicked(listOf(ids))
    }

    /**
     * Returns the login state, not whether a request was sent. When logged in but dataOwner or
     * linePlanningsNumber is null, it returns true and doneCallback is never invoked.
     */
    fun subscribeForNotifications(item: StopModel, enabled: Boolean, doneCallback: (success: Boolean) -> Unit) : Boolean {

        val loggedIn = isLoggedIn()
        val loggedInResult = loggedIn.value == true
        val dataOwner = item.dataOwner
        val linePlanningNumber = item.linePlanningsNumber
        if(loggedInResult && dataOwner != null && linePlanningNumber != null) {
            notificationsRepository.setFavoriteLine(dataOwner, linePlanningNumber, enabled, doneCallback)
        }
        return loggedInResult
    }

    /**
     * Uses the line identifiers from the last set() call, not a passed item.
     */
    fun hasNotificationsEnabled(): Boolean {

        return notificationsRepository.areNotificationsEnabledFor(dataOwner, linePlanningNumber)
    }

    /**
     * Does nothing when no transfer id is stored.
     */
    fun cancelTransfer() {
        val cancelId = transferInfoRepository.loadId()
        if(cancelId != null ) {
            webService.cancelTransfer(CancelTransferRequest(cancelId.toInt())).subscribe({onCancelTransferred(it)}, { onCancelTransferFailed(it) })
        }

    }

    /**
     * The stored id is cleared only on success, so a failed cancel can be tried again.
     */
    private fun onCancelTransferred(it: Any) {
        transferInfoRepository.clear()

        Timber.d("Transfer cancelled")
    }

    private fun onCancelTransferFailed(throwable: Throwable) {
        Timber.d("Cancel transfer failed: ${throwable.message}")

    }

    /**
     * Without transfer information, onResult runs synchronously with an empty list. A location
     * without speed sends "-1".
     */
    fun getTransferFor(userLocation: android.location.Location, item: StopDetailsModel, onResult: (List<TransferItem>) -> Unit) {
        val transferInfo = item.transferInfo
        if(transferInfo == null) {
            onResult(emptyList())
            return
        }
        webService.vehicleMatcher("${userLocation.latitude},${userLocation.longitude}", item.stopPlaceCode, transferInfo.dataownerCode, transferInfo.linePlanningNumber, transferInfo.journeyNumber, transferInfo.operationDate, if(userLocation.hasSpeed()) userLocation.speed.toString() else "-1", "0")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val transfers = response.result?.map { resultItem ->
                        val departureTime = resultItem?.arrival?.departureTime ?: 0L
                        // API times are seconds, while toTime expects milliseconds.
                        val time = (1000L * departureTime).toTime()
                        val realtimeDepartureTime = resultItem?.arrival?.realtimeDepartureTime
                        // delay in minutes, departure times are in seconds
                        val delay = if(realtimeDepartureTime != null) (realtimeDepartureTime - departureTime) / 60 else 0L
                        // Integer division truncates, so only whole minutes beyond ±1 are shown.
                        // For example, 1000 s scheduled and 1200 s realtime gives 200/60 = 3 and "
                        // (+3 min)", while a 90 s difference gives 1 and no text.
                        val delayText = if(delay > 1L) " (+$delay min)" else if(delay < -1L) " (-${-delay} min)" else ""
                        // The "from" side is the candidate vehicle returned by the matcher. The
                        // "to" side is the trip of the selected departure at the same stop place.
                        TransferItem(
                                resultItem?.tripData?.route?.routeShortName ?: "???",
                                time,
                                delayText,
                                resultItem?.arrival?.operationdate ?: "",
                                resultItem?.arrival?.realtimeTripId ?: "",
                                transferInfo.operationDate ?: "",
                                transferInfo.realtimeTripId,
                                item.stopPlaceCode
                        )
                    }
                    onResult(transfers ?: emptyList())
                }, { error: Throwable ->
                    Timber.e(error)
                    // Failures are also recorded in Crashlytics. onResult still runs with an empty
                    // list, so the caller always gets exactly one callback.
                    FirebaseCrashlytics.getInstance().recordException(error)
                    onResult(emptyList())
                }).autoDispose()
    }


    /**
     * Missing numbers become 0 and missing strings "". Wheelchair access needs both an accessible
     * quay and a trip value of exactly 1. stopTimeScheduleRelationship comes from the departure,
     * scheduleRelationship from its trip.
     */
    fun updateStops(stops: List<DeparturesItem?>?, stopId: String, stopName: String, location: Location?) {
        val models = stops?.map { departure ->
                    StopDetailsModel(
                            id = stopId,
                            name = stopName,
                            location = location,
                            shapeId = departure?.tripdata?.shapeId ?: 0,
                            icon = departure?.tripdata?.route?.routeType,
                            departureTime = departure?.departureTime?.toLong() ?: 0L,
                            realtimeDepartureTime = departure?.realtimeDepartureTime,
                            arrivalTime = departure?.arrivalTime?.toLong() ?: 0L,
                            realtimeArrivalTime = departure?.realtimeArrivalTime,
                            occupancy = departure?.occupancy,
                            route = departure?.tripdata?.route,
                            routeId = departure?.tripdata?.routeId ?: 0,
                            direction = departure?.tripdata?.directionId,
                            wheelchairAccessible = (departure?.quayDisabledAccessible == true) && (departure?.tripdata?.wheelchairAccessible == 1),
                            headSign = departure?.stopHeadsign ?: "",
                            realtimeTripId = departure?.tripdata?.realtimeTripId,
                            operationDate = departure?.operationdate,
                            stopTimeScheduleRelationship = departure?.scheduleRelationship,
                            scheduleRelationship = departure?.tripdata?.scheduleRelationship,
                            transferInfo = departure?.transferInformation,
                            stopsideCode = departure?.stopsidecode,
                            routeColor = departure?.tripdata?.route?.routeColor,
                            stopPlaceCode = departure?.stopplacecode ?: ""
                    )
                }
        // A null departure list posts null, not an empty list.
        this.stops.postValue(models)
        // One vehicle-position request is made per route. Their results accumulate in
        // vehiclePositionList until the next refresh.
        models?.distinctBy { it.routeId }?.forEach {
            subscribeVehiclePositions(it).autoDispose()
        }
    }

    /**
     * The order is login, then Firebase token, then the transfer request. If token retrieval
     * fails, "" is sent instead of failing. On success the returned id is saved with the stop and
     * time, so cancelTransfer can load it later.
     */
    fun requestTransfer(transferItem: TransferItem, stopModel: StopModel, result: (requestResult: StappOverRequestResult) -> Unit) {
        doUMPLoginIfNecessary { loginResponse ->
            val token = "bearer " + loginResponse
            FirebaseMessaging.getInstance().token.addOnCompleteListener { firebaseResult ->
                webService.requestTransfer(token, (if (firebaseResult.isSuccessful) firebaseResult.result else null) ?: "", RequestTransferRequest(transferItem.tripIdFrom, transferItem.operationDateFrom, transferItem.tripIdTo, transferItem.operationDateTo,transferItem.stopplaceId)).observeOn(AndroidSchedulers.mainThread()).subscribe( { requestTransferResult ->
                    transferInfoRepository.save(requestTransferResult.id, stopModel, transferItem.time)
                    result(StappOverRequestResult(StappOverRequestResult.NO_ERROR))
                }, { requestTransferError ->
                    result(requestTransferError.fromThrowable())
                }).autoDispose()
            }
        }
    }

    /**
     * A null list does nothing. Ids are joined with commas into one detours request for the
     * configured agency, and the result reaches showAlert.
     */
    fun onAlertClicked(ids: List<String>?) {

        if(ids != null) {
            webService.getDetours(agencyName, ids.joinToString(",")).subscribe({
                onDetoursLoaded(it)
            }, { onDetoursFailed(it)})
        }
    }

    /**
     * Only subway lines may use the route's own colour, and only when the config enables coloured
     * subways. routeColor must be bare hex digits: toInt(16) turns "1A2B3C" into 0x1A2B3C and
     * throws NumberFormatException on anything else, such as a leading '#'. A null routeType falls
     * to the theme colour.
     */
    fun resolveRouteColor(context: Context, routeColor: String?, routeType: Int?): Int {
        return when {
            (routeType == MODE_SUBWAY) -> {

                if(TravelguideConfig.getInstance().hasColoredSubway()) {
                    if(routeColor == null) ContextCompat.getColor(context, R.color.theme_color_main)
                    else routeColor.toInt(16)
                } else ContextCompat.getColor(context, R.color.theme_color_main)
            }
            routeType == MODE_TRAM -> ContextCompat.getColor(context, R.color.tram_line_color)
            routeType == MODE_BUS -> ContextCompat.getColor(context, R.color.bus_line_color)
            routeType == MODE_FERRY -> ContextCompat.getColor(context, R.color.ferry_line_color)
            else -> ContextCompat.getColor(context, R.color.theme_color_main)
        }
    }



}
