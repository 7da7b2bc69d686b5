/*
 * getPlans requests the plan and, where flex applies, the flex plan at once, zips both answers and
 * publishes the merged Planner on plan. indexOfItineraryClosestToTime and getItineraryFor read
 * whatever plan holds, so they only see the last published answer. getWalkPolylines neither reads
 * nor writes plan and answers through a callback.
 */
package nl.selvoto.travelguide.planner

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import nl.selvoto.travelguide.BaseViewModel
import nl.selvoto.travelguide.TravelguideApplication
import nl.selvoto.travelguide.data.TravelguideConfig
import nl.selvoto.travelguide.model.GooglePlace
import nl.selvoto.travelguide.model.Itinerary
import nl.selvoto.travelguide.model.LudMessage
import nl.selvoto.travelguide.model.PlannerRequest
import nl.selvoto.travelguide.model.RealtimeInfo
import nl.selvoto.travelguide.model.TripLeg
import nl.selvoto.travelguide.model.TripLegStop
import nl.selvoto.travelguide.model.newapi.planner.FirstMile
import nl.selvoto.travelguide.model.newapi.planner.FlexPlanner
import nl.selvoto.travelguide.model.newapi.planner.ItinerariesItem
import nl.selvoto.travelguide.model.newapi.planner.LastMile
import nl.selvoto.travelguide.model.newapi.planner.LegsItem
import nl.selvoto.travelguide.model.newapi.planner.Planner
import nl.selvoto.travelguide.model.newapi.planner.Result
import timber.log.Timber

/**
 * Plans journeys for the planner tab: the plan and, where the config has flex transport, the flex
 * plan, merged into one [Planner] on [plan]. Also turns plan itineraries into the old
 * [Itinerary] model the detail screens take, and fetches walking routes for the leg map.
 */
class PlannerViewModel : BaseViewModel() {

    /**
     * Set with setValue both when getPlans starts and in its result, so getPlans must be called on
     * the main thread.
     */
    val isLoading = MutableLiveData<Boolean>()
    /**
     * A failed plan request also ends here, as a Planner with an empty Result, so observers get a
     * plan without itineraries instead of an error.
     */
    val plan = MutableLiveData<Planner>()

    /**
     * Developer switch: asks the server to skip the 9292 planner.
     */
    var forceSkip9292 = false

    private val webService = TravelguideApplication.daggerComponent.webService()
    private var planRequest: Disposable? = null

    /**
     * Times are in seconds; with [arriveBy] the time is the latest arrival, else the earliest
     * departure. An empty [modes] list leaves the modes to the server.
     */
    fun getPlans(
        fromLat: Double, fromLon: Double, toLat: Double, toLon: Double, timeSeconds: Long, arriveBy: Boolean,
        modes: ArrayList<String>, transportServicesProvider: String?, firstMile: FirstMile?, lastMile: LastMile?
    ) {
        // Cancelling first stops a slow earlier answer from arriving after, and overwriting, the
        // newer one.
        planRequest?.dispose()
        isLoading.value = true
        val from = "$fromLat,$fromLon"
        val to = "$toLat,$toLon"
        // Modes join with commas and an empty list becomes null; first and last mile go by enum
        // name, and the skip argument is "9292" only when forceSkip9292 is on.
        val planned = webService.getPlan(
            from, to, timeSeconds, arriveBy, modes.joinToString(",").ifEmpty { null },
            firstMile?.name, lastMile?.name, if (forceSkip9292) "9292" else null, true
        )
        // A failing flex plan must not hide the regular plan, so it turns into an empty one.
        val flex = if (TravelguideConfig.getInstance().isFlexAvailable && transportServicesProvider != null) {
            webService.getFlexPlan(from, to, timeSeconds, arriveBy, transportServicesProvider)
                .onErrorReturn { Timber.e(it); FlexPlanner() }
        } else {
            // Without flex an empty FlexPlanner is emitted at once, so zip completes on the plan
            // alone.
            Single.just(FlexPlanner())
        }
        // zip waits for both answers. A flex answer without a result is stored as null, so
        // flexPlan is non-null only for a real flex result; a plan without result drops the flex
        // answer.
        planRequest = Single.zip(planned, flex) { planner: Planner, flexPlanner: FlexPlanner ->
            planner.result?.flexPlan = flexPlanner.takeIf { it.result != null }
            planner
        }
            .onErrorReturn { Timber.e(it); Planner(Result()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { planner ->
                // Loading ends first: the observer of plan shows the error text only when not loading.
                isLoading.value = false
                // This callback runs on the main thread because of observeOn, which both setValue
                // calls need.
                plan.value = planner
            }
        autoDispose(planRequest!!)
    }

    /**
     * Empty when no plan has arrived or any level on the way is null.
     */
    private fun itineraries(): List<ItinerariesItem> = plan.value?.result?.plan?.itineraries.orEmpty()

    /**
     * The index of the itinerary whose first leg leaves nearest to [time] (ms), 0 when unknown.
     */
    fun indexOfItineraryClosestToTime(time: Long?): Int {
        if (time == null) return 0
        // Gaps are absolute, and the first of equal gaps wins. A missing first leg or start time
        // counts as Long.MAX_VALUE / 2, huge yet safe from overflow when time is subtracted.
        // Example: starts 1000 and 5000 with time 4000 give gaps 3000 and 1000, so index 1. No
        // itineraries give null, hence 0.
        val index = itineraries().withIndex()
            .minByOrNull { Math.abs((it.value.legs?.firstOrNull()?.startTime ?: Long.MAX_VALUE / 2) - time) }?.index
        return index ?: 0
    }

    /**
     * Itinerary [index] of the current plan as the detail screens take it. A null place means
     * that end is the current location. Every leg gets its start and end as first and last stop.
     */
    fun getItineraryFor(index: Int, from: GooglePlace?, to: GooglePlace?): Itinerary {
        // Reads the current plan; an index outside it, including any index before a plan arrives,
        // throws IndexOutOfBoundsException.
        val item = itineraries()[index]
        val itinerary = Itinerary()
        itinerary.mLegs = item.legs.orEmpty().map { toTripLeg(it) }
        itinerary.mStartTime = itinerary.mLegs.firstOrNull()?.mStartTime ?: 0L
        itinerary.mEndTime = itinerary.mLegs.lastOrNull()?.mEndTime ?: 0L
        // Whole seconds, truncated: legs spanning 0 to 125900 ms give 125.
        itinerary.mDuration = ((itinerary.mEndTime - itinerary.mStartTime) / 1000).toInt()
        // Transit legs (those with a route short name) minus one, never below 0: walk, bus, walk,
        // tram gives one transfer; walking alone gives 0.
        itinerary.mTransfers = (itinerary.mLegs.count { !it.mRouteShortName.isNullOrEmpty() } - 1).coerceAtLeast(0)
        // A missing fare kind leaves that fare as Itinerary sets it by default; a present fare
        // without cents becomes 0 cents.
        item.fare?.fareDetails?.regular?.let {
            itinerary.mFullFareCents = it.cents ?: 0
            itinerary.mFullFareCurrencySymbol = it.currency?.symbol
        }
        item.fare?.fareDetails?.reduced?.let {
            itinerary.mReducedFareCents = it.cents ?: 0
            itinerary.mReducedFareCurrencySymbol = it.currency?.symbol
        }
        itinerary.mEmission = item.emission?.co2?.toInt() ?: 0
        item.realtimeInfo?.let { info ->
            itinerary.mRealtimeInfo = RealtimeInfo().apply {
                cancellations = info.cancellations
                info.ludMessages.orEmpty().forEach { message ->
                    ludMessages.add(LudMessage().apply {
                        // LUD messages arrive untyped: a map gives its text and url entries,
                        // anything else becomes text through toString with no url.
                        if (message is Map<*, *>) {
                            text = message["text"]?.toString()
                            url = message["url"]?.toString()
                        } else {
                            text = message.toString()
                        }
                    })
                }
            }
        }
        // The request's date is the itinerary's start time, 0 when it has no legs.
        itinerary.mPlannerRequest = PlannerRequest().apply {
            mFrom = from
            mTo = to
            departureIsCurrentLocation = from == null
            arrivalIsCurrentLocation = to == null
            date = itinerary.mStartTime
        }
        return itinerary
    }

    /**
     * Copies a new-API leg field by field. Ids, colours and long name pass through toString so any
     * JSON type becomes text; missing times, duration and coordinates become 0.
     */
    private fun toTripLeg(leg: LegsItem): TripLeg {
        val tripLeg = TripLeg()
        tripLeg.mMode = leg.mode
        tripLeg.mRouteShortName = leg.routeShortName
        tripLeg.mRouteLongName = leg.routeLongName?.toString()
        tripLeg.mRouteId = leg.routeId?.toString()
        tripLeg.mRouteColor = leg.routeColor?.toString()
        tripLeg.mRouteTextColor = leg.routeTextColor?.toString()
        tripLeg.mTripId = leg.tripId?.toString()
        tripLeg.mHeadSign = leg.headsign
        tripLeg.mAgencyId = leg.agencyId
        tripLeg.mTransitLeg = !leg.routeShortName.isNullOrEmpty()
        tripLeg.mStartTime = leg.startTime ?: 0L
        tripLeg.mEndTime = leg.endTime ?: 0L
        tripLeg.mRealtimeStartTime = leg.realtimeStartTime
        tripLeg.mRealtimeEndTime = leg.realtimeEndTime
        tripLeg.mRealtimeStateStartTime = leg.from?.realtimeState
        tripLeg.mRealtimeStateEndTime = leg.to?.realtimeState
        tripLeg.mDuration = leg.duration ?: 0
        tripLeg.occupancy = leg.occupancy
        tripLeg.remarks = leg.remarks
        tripLeg.mFrom = leg.from
        tripLeg.mTo = leg.to
        tripLeg.mTripLegFromName = leg.from?.name
        tripLeg.mTripLegToName = leg.to?.name
        tripLeg.mFromLat = leg.from?.lat ?: 0.0
        tripLeg.mFromLon = leg.from?.lon ?: 0.0
        tripLeg.mToLat = leg.to?.lat ?: 0.0
        tripLeg.mToLon = leg.to?.lon ?: 0.0
        tripLeg.mLegGeometry = leg.legGeometry
        tripLeg.mLegGeometryPoints = leg.legGeometry?.point

        // The stop list runs origin, intermediate stops, destination, spanning the whole leg in
        // order; a leg without from or to lacks that end.
        val stops = ArrayList<TripLegStop>()
        leg.from?.let {
            // The origin gets no arrival and falls back to the leg start for its departure.
            stops.add(stop(it.name, it.lat, it.lon, it.platformCode, it.realtimeState, null, it.departure ?: tripLeg.mStartTime).apply {
                mRealtimeDeparture = it.realtimeDeparture?.toLong()
            })
        }
        leg.intermediateStops.orEmpty().forEach {
            stops.add(stop(it.name, it.lat, it.lon, it.platformCode, it.realtimeState, it.arrival, it.departure ?: 0L).apply {
                mStopId = it.stopId?.toString()
                mRealtimeArrival = it.realtimeArrival
                mRealtimeDeparture = it.realtimeDeparture
            })
        }
        leg.to?.let {
            // The destination gets departure 0 and falls back to the leg end for its arrival.
            stops.add(stop(it.name, it.lat, it.lon, it.platformCode, it.realtimeState, it.arrival ?: tripLeg.mEndTime, 0L).apply {
                mRealtimeArrival = it.realtimeArrival?.toLong()
            })
        }
        tripLeg.mIntermediateStops = stops
        return tripLeg
    }

    private fun stop(name: String?, lat: Double?, lon: Double?, platform: String?, state: String?, arrival: Long?, departure: Long) =
        TripLegStop().apply {
            mName = name
            mLat = lat ?: 0.0
            mLon = lon ?: 0.0
            mPlatformCode = platform
            mRealtimeState = state
            mArrivalTime = arrival ?: 0L
            mDepartureTime = departure
        }

    /**
     * Walking route between two points, one decoded line per leg; the callback runs off the main
     * thread and is not called when the request fails.
     */
    fun getWalkPolylines(
        fromLat: Double, fromLon: Double, toLat: Double, toLon: Double,
        callback: (ArrayList<List<LatLng>>) -> Unit
    ) {
        autoDispose(webService.getWalkPlan("$fromLat,$fromLon", "$toLat,$toLon", TripLeg.MODE_WALK)
            .subscribe({ walkPlanner ->
                val legs = walkPlanner.plan?.itineraries?.firstOrNull()?.legs.orEmpty()
                // Only the first itinerary counts; legs without encoded geometry are skipped and
                // each remaining string is decoded by PolyUtil into LatLng points. No itinerary
                // still calls back, with an empty list.
                callback(ArrayList(legs.mapNotNull { it.legGeometry?.points }.map { PolyUtil.decode(it) }))
            }, { Timber.e(it) }))
    }
}
