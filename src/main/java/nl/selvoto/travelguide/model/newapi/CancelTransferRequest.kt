/*
 * Request body that sends requestTransferId under the JSON key "id".
 */
package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

data class CancelTransferRequest(
	@field:Json(name="id")
	val requestTransferId: Int
)
