/*
 * Response whose nested data object wraps a list of NineTwoRoute records.
 */
package nl.selvoto.travelguide.model;

import java.util.List;

public class NineTwoRouteResponse {
    public Data data;

    public class Data {
        public List<NineTwoRoute> routes;
    }
}
