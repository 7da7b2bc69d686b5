/*
 * Last-mile vehicle kinds; Gson matches each constant by its SerializedName string, which here
 * equals the constant's own name.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.google.gson.annotations.SerializedName

enum class LastMile {
	@SerializedName("PrivateBicycle")
	PrivateBicycle,

	@SerializedName("PrivateElectricBicycle")
	PrivateElectricBicycle,

	@SerializedName("PrivateMoped")
	PrivateMoped,

	@SerializedName("PublicBicycle")
	PublicBicycle,

	@SerializedName("PublicElectricBicycle")
	PublicElectricBicycle,

	@SerializedName("PublicMoped")
	PublicMoped;
}
