@file:JvmName("DetourGridAdapterKt")

package nl.selvoto.travelguide.search

// grid view types
const val DETOUR_TYPE_HEADER = 0
const val DETOUR_TYPE_GRID_ITEM = 1
const val DETOUR_TYPE_INVISIBLE = 2

// view type for a position that shows a busy spinner
const val DETOUR_TYPE_SPINNER = 10001

// route types used for the headers
const val TRAM = 0
const val SUBWAY = 1
const val BUS = 3
const val FERRY = 4

const val DISRUPTION_EXPECTED = "EXPECTED"
const val DISRUPTION_UNEXPECTED = "UNEXPECTED"
