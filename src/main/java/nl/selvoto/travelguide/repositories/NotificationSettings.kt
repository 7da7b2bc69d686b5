/*
 * Holds notification preferences; daysActive holds shared Day enum constants, whose id and active
 * fields are global state.
 */
package nl.selvoto.travelguide.repositories

data class NotificationSettings(
    var enabled: Boolean? = null,
    var startTimeFrame: String = "",
    var endTimeFrame: String = "",
    val ovExpectedDelays: Boolean? = null,
    val ovUnexpectedDelays: Boolean? = null,
    val daysActive: MutableList<Day> = mutableListOf()
)
