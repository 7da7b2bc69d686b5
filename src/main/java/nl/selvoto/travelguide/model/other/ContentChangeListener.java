/*
 * Callback telling an implementer that its underlying data has changed.
 */
package nl.selvoto.travelguide.model.other;

public interface ContentChangeListener {
    void notifyDataSetChanged();
}
