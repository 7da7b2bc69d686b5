/*
 * Callback for reporting an error as a nullable title and message.
 */
package nl.selvoto.travelguide.util.helper

interface ErrorHandler {
    fun onError(title: String?, message: String?)
}
