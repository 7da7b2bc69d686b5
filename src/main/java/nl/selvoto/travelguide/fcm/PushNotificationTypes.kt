/*
 * Intent action and payload key and value used by the notification classes.
 */
package nl.selvoto.travelguide.fcm

const val ACTION_ALERT = "nl.selvoto.travelguide.ACTION_ALERT"

const val TYPE = "type"
const val TYPE_MESSAGE = "message"

const val NO_TYPE = "no_type"
