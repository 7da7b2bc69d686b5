/*
 * Weather row data; icon, weatherIcon and temperature may each be null.
 */
package nl.selvoto.travelguide.departures

class WeatherInfo(val icon: Int?,
                  val text: String,
                  val weatherIcon: Int?,
                  val temperature: Int?)
