/*
 * Immutable event carrying one loading flag, set at construction and read through isLoading.
 */
package nl.selvoto.travelguide.event;

public class HeaderLoadingEvent {
    private final boolean loading;

    public HeaderLoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
