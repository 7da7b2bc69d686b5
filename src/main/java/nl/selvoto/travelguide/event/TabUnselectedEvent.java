/*
 * Immutable event carrying the position of the tab that lost selection.
 */
package nl.selvoto.travelguide.event;

public class TabUnselectedEvent {
    private final int tab;

    public TabUnselectedEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
