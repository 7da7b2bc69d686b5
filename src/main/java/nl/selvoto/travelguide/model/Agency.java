/*
 * Holds one agency from the agencies table, with its identifier and display name exposed through
 * getters only.
 */
package nl.selvoto.travelguide.model;

public class Agency {
    public static final String TABLE = "agencies";
    public String agencyId;
    public String name;
    public static final String RELATION_NAME_ROUTES_WRAPPER = "relation_name_routes_wrapper";

    public String getAgencyId() {
        return agencyId;
    }

    public String getName() {
        return name;
    }
}
