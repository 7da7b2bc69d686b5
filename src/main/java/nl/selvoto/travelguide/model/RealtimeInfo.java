/*
 * Holds realtime status as a cancellations string and a list of LudMessage entries. The
 * constructor leaves the list empty rather than null, so it can be iterated without a check. The
 * REALTIME_STATE_ constants are two fixed state strings.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RealtimeInfo implements Serializable {
    public static final String TABLE = "realtime_infos";
    public static final String REALTIME_STATE_NONE = "None";
    public static final String REALTIME_STATE_CANCELLATIONS = "Cancellations";
    public String cancellations;
    public List<LudMessage> ludMessages = new ArrayList<>();

    public RealtimeInfo() {
    }

    public String getCancellations() {
        return cancellations;
    }

    public List<LudMessage> getLudMessages() {
        return ludMessages;
    }
}
