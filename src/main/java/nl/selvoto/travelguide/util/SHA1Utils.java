/*
 * Hashes text with SHA-1 and writes the digest as hex.
 */
package nl.selvoto.travelguide.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Utils {

    /** The SHA-1 of the UTF-8 text, as 40 lowercase hex digits. */
    public static String SHA1(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads to two digits and prints a negative byte unsigned, so 0x0a gives "0a" and
            // -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
