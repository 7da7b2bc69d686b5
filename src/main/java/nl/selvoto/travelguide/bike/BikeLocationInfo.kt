/*
 * Pairs the vehicle and station markers from one location request.
 */
package nl.selvoto.travelguide.bike

class BikeLocationInfo(val bikeLocations: List<RentalLocation>, val stationLocations: List<RentalLocation>)
