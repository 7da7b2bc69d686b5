package nl.selvoto.travelguide.dagger

import com.google.gson.Gson
import com.google.gson.internal.LinkedHashTreeMap
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nl.selvoto.travelguide.model.newapi.GeojsonRaw
import org.json.JSONObject

//Moshi adapter that keeps geojson data as a raw JSONObject
class GeoJsonRawAdapter {
        val gson = Gson()
        /**
         * Whatever Moshi parsed is turned back into JSON text with Gson and read into a
         * JSONObject. Input that is not a JSON object makes the JSONObject constructor throw.
         */
        @FromJson
        fun fromJson(data: Any?): GeojsonRaw? { //from parsed json data to geojson raw
                val res = GeojsonRaw()
                res.data = JSONObject(gson.toJson(data, LinkedHashTreeMap::class.java))
                return res
        }

        @ToJson
        fun toJson(geojson: GeojsonRaw?): String? {
                // A null geojson becomes the text "null".
                return geojson?.data.toString()
        }
}
