/*
 * Hashes a string with the same multiply-by-31 recurrence as String.hashCode but in a long, so
 * "ab" gives 31*97+98 = 3105 and the empty string gives 0; convert simply delegates to
 * computeHash.
 */
package nl.selvoto.travelguide.util;

/**
 *
 * Based on the java.lang.String hash function
 *
 */
public class StringToLong {

    public static long computeHash(String string) {
        long h = 0;
        if (string.length() > 0) {
            int n = string.length(), i = 0;
            char[] value = string.toCharArray();
            while (i < n) {
                h = 31*h + value[i++];
            }
        }
        return h;
    }

    public static long convert(String value) {
        return computeHash(value);
    }
}
