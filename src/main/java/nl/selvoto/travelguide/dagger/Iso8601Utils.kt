/*
 * Converts between Date and ISO 8601 text, working in UTC. parse matches PATTERN at the start of
 * the string, sets the wall-clock fields in a strict UTC calendar and then subtracts the zone
 * offset. format reads the fields of a UTC calendar back out.
 */
package nl.selvoto.travelguide.dagger

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * ISO 8601 / RFC 3339 dates: `yyyy-MM-dd`, optionally followed by `THH:mm[:ss[.fff]]` and a zone
 * (`Z`, `±hh:mm`, `±hhmm` or `±hh`). Formatting always writes UTC with milliseconds.
 */
object Iso8601Utils {
    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")
    /**
     * Groups 1 to 3 hold the date, 4 to 6 the time, 7 the fraction and 8 the zone. Optional groups
     * that did not match come back as empty strings.
     */
    private val PATTERN = Regex(
        """(\d{4})-(\d{2})-(\d{2})(?:[T ](\d{2}):(\d{2})(?::(\d{2})(?:\.(\d{1,9}))?)?)?(Z|[+-]\d{2}(?::?\d{2})?)?"""
    )

    @JvmStatic
    fun format(date: Date?): String {
        val calendar = GregorianCalendar(UTC, Locale.US)
        calendar.time = date
        // Calendar months start at 0, hence the +1. Locale.US keeps the digits ASCII.
        return String.format(
            Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03dZ",
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
            calendar.get(Calendar.MILLISECOND)
        )
    }

    /**
     * Text after a complete date-time (such as a second zone designator) is ignored; a string
     * that does not start with a date throws IllegalArgumentException.
     */
    @JvmStatic
    fun parse(date: String): Date {
        // find may match later in the string, so a match that does not begin at index 0 is
        // rejected.
        val match = PATTERN.find(date)?.takeIf { it.range.first == 0 }
            ?: throw IllegalArgumentException("Not an ISO 8601 date: '$date'")
        val g = match.groupValues
        val zone = g[8]
        val offsetMinutes = when {
            zone.isEmpty() || zone == "Z" -> 0
            else -> {
                val digits = zone.substring(1).replace(":", "")
                // '+05:30' gives digits '0530' and 330 minutes. '-08' gives -480, and subtracting
                // that negative offset moves the instant later.
                val minutes = digits.substring(0, 2).toInt() * 60 + (if (digits.length > 2) digits.substring(2).toInt() else 0)
                if (zone[0] == '-') -minutes else minutes
            }
        }
        val calendar = GregorianCalendar(UTC, Locale.US)
        // Non-lenient, so an out-of-range field such as month 13 throws when the time is computed
        // instead of rolling over.
        calendar.isLenient = false
        calendar.clear()
        calendar.set(
            g[1].toInt(), g[2].toInt() - 1, g[3].toInt(),
            g[4].ifEmpty { "0" }.toInt(), g[5].ifEmpty { "0" }.toInt(), g[6].ifEmpty { "0" }.toInt()
        )
        // Fraction to milliseconds: '5' becomes 500, '123456' becomes 123, and an absent fraction
        // becomes 0.
        calendar.set(Calendar.MILLISECOND, g[7].padEnd(3, '0').take(3).toInt())
        return Date(calendar.timeInMillis - offsetMinutes * 60_000L)
    }
}
