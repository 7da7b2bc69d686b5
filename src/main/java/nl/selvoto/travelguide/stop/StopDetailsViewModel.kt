package nl.selvoto.travelguide.stop

import java.text.SimpleDateFormat
import org.json.JSONObject
import retrofit2.HttpException

fun Throwable.fromThrowable(): StappOverRequestResult {
    return if (this is HttpException) {
        // A missing error body gives code 0 and an empty message. A body that is not JSON, or
        // lacks code or message, throws JSONException.
        val json = this.response().errorBody()?.string().let {
            if (it != null) JSONObject(it) else null
        }


        return StappOverRequestResult(
            errorCode =json?.getInt("code")  ?:0,
            errorMessage = json?.getString("message") ?: ""
        )
    } else {
        StappOverRequestResult(
            errorCode =0,
            errorMessage= this.message ?: "Unknown error"
        )
    }
}


fun Long?.toTime(): String{
    this?.let{

        // Treats the value as epoch milliseconds in the device's default time zone.
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(this) ?: "???"
    } ?: return "???"
}
