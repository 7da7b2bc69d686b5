/*
 * Builds the single list of rows for the departure times screen from four sections: headline,
 * transfer, saved stops and routes, and nearby stops. Each section is fetched on its own and kept
 * in its own field. Every loader replaces only its own section and then calls
 * publishDepartureTimes, which joins the sections in a fixed order and posts the result. Because
 * of this, responses may arrive in any order. Weather and bike rows are cached and placed right
 * after the nearby header. refreshDepartureTimes is the main entry, and it also resyncs favourite
 * line notifications at most once per timeout.
 */
package nl.selvoto.travelguide.departures

import android.app.Application
import android.content.Context
import android.location.Location

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.R
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.newapi.DepartureTimes
import nl.selvoto.travelguide.model.newapi.Headline as HeadlineResponse
import nl.selvoto.travelguide.model.newapi.RequestStatus
import nl.selvoto.travelguide.model.newapi.ResultsItem
import nl.selvoto.travelguide.model.newapi.Weather as WeatherResponse
import nl.selvoto.travelguide.model.newapi.bike.AvailableOperatorsItem
import nl.selvoto.travelguide.model.newapi.bike.BikeModel
import nl.selvoto.travelguide.repositories.SavedRoutesRepository.RouteInfo
import nl.selvoto.travelguide.repositories.TransferInfo
import nl.selvoto.travelguide.repositories.doUMPLoginIfNecessary
import nl.selvoto.travelguide.stop.toTime

import retrofit2.HttpException

import timber.log.Timber

class DepartureTimesViewModel : BaseViewModel() {
    companion object {
        /**
         * 1000 * 60 * 60 = 3,600,000 ms, one hour; refreshDepartureTimes resyncs notification
         * settings only when at least this long has passed since lastRefreshTime.
         */
        private const val MIN_TIMEOUT = 1000 * 60 * 60L
    }

    /**
     * The application and the repositories are fetched from the component on first use, while
     * webService is fetched when the view model is constructed.
     */
    private val contextLazy = lazy { TravelguideApplication.daggerComponent.application() }
    private val webService = TravelguideApplication.daggerComponent.webService()
    private val savedRouteRepositoryLazy = lazy { TravelguideApplication.daggerComponent.savedRoutesRepository() }
    private val notificationsRepositoryLazy = lazy { TravelguideApplication.daggerComponent.notificationRepository() }
    private val transferInfoRepositoryLazy = lazy { TravelguideApplication.daggerComponent.transferInfoRepository() }
    /**
     * True while a favourites sync started by syncUmp is running; it blocks a second sync and sets
     * showBusy on the saved section header.
     */
    private var syncing = false
    /**
     * A value of 0 makes the next refreshDepartureTimes resync, because the elapsed time is then
     * far above MIN_TIMEOUT.
     */
    private var lastRefreshTime = 0L
    /**
     * Each section list is replaced whole, never changed in place; publishDepartureTimes reads all
     * four.
     */
    private var nearbyItems: List<DepartureTimeModel> = mutableListOf()
    private var storedItems: List<DepartureTimeModel> = mutableListOf()
    private var headlineItems: List<DepartureTimeModel> = mutableListOf()
    private var transferItems: List<DepartureTimeModel> = mutableListOf()
    /**
     * Bike and weather rows are cached so that every rebuild of the nearby section can re-insert
     * them without a new request.
     */
    private var bike: Bike? = null
    private var weather: Weather? = null
    private var headline: Headline? = null
    /**
     * Last non-null location given to refreshDepartureTimes; used as its default when it is called
     * without one.
     */
    private var location: Location? = null

    /**
     * Receives the combined list on every publish; values arrive through postValue, so publishing
     * works from any thread.
     */
    val departureTimes: MutableLiveData<List<DepartureTimeModel>>
        get() = departureTimesData

    val showStopOrRouteDetails: MutableLiveData<StopModel?>
        get() = stopOrRouteData

    /**
     * A real change rebuilds the nearby section with the stored location; setting the same value
     * again does nothing.
     */
    var locationEnabled = true
        set(value) {
            if (field != value) {
                field = value
                loadNearbyStops(location)
            }
        }

    private val appContext: Application
        get() = contextLazy.value

    private val departureTimesData = MutableLiveData<List<DepartureTimeModel>>()
    private val stopOrRouteData = MutableLiveData<StopModel?>()
    private val notificationsRepository
        get() = notificationsRepositoryLazy.value
    private val savedRoutesRepository
        get() = savedRouteRepositoryLazy.value
    private val transferInfoRepository
        get() = transferInfoRepositoryLazy.value

    private fun publishDepartureTimes() {
        // Fixed order: headline, transfer, saved, nearby. For example, an empty headline, 2
        // transfer rows, a saved header with 3 rows and a nearby header with weather and 5 stops
        // give 12 rows.
        val items = headlineItems + transferItems + storedItems + nearbyItems
        departureTimesData.postValue(items)
    }

    /**
     * Weather and bike rows sit in the nearby section, right after its header.
     */
    private fun publishNearbyExtras() {
        // Existing header, weather and bike rows are removed first so repeated calls never
        // duplicate them; listOfNotNull skips weather or bike when null. For example, [Header,
        // Weather, Stop A] with a new bike becomes [Header, Weather, Bike, Stop A].
        val rows = nearbyItems.filter { it !is Header && it !is Weather && it !is Bike }
        nearbyItems = listOfNotNull(Header(text = appContext.getString(R.string.header_around_me)), weather, bike) + rows
        publishDepartureTimes()
    }

    init {
        // Syncing at construction also stamps lastRefreshTime, so refreshes within the next hour
        // don't sync again.
        refreshNotificationSettings()
    }

    private fun refreshNotificationSettings() {
        // The timestamp is set before the sync starts, so a failure reported later through the
        // callback can undo it.
        lastRefreshTime = System.currentTimeMillis()
        notificationsRepository.syncFavoriteLineNotifications(::onFavoriteSettingsChanged)
    }

    private fun onFavoriteSettingsChanged(success: Boolean) {
        if (!success) {
            // Reset the timer.
            lastRefreshTime = 0L
        }
    }

    /**
     * Runs when the favourites sync ends; success is ignored and the saved section is always
     * reloaded, after syncing is cleared so its header is built without the busy flag.
     */
    private fun onUmpSynced(success: Boolean) {
        syncing = false
        loadSavedStops()
    }

    /**
     * Fetches the headline for the configured agency name; errors are only logged and the previous
     * headline section stays.
     */
    fun getHeadline() {
        val agencyName = TravelguideConfig.getInstance().agencyName
        autoDispose(
                webService.getHeadline(agencyName).subscribe(
                        { headline -> applyHeadline(headline = headline) },
                        { Timber.e(it) }
                )
        )
    }

    fun getNearbyBikes(location: Location?, onFinished: ((item: BikeInfo?) -> Unit)? = null) {
        val config = TravelguideConfig.getInstance()
        // With bikes unsupported or no location, this only clears the cached bike; the list shows
        // the change on the next nearby publish.
        if (!config.hasBikesSupport() || location == null) {
            bike = null
            return
        }
        // The request takes the location as a "latitude,longitude" string.
        val destination = "${location.latitude},${location.longitude}"
        val onNearbyBikes: (response: BikeModel) -> Unit = { response ->
            val vehicleTypesAvailable = response.data?.vehicleTypesAvailable ?: emptyList()
            val operators = response.data?.availableOperators ?: emptyList()
            if (operators.isNotEmpty()) {
                val operatorIdConfig = config.agencyName
                // The operator whose id equals the configured agency name is preferred, otherwise
                // the first one. For example, with agency X, [Y, X] picks X with the config bike
                // icon, and [Y, Z] picks Y with the default icon.
                val operator: AvailableOperatorsItem? =
                    operators.firstOrNull { it?.operatorId == operatorIdConfig } ?: operators.first()
                val formFactors = vehicleTypesAvailable.map { it.formFactor }
                if (operator != null) {
                    val icon =
                        if (operator.operatorId == operatorIdConfig) config.bikeIcon else R.drawable.ic_default_bike
                    val name = operator.operator?.data?.title ?: ""
                    val distance = operator.distanceNearestVehicle
                    // A missing distance is shown as "0m", while the raw nullable distance is
                    // passed on unchanged.
                    val distanceString = "${distance ?: 0}m"
                    // These are the coordinates of the requested location, not of the vehicle.
                    val coordinates = LatLng(location.latitude, location.longitude)
                    val item =
                        BikeInfo(icon, name, distanceString, coordinates, distance, formFactors)
                    bike = Bike(item)
                }
            } else {
                bike = null
            }
            onFinished?.invoke(bike?.item)
            publishNearbyExtras()
        }
        autoDispose(
                webService.getNearbyBikes(destination).subscribe(
                        { response -> onNearbyBikes(response) },
                        {
                            // Any failure clears the bike, reports null to onFinished and
                            // republishes the list without it.
                            bike = null
                            onFinished?.invoke(null)
                            publishNearbyExtras()
                            Timber.d("Error: $it")
                        }
                )
        )
    }

    fun getTransferInfo() {
        // Requests run only when the repository holds an id; the token from doUMPLoginIfNecessary
        // is sent as a bearer header.
        if (transferInfoRepository.loadId() != null) {
            doUMPLoginIfNecessary { token ->
                autoDispose(
                        webService.getRequestStatus("bearer $token").subscribe(
                                { status -> onTransferInfoLoaded(status) },
                                { onTransferInfoError(it) }
                        )
                )
            }
        }
    }

    private fun onTransferInfoLoaded(response: RequestStatus) {
        // A response without a request leaves the transfer section as it is and publishes nothing.
        val request = response.request ?: return
        // A cancelled request removes the section; otherwise it becomes a header plus one transfer
        // row, with "???" when the repository has no from time.
        transferItems = if (response.isCancelled) {
            emptyList()
        } else {
            listOf(
                    Header(
                            text = appContext.getString(R.string.header_transfer)
                    ),
                    Transfer(
                            item = TransferInfo(
                                    from = request.routeShortNameFrom,
                                    fromTime = transferInfoRepository.getFromTime() ?: "???",
                                    to = request.routeShortNameTo,
                                    toTime = request.requestedTransferDeparture?.time.toTime(),
                                    confirmed = response.isConfirmed,
                            )
                    )
            )
        }
        publishDepartureTimes()
    }

    /**
     * Any error clears the transfer section; a 404 also clears the repository, while other errors
     * are recorded in Crashlytics.
     */
    private val onTransferInfoError: (throwable: Throwable) -> Unit = {
        transferItems = emptyList()
        publishDepartureTimes()
        if (it is HttpException && it.code() == 404) {
            transferInfoRepository.clear()
        } else {
            FirebaseCrashlytics.getInstance().recordException(it)
        }
    }

    fun getWeather(context: Context?, location: Location) {
        // Returns with nothing requested when no context is given or the config turns weather off.
        if (context == null || !TravelguideConfig.getInstance().showWeatherInfo()) {
            return
        }
        val applicationName = (TravelguideApplication.daggerComponent.application() as TravelguideApplication).applicationName
        val onWeather: (response: WeatherResponse) -> Unit = { weatherResponse ->
            // Map the colour from the API onto the umbrella drawables
            val icon = weatherResponse.color?.let {
                // The colour is turned into a drawable name by text replacement, e.g. "orange"
                // becomes "paraplu_oranje"; getIdentifier gives 0 when no drawable has that name.
                context.resources.getIdentifier(
                        it.replace("green", "paraplu_groen")
                                .replace("orange", "paraplu_oranje")
                                .replace("red", "paraplu_rood"),
                        "drawable",
                        context.packageName,
                )
            }
            val image = weatherResponse.iconName?.let { iconName ->
                context.resources.getIdentifier(
                        "weather_${iconName.toLowerCase()}",
                        "drawable",
                        context.packageName
                )
            }
            val item = WeatherInfo(
                    icon = icon,
                    text = weatherResponse.text ?: "",
                    weatherIcon = image,
                    temperature = weatherResponse.temperature
            )
            weather = Weather(item)
            publishNearbyExtras()
        }

        // Errors are only logged; any cached weather row stays in place.
        val onError = { throwable: Throwable ->
            Timber.d("error: $throwable")
        }
        autoDispose(
                webService.getWeather(location.latitude, location.longitude, applicationName).subscribe(
                        { response -> onWeather(response) },
                        onError
                )
        )
    }

    private fun applyHeadline(headline: HeadlineResponse) {
        // An inactive or empty headline clears the headline section.
        val active = headline.active == true
        val content = headline.content
        if (!active || content == null) {
            headlineItems = emptyList()
            return publishDepartureTimes()
        }
        // The headline is cached, and inserting the header at index 0 gives [Header, Headline].
        this.headline = Headline(content)
        headlineItems = listOf(this.headline!!).toMutableList()
        headlineItems = headlineItems.toMutableList().apply {
            add(0, Header(text = appContext.getString(R.string.header_headline)))
        }
        publishDepartureTimes()
    }

    fun loadNearbyStops(location: Location?) {
        // Both branches yield [header, weather, bike, NoLocationInfo or stops...].
        val noLocationItems = if (!locationEnabled) {
            listOf<DepartureTimeModel>(
                    NoLocationInfo(),
            ).toMutableList().apply {
                // Inserting at index 0 in this order gives [Header, Weather, Bike,
                // NoLocationInfo].
                bike?.let { add(0, bike!!) }
                weather?.let { add(0, weather!!) }
            }.apply {
                add(0, Header(text = appContext.getString(R.string.header_around_me)))
            }

        } else {
            // With location enabled but unknown, the nearby section is left unchanged.
            location ?: return
            val onError = { throwable: Throwable ->
                Timber.d("Error: $throwable")
            }
            val onNearbyStops: (response: List<ResultsItem?>) -> Unit = { response ->
                nearbyItems = response.filterNotNull().map {
                    Stop(
                            item = StopModel(
                                    item = it,
                            )
                    )
                }.toMutableList()
                nearbyItems = nearbyItems.toMutableList().apply {
                    // Same insert order as the disabled branch: header, weather, bike, then the
                    // stops.
                    bike?.let { add(0, bike!!) }
                    weather?.let { add(0, weather!!) }
                    add(0, Header(text = appContext.getString(R.string.header_around_me)))
                }
                publishDepartureTimes()
            }

            // A null result list becomes empty, so only the header and any weather or bike rows
            // are shown.
            autoDispose(
                    webService.getNearbyStops(
                            location.latitude,
                            location.longitude
                    ).map { clustered ->
                        clustered.results ?: mutableListOf()
                    }.subscribe(
                            { response -> onNearbyStops(response) },
                            onError
                    )
            )

            // Returns here because the nearby section is set later in the callback, not by the
            // assignment below.
            return
        }

        nearbyItems = noLocationItems
        publishDepartureTimes()
    }

    /**
     * Requests details for every saved stop and route at once, then rebuilds the saved section in
     * one step.
     */
    fun loadSavedStops() {
        val onError = { throwable: Throwable ->
            Timber.d("error: $throwable")
        }

        // The stops list is in the same order as routeInfos, because zip keeps the order of its
        // sources, so routeInfos[index] pairs each result with its saved entry.
        val onSavedStopsLoaded = { routeInfos: List<RouteInfo>, stops: List<List<ResultsItem?>?> ->
            storedItems = emptyList()
            storedItems = stops.mapIndexed { index, results ->
                routeInfos[index].let {
                    // A null result list maps to null and is removed by filterNotNull; each stop
                    // result becomes a Route row or a saved Stop row.
                    results?.filterNotNull()?.map { stopActConf ->
                        if (it.isRoute) {
                            // Route
                            Route(
                                    item = StopModel(
                                            item = stopActConf,
                                            routeId = it.routeId,
                                            direction = it.direction,
                                            linePlanningsNumber = it.linePlanningsNumber,
                                            dataOwner = it.dataOwner,
                                    ).also { model ->
                                        stopActConf.departures?.firstOrNull()?.tripdata?.let { tripData ->
                                            model.headSign = tripData.tripHeadsign ?: ""
                                            // A route row takes its headsign and route from the
                                            // trip data of its first departure, if there is one.
                                            model.route = tripData.route
                                        }
                                    }
                            )
                        } else {
                            // Stop
                            Stop(
                                    item = StopModel(
                                            item = stopActConf,
                                    ),
                                    savedStop = true,
                            )
                        }
                    }
                }
            }.filterNotNull().flatten().toMutableList().apply {
                // The header goes first, and showBusy reflects syncing at the moment the section
                // is built.
                add(0, Header(text = appContext.getString(R.string.header_stored), showBusy = syncing))
            }
            publishDepartureTimes()
        }

        autoDispose(
                savedRoutesRepository.getAll().let { storedStopsAndRoutes ->
                    if (storedStopsAndRoutes.isEmpty()) {
                        storedItems = emptyList()
                        publishDepartureTimes()
                        return
                    }
                    storedStopsAndRoutes.map {
                        if (it.isRoute) {
                            // One request per saved entry: route details for routes and stop
                            // details for stops.
                            webService.getRouteDetails(
                                    it.stopId,
                                    it.linePlanningsNumber,
                                    it.direction,
                                    it.dataOwner
                            )
                        } else {
                            webService.getStopDetails(it.stopId)
                        }
                    }.let {
                        // The zip waits for all requests; if any of them fails, onError only logs
                        // and the saved section stays as it was. Results are handled on the main
                        // thread.
                        Single.zip(it) { array ->
                            array.map { result -> (result as DepartureTimes?)?.results }
                        }.observeOn(AndroidSchedulers.mainThread()).subscribe(
                                // Subscription
                                { response ->
                                    onSavedStopsLoaded(storedStopsAndRoutes, response)
                                },
                                // Error subscription
                                onError
                        )
                    }
                }
        )
    }

    /**
     * setValue must run on the main thread, unlike the postValue used for the list.
     */
    fun onStopOrRouteSelected(stopModel: StopModel?) {
        stopOrRouteData.value = stopModel
    }

    fun refreshDepartureTimes(location: Location? = this.location) {
        // For example, with lastRefreshTime 0 the difference always reaches MIN_TIMEOUT, so the
        // sync runs.
        if (System.currentTimeMillis() - lastRefreshTime >= MIN_TIMEOUT) {
            refreshNotificationSettings()
        }
        // A null location doesn't overwrite the stored one but is still passed on: the enabled
        // nearby load returns early and the bike is cleared.
        if (location != null) {
            this.location = location
        }
        // Only saved, nearby and bike data are reloaded here; headline, transfer and weather have
        // their own calls.
        loadSavedStops()
        loadNearbyStops(location)
        getNearbyBikes(location)
    }

    fun removeSavedStop(stopModel: StopModel) {
        // The matching entry is removed using all five keys of the model, then every section is
        // refreshed with the stored location.
        savedRoutesRepository.remove(
                stopModel.stopId,
                stopModel.routeId,
                stopModel.direction,
                stopModel.linePlanningsNumber,
                stopModel.dataOwner
        )
        refreshDepartureTimes()
    }

    fun syncUmp() {
        // Skipped while a sync is already running or when the config uses anonymous login.
        if (!syncing && !TravelguideConfig.getInstance().hasAnonymousLogin()) {
            syncing = true
            savedRoutesRepository.syncFavoritesFromUmp(::onUmpSynced)
        }
    }
}
