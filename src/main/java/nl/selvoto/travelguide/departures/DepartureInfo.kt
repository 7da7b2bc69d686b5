/*
 * One departure built by toDepartureInfos, with nullable scheduled and real-time times;
 * Serializable, as is the StopModel that lists them.
 */
package nl.selvoto.travelguide.departures

import java.io.Serializable
import nl.selvoto.travelguide.model.newapi.Route

class DepartureInfo(val departureTime: Long?,
                    val realTimeDepartureTime: Long?,
                    val route: Route,
                    val routeType: Int,
                    val headSign: String,
                    val stopTimeScheduleRelationship: String?,
                    val tripScheduleRelationship: String?) : Serializable
