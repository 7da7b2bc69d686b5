/*
 * One realtime message with its text and a URL. RealtimeInfo keeps a list of these.
 */
package nl.selvoto.travelguide.model;

import java.io.Serializable;

public class LudMessage implements Serializable {
    public static final String TABLE = "lud_messages";
    public String text;
    public String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
