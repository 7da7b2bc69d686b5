/*
 * Formats a Date as day, abbreviated month, year and 24-hour time with the one shared formatter.
 */
package nl.selvoto.travelguide.extensions

import java.text.SimpleDateFormat
import java.util.Date

/**
 * All callers share this one formatter, which uses the default locale and time zone.
 */
val humanDateFormat = SimpleDateFormat("dd MMM yyyy HH:mm")
fun Date.toHumanString(): String? = humanDateFormat.format(this)
