package nl.selvoto.travelguide.repositories

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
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

    /** A day as stored with the settings: its name alone would lose the id and the active flag. */
    class Stored(val name: String, val id: Int?, val active: Boolean)

    object StoredAdapter {
        @ToJson fun toJson(day: Day) = Stored(day.name, day.id, day.active)

        // Settings stored with the bare name keep the day's current id and flag.
        @FromJson fun fromJson(reader: JsonReader, stored: JsonAdapter<Stored>): Day =
            if (reader.peek() == JsonReader.Token.STRING) valueOf(reader.nextString())
            else stored.fromJson(reader)!!.let { valueOf(it.name).apply { id = it.id; active = it.active } }
    }
}
