/*
 * Holds a shape's id and its polyline string, plus constants naming the shape table and two
 * relations.
 */
package nl.selvoto.travelguide.model;

public class Shape {

	public static final String TABLE = "shapes";

	public static final String RELATION_NAME_STOP_WRAPPER = "relation_name_stop_wrapper";
	public static final String RELATION_NAME_ROUTE_DIRECTION_WRAPPER = "relation_name_route_direction_wrapper";

	public String shapeId;

	public String polyline;

	public String getPolyline() {
		return polyline;
	}

	public String getShapeId() {
		return shapeId;
	}
}
