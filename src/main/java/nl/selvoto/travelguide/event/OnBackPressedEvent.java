/*
 * Immutable holder of the page index, fixed at construction and read through getSelectedPage; it
 * has no setter.
 */
package nl.selvoto.travelguide.event;

/**
 * Back or Up on the main screen, for the fragment of the given page.
 */
public class OnBackPressedEvent {
    private final int selectedPage;

    public OnBackPressedEvent(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public int getSelectedPage() {
        return selectedPage;
    }
}
