/*
 * Declares the Retrofit endpoints the app calls; each method turns its arguments into path
 * segments, query parameters, headers or a request body. Relative paths are appended to the base
 * URL. Paths starting with a slash replace the base path and keep only its host, which is how the
 * /stappover/, /account/ and /ump/ groups leave the transit path. Most calls return an RxJava
 * Single that performs the request on each subscription and emits one parsed response or an error.
 * downloadData returns a Retrofit Call instead.
 */
package nl.selvoto.travelguide.dagger

import io.reactivex.Single
import nl.selvoto.travelguide.model.newapi.CancelTransferRequest
import nl.selvoto.travelguide.model.newapi.CustomTokenRequest
import nl.selvoto.travelguide.model.newapi.CustomTokenResponse
import nl.selvoto.travelguide.model.newapi.DepartureTimes
import nl.selvoto.travelguide.model.newapi.DepartureTimesClustered
import nl.selvoto.travelguide.model.newapi.Headline
import nl.selvoto.travelguide.model.newapi.ParkAndRideResult
import nl.selvoto.travelguide.model.newapi.RequestStatus
import nl.selvoto.travelguide.model.newapi.RequestTransferRequest
import nl.selvoto.travelguide.model.newapi.RequestTransferResponse
import nl.selvoto.travelguide.model.newapi.Shape
import nl.selvoto.travelguide.model.newapi.Trip
import nl.selvoto.travelguide.model.newapi.VehicleMatcherResponse
import nl.selvoto.travelguide.model.newapi.VehiclePositions
import nl.selvoto.travelguide.model.newapi.Weather
import nl.selvoto.travelguide.model.newapi.bike.BikeModel
import nl.selvoto.travelguide.model.newapi.bike.bike_drop_zones.BikeDropZones
import nl.selvoto.travelguide.model.newapi.bike_locations.BikeLocations
import nl.selvoto.travelguide.model.newapi.clustered.ClusteredDepartures
import nl.selvoto.travelguide.model.newapi.detour_overview.DetoursOverview
import nl.selvoto.travelguide.model.newapi.detours.Detours
import nl.selvoto.travelguide.model.newapi.lineinfo.LineInfo
import nl.selvoto.travelguide.model.newapi.notifications.NotificationSettings
import nl.selvoto.travelguide.model.newapi.notifications.SetNotification
import nl.selvoto.travelguide.model.newapi.planner.FlexPlanner
import nl.selvoto.travelguide.model.newapi.planner.Planner
import nl.selvoto.travelguide.model.newapi.ump.AddFavoriteLine
import nl.selvoto.travelguide.model.newapi.ump.AddFavoriteLinesResponse
import nl.selvoto.travelguide.model.newapi.ump.FavoriteLines
import nl.selvoto.travelguide.model.newapi.ump.UmpCredentials
import nl.selvoto.travelguide.model.newapi.ump.UmpFavorite
import nl.selvoto.travelguide.model.newapi.ump.UmpFavoritesResult
import nl.selvoto.travelguide.model.newapi.ump.UmpLogin
import nl.selvoto.travelguide.model.newapi.walkplanner.WalkPlanner
import nl.selvoto.travelguide.search.models.LocationSearchResult
import nl.selvoto.travelguide.search.models.SearchResult
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The transit API. Relative paths live under the base URL `…/transit/` (HMAC-signed); paths that
 * start with `/stappover/` (transfer requests) and `/ump/` (the user's account data, bearer token)
 * are taken from the host root, and `/account/` (login and token exchange) is HMAC-signed like
 * `/transit/`, so refreshing a token never runs through the `/ump/` token interceptor.
 */
interface WebService {

    // ---- /transit/ ----
    @GET("stops/nearby")
    fun getNearbyStops(@Query("lat") latitude: Double, @Query("lon") longitude: Double): Single<DepartureTimesClustered>

    /**
     * The stop id becomes a URL-encoded path segment. The clustered and line variants below differ
     * only in the trailing path and the response type.
     */
    @GET("stops/{stopId}/departures")
    fun getStopDetails(@Path("stopId") stopId: String): Single<DepartureTimes>

    @GET("stops/{stopId}/departures/clustered")
    fun getStopDetailsClustered(@Path("stopId") stopId: String): Single<ClusteredDepartures>

    /**
     * The three filters are nullable. Retrofit leaves out any query parameter whose value is null,
     * so null drops that filter from the URL instead of sending it empty.
     */
    @GET("stops/{stopId}/departures/line")
    fun getRouteDetails(
        @Path("stopId") stopId: String,
        @Query("line_planning_number") linePlanningNumber: String?,
        @Query("direction") direction: String?,
        @Query("dataowner_code") dataOwner: String?
    ): Single<DepartureTimes>

    @GET("shapes/{shapeId}")
    fun getPolyLines(@Path("shapeId") shapeId: Int): Single<Shape>

    /**
     * Int ids are written into the path as decimal text, as are the shape and line-info ids.
     */
    @GET("routes/{routeId}/vehicles")
    fun getVehiclePositions(@Path("routeId") routeId: Int): Single<VehiclePositions>

    @GET("routes/{routeId}/lineinfo")
    fun getLineInfo(@Path("routeId") routeId: Int, @Query("direction") direction: String): Single<LineInfo>

    @GET("trips/{date}/{tripId}")
    fun getTrip(@Path("date") date: String, @Path("tripId") tripId: String): Single<Trip>

    /**
     * ids defaults to null, which leaves the ids parameter off and sends only agency.
     */
    @GET("alerts")
    fun getDetours(@Query("agency") agency: String, @Query("ids") ids: String? = null): Single<Detours>

    @GET("alerts/overview")
    fun getDetoursOverview(@Query("agency") agency: String): Single<DetoursOverview>

    @GET("headline")
    fun getHeadline(@Query("agency") agency: String): Single<Headline>

    /**
     * accessToken defaults to null, in which case no token parameter is sent.
     */
    @GET("weather")
    fun getWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("app") appName: String,
        @Query("token") accessToken: String? = null
    ): Single<Weather>

    @GET("search")
    fun search(@Query("q") query: String, @Query("agency_ids") agencyIds: String): Single<SearchResult>

    /**
     * bias may be null and is then left out. The other four parameters are always sent.
     */
    @GET("locations")
    fun locationSearch(
        @Query("q") query: String,
        @Query("agency_ids") agencyIds: String,
        @Query("key") key: String,
        @Query("type") type: String,
        @Query("bias") locationBias: String?
    ): Single<LocationSearchResult>

    @GET("bikes/nearby")
    fun getNearbyBikes(@Query("location") location: String): Single<BikeModel>

    /**
     * Both corners are single strings, sent as given.
     */
    @GET("bikes/locations")
    fun getBikeLocations(@Query("sw") southWest: String, @Query("ne") northEast: String): Single<BikeLocations>

    @GET("bikes/dropzones")
    fun getBikeDropzones(): Single<BikeDropZones>

    @Streaming
    @GET
    fun downloadData(@Url url: String): Call<ResponseBody>

    @GET("parkandride")
    fun getParkAndRideInfo(@Query("location") location: String): Single<ParkAndRideResult>

    // ---- /stappover/ (transfer requests; the user's token travels in UserAuthorization) ----
    @GET("/stappover/vehiclematcher")
    fun vehicleMatcher(
        @Query("location") location: String,
        @Query("stopplacecode") stopPlaceCode: String,
        @Query("dataowner") dataOwnerCode: String,
        @Query("lineplanningnumber") linePlanningNumber: String,
        @Query("journeynumber") journeyNumber: String,
        @Query("operationdate") operationDate: String,
        @Query("speed") speed: String,
        @Query("heading") heading: String
    ): Single<VehicleMatcherResponse>

    /**
     * Resolved from the host root, not under the transit path. The user's token goes in
     * UserAuthorization and the push token in its own header, alongside the body.
     */
    @POST("/stappover/requests")
    fun requestTransfer(
        @Header("UserAuthorization") authorization: String,
        @Header("PushToken") pushToken: String,
        @Body body: RequestTransferRequest
    ): Single<RequestTransferResponse>

    /**
     * Sends only the user header and returns the current request's status.
     */
    @GET("/stappover/requests/current")
    fun getRequestStatus(@Header("UserAuthorization") authorization: String): Single<RequestStatus>

    /**
     * Returns the raw ResponseBody; no response type is parsed.
     */
    @POST("/stappover/requests/cancel")
    fun cancelTransfer(@Body body: CancelTransferRequest): Single<ResponseBody>

    // ---- /account/ (login and token exchange) ----
    @POST("/account/login")
    fun umpLogin(@Body credentials: UmpCredentials): Single<UmpLogin>

    /**
     * Returns the exchanged token in CustomTokenResponse.
     */
    @POST("/account/token")
    fun umpToken(@Body request: CustomTokenRequest): Single<CustomTokenResponse>

    // ---- /ump/ (the user's data; the interceptor puts the current token in Authorization) ----
    @GET("/ump/favorites")
    fun umpGetFavorites(@Header("Authorization") authorization: String): Single<UmpFavoritesResult>

    @POST("/ump/favorites")
    fun umpAddFavorite(@Header("Authorization") authorization: String, @Body favorite: UmpFavorite): Single<ResponseBody>

    /**
     * The favorite id goes into the path, and the raw ResponseBody is returned.
     */
    @DELETE("/ump/favorites/{id}")
    fun umpRemoveFavorite(@Header("Authorization") authorization: String, @Path("id") favoriteId: Int): Single<ResponseBody>

    @GET("/ump/favoritelines")
    fun getFavoriteLinesForNotifications(@Header("Authorization") authorization: String): Single<FavoriteLines>

    /**
     * POST and PUT on the same path take the same list body, so only the HTTP method separates
     * creating from updating.
     */
    @POST("/ump/favoritelines")
    fun createFavoriteLineFor(
        @Header("Authorization") authorization: String,
        @Body lines: List<AddFavoriteLine>
    ): Single<AddFavoriteLinesResponse>

    @PUT("/ump/favoritelines")
    fun updateFavoriteLineFor(
        @Header("Authorization") authorization: String,
        @Body lines: List<AddFavoriteLine>
    ): Single<AddFavoriteLinesResponse>

    @POST("/ump/notificationclients")
    fun createNotificationSettings(
        @Header("Authorization") authorization: String,
        @Body settings: SetNotification
    ): Single<NotificationSettings>

    /**
     * The notification client id goes into the path. PUT sends new settings for that client, and
     * the GET below reads them back.
     */
    @PUT("/ump/notificationclients/{id}")
    fun updateNotificationSettings(
        @Header("Authorization") authorization: String,
        @Path("id") notificationClientId: Int,
        @Body settings: SetNotification
    ): Single<NotificationSettings>

    @GET("/ump/notificationclients/{id}")
    fun getNotificationSettings(
        @Header("Authorization") authorization: String,
        @Path("id") notificationClientId: Int
    ): Single<NotificationSettings>

    // ---- planner (places are "lat,lon", timestamp in seconds) ----
    @GET("planner/plan")
    fun getPlan(
        @Query("fromPlace") fromPlace: String,
        @Query("toPlace") toPlace: String,
        @Query("timestamp") timestamp: Long,
        @Query("arriveBy") arriveBy: Boolean,
        @Query("mode") modes: String?,
        @Query("firstMile") firstMile: String?,
        @Query("lastMile") lastMile: String?,
        @Query("skip") skip: String?,
        @Query("showIntermediateStops") showIntermediateStops: Boolean
    ): Single<Planner>

    /**
     * Takes the same place and time parameters as the general plan, plus a provider. All of them
     * are non-null and always sent.
     */
    @GET("planner/flex")
    fun getFlexPlan(
        @Query("fromPlace") fromPlace: String,
        @Query("toPlace") toPlace: String,
        @Query("timestamp") timestamp: Long,
        @Query("arriveBy") arriveBy: Boolean,
        @Query("provider") provider: String
    ): Single<FlexPlanner>

    /**
     * mode is a single required string, not the nullable mode list of the general plan.
     */
    @GET("planner/walk")
    fun getWalkPlan(
        @Query("fromPlace") fromPlace: String,
        @Query("toPlace") toPlace: String,
        @Query("mode") mode: String
    ): Single<WalkPlanner>
}
