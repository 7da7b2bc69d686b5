/*
 * Holds one bike operator's display data, read from JSON by Moshi with each @Json key mapped to
 * the property of the same name.
 */
package nl.selvoto.travelguide.model.newapi.bike

import com.squareup.moshi.Json

/**
 * Only name and moreInfoUrl have null defaults; color, deeplink, icon, title and desc are
 * non-null.
 */
data class OperatorData(
	@Json(name = "color")
	val color: String,

	@Json(name = "deeplink")
	val deeplink: Deeplink,

	@Json(name = "icon")
	val icon: Icon,

	@Json(name = "name")
	val name: String? = null,

	@Json(name = "moreInfoUrl")
	val moreInfoUrl: String? = null,

	@Json(name = "title")
	val title: String,

	@Json(name = "textColor")
	val textColor: String?,

	@Json(name = "desc")
	val desc: String
)
