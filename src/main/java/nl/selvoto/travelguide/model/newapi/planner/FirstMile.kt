/*
 * Lists private first-mile vehicle kinds; the names use Gson annotations, each matching its
 * constant name exactly.
 */
package nl.selvoto.travelguide.model.newapi.planner

import com.google.gson.annotations.SerializedName

enum class FirstMile {

    @SerializedName("PrivateBicycle")
    PrivateBicycle,

    @SerializedName("PrivateElectricBicycle")
    PrivateElectricBicycle,

    @SerializedName("PrivateMoped")
    PrivateMoped
}
