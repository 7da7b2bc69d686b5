/*
 * Result of a transfer request: an errorCode of NO_ERROR (-1) means success, and any other code
 * means failure.
 */
package nl.selvoto.travelguide.stop

class StappOverRequestResult(
    private val errorCode: Int,
    val errorMessage: String = "")
{
    companion object
    {
        const val NO_ERROR = -1
    }

    val noError: Boolean
        get() = errorCode == NO_ERROR
}
