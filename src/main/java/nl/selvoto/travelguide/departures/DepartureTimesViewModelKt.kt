package nl.selvoto.travelguide.departures
