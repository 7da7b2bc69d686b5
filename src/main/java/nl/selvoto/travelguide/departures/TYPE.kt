/*
 * Row kinds; each of the eight is fixed by one subclass here.
 */
package nl.selvoto.travelguide.departures

enum class TYPE {
    HEADER, STOP, ROUTE, WEATHER_INFO, NO_LOCATION_INFO, HEADLINE, TRANSFER_INFO, BIKE;
}
