/*
 * Holds a geoid flag and an ellipsoid-to-geoid difference from the walk-planner JSON, mapped by
 * Moshi.
 */
package nl.selvoto.travelguide.model.newapi.walkplanner

import com.squareup.moshi.Json

data class ElevationMetadata(

	@Json(name="geoidElevation")
	val geoidElevation: Boolean? = null,

	@Json(name="ellipsoidToGeoidDifference")
	val ellipsoidToGeoidDifference: Double? = null
)
