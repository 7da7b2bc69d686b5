package nl.selvoto.travelguide.dagger

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.io.IOException
import java.util.Date

// drops everything from the first "." on and parses the rest as a UTC date
class CustomRfc3339DateJsonAdapter : JsonAdapter<Date>() {
    @Throws(IOException::class)
    @Synchronized
    override fun fromJson(reader: JsonReader): Date = Iso8601Utils.parse(reader.nextString().split(".")[0] + "Z")

    /**
     * Registered with nullSafe, so a null value is written before this is reached.
     */
    @Throws(IOException::class)
    @Synchronized
    override fun toJson(writer: JsonWriter, value: Date?) {
        writer.value(Iso8601Utils.format(value))
    }
}
