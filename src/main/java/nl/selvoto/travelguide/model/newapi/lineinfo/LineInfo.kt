/*
 * Top-level envelope whose only content is the nested line Result.
 */
package nl.selvoto.travelguide.model.newapi.lineinfo

import com.squareup.moshi.Json

data class LineInfo(

	@field:Json(name = "result")
	val result: Result? = null
)
