package nl.selvoto.travelguide.stop

import java.text.SimpleDateFormat

private const val timeout = 10L

/**
 * SimpleDateFormat is not thread-safe, so use this shared instance from one thread only.
 */
private val timeFormat = SimpleDateFormat("HH:mm")
