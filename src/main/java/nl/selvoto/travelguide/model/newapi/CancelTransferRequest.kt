package nl.selvoto.travelguide.model.newapi

import com.squareup.moshi.Json

/**
 * Sent under the JSON key id; non-null, so always included.
 */
data class CancelTransferRequest(
	@Json(name="id")
	val requestTransferId: Int
)
