/*
 * Route record held in public fields: agency, names, description, colors, type, URL, external
 * code, and numeric route and shape ids.
 */
package nl.selvoto.travelguide.model;

public class NineTwoRoute {
    public String agencyId;
    public String externalCode;
    public String routeColor;
    public String routeDesc;
    public long routeId;
    public String routeLongName;
    public String routeShortName;
    public String routeTextColor;
    public int routeType;
    public String routeUrl;
    public long shapeId;
}
