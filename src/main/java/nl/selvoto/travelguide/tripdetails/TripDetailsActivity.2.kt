package nl.selvoto.travelguide.tripdetails
