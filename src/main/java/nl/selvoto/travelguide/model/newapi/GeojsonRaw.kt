/*
 * Wraps an org.json object left unparsed; data is mutable and starts null.
 */
package nl.selvoto.travelguide.model.newapi

import org.json.JSONObject

data class GeojsonRaw(

    var data: JSONObject? = null
)
