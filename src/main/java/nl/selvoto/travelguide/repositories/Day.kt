package nl.selvoto.travelguide.repositories

import java.util.Locale

enum class Day (val apiValue: String) {
    MONDAY("Monday"),
    TUESDAY("Tuesday"),
    WEDNESDAY("Wednesday"),
    THURSDAY("Thursday"),
    FRIDAY("Friday"),
    SATURDAY("Saturday"),
    SUNDAY("Sunday");

    var id: Int? = null
    var active: Boolean = false

    companion object {
        fun byApiValue(apiValue: String): Day {
            // English case mapping keeps lookups locale-independent; unknown names throw
            // IllegalArgumentException.
            return valueOf(apiValue.uppercase(Locale.ENGLISH))
        }
    }
}
