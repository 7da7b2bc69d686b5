/*
 * Builds a token string: the identifier, the current Unix time in seconds and the secret are
 * joined with hyphens and passed to SHA1Utils.SHA1. Its result is returned with the identifier and
 * the same timestamp; the secret is left out of the returned string.
 */
package nl.selvoto.travelguide.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class TravelguideSyncUtils {

    public static String generateToken(String identifier, String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;

        String sha1 = SHA1Utils.SHA1(identifier + "-" + timestamp + "-" + secret);

        return "token=\"" + sha1 + "\", identifier=\"" + identifier + "\", timestamp=\"" + timestamp + "\"";
    }
}
