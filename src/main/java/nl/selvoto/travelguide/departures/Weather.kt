/*
 * Row tagged WEATHER_INFO carrying one WeatherInfo.
 */
package nl.selvoto.travelguide.departures

class Weather(val item: WeatherInfo): DepartureTimeModel(TYPE.WEATHER_INFO)
