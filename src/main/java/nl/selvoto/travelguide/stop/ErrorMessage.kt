/*
 * Error dialog content as optional string resources; finishScreen makes OK close the screen.
 */
package nl.selvoto.travelguide.stop

class ErrorMessage(
    val title: Int?,
    val message: Int?,
    val finishScreen: Boolean = false
)
