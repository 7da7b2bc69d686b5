/*
 * Immutable event carrying the position of the selected tab, read through getTabPosition.
 */
package nl.selvoto.travelguide.event;

public class TabSelectedEvent {
    private final int tabPosition;

    public TabSelectedEvent(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public int getTabPosition() {
        return tabPosition;
    }
}
