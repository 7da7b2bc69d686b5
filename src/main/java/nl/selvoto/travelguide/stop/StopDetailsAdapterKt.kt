package nl.selvoto.travelguide.stop
