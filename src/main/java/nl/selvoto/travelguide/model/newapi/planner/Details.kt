/*
 * Wraps a single untyped value with no JSON name mapping, defaulting to null.
 */
package nl.selvoto.travelguide.model.newapi.planner

data class Details(val any: Any? = null)
