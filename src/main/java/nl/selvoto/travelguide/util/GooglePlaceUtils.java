/*
 * Splits a place description into a title and a subtitle at its first comma.
 */
package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.model.GooglePlace;

/**
 * Title and subtitle for places that have only a description such as "Name, City, Country".
 */
public class GooglePlaceUtils {

    /**
     * The title is the description up to its first comma, the subtitle what follows it (empty
     * when there is no comma).
     */
    public static void splitTitleAndSubtitle(GooglePlace place, StringBuilder title, StringBuilder subtitle) {
        // "Museum, Town, Country" gives title "Museum" and subtitle "Town, Country"; a null
        // description appends nothing. The text is appended, so callers pass empty builders.
        String description = place.getDescription() == null ? "" : place.getDescription();
        int comma = description.indexOf(',');
        if (comma < 0) {
            title.append(description.trim());
        } else {
            title.append(description.substring(0, comma).trim());
            subtitle.append(description.substring(comma + 1).trim());
        }
    }
}
