/*
 * Immutable event carrying the selected page index, fixed at construction and read through
 * getSelectedPage.
 */
package nl.selvoto.travelguide.event;

public class FabClickedEvent {
    private final int selectedPage;

    public FabClickedEvent(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public int getSelectedPage() {
        return selectedPage;
    }
}
