/*
 * Response wrapper whose result field carries one InfoShape.
 */
package nl.selvoto.travelguide.model;

public class InfoShapeResponse {
    public InfoShape result;
}
