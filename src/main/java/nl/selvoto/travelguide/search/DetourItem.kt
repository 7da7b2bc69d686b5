package nl.selvoto.travelguide.search

/**
 * Plain class, so two items are equal only when they are the same instance.
 */
class DetourItem(
    val type: Int,
    // For type == DETOUR_TYPE_GRID_ITEM
    val lineNumber: String = "",
    // For type == DETOUR_TYPE_HEADER
    val icon: Int = 0,
    // For type == DETOUR_TYPE_GRID_ITEM
    val disruption: String? = null,

    // For general info
    val routeLongName: String? = null,
    val routeShortName: String? = null,
    val routeId: Int? = null,
    val routeType: Int,
    val dataOwner: String = "",
    val linePlanningsNumber: String = "",
    var enabled: Boolean = false,
    val routeColor: String? = null
)
