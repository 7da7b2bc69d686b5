/*
 * A single-method interface; implementers provide setMemoryResponseQueuer, which takes no
 * arguments and returns nothing.
 */
package nl.selvoto.travelguide.model;

public interface Queuer {
    void setMemoryResponseQueuer();
}
