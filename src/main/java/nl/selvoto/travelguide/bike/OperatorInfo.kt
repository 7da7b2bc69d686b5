/*
 * Holds operator display details for one rental location, plus that location's available count and
 * capacity; isWatertaxi defaults to true only when the name matches "Watertaxi" exactly.
 */
package nl.selvoto.travelguide.bike

import nl.selvoto.travelguide.model.newapi.bike.Deeplink

class OperatorInfo(val operatorName: String, val description: String,
                   val deeplink: Deeplink, val color: Int, val textColor: Int,
                   val moreInfoUrl: String?, val iconUrl: String, val numberAvailable: Int?,
                   val capacity: Int?, val isWatertaxi: Boolean = operatorName == "Watertaxi")
