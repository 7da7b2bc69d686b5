/*
 * Tests Iso8601Utils parsing and formatting, and the Moshi Date adapter built on it. Parsing
 * accepts Z, ±hh:mm, ±hhmm and ±hh offsets, fractional seconds and date-only input, and always
 * lands on a UTC instant. Formatting always writes milliseconds with a Z suffix.
 */
package nl.selvoto.travelguide.dagger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.squareup.moshi.JsonAdapter;

import java.util.Date;

import org.junit.Test;

public class DateAdaptersTest {

    @Test
    public void iso8601RoundTripsThroughUtcWithOffsets() {
        Date utc = Iso8601Utils.parse("2024-05-01T10:34:56Z");
        assertEquals(utc, Iso8601Utils.parse("2024-05-01T12:34:56+02:00"));
        // 09:04:56 at -01:30 is 10:34:56 UTC, the same instant as the first two.
        assertEquals(utc, Iso8601Utils.parse("2024-05-01T09:04:56-0130"));
        assertEquals("2024-05-01T10:34:56.000Z", Iso8601Utils.format(utc));
        // A one-digit fraction means half a second and becomes .500, and +01 moves 23:59:59 to
        // 22:59:59 UTC.
        Date withMillis = Iso8601Utils.parse("2024-12-31T23:59:59.5+01");
        assertEquals("2024-12-31T22:59:59.500Z", Iso8601Utils.format(withMillis));
        assertEquals(withMillis, Iso8601Utils.parse(Iso8601Utils.format(withMillis)));
        // A bare date parses as midnight UTC.
        assertEquals("2024-05-01T00:00:00.000Z", Iso8601Utils.format(Iso8601Utils.parse("2024-05-01")));
        assertThrows(IllegalArgumentException.class, () -> Iso8601Utils.parse("01-05-2024"));
    }

    @Test
    public void rfc3339AdapterReadsTheTimeBeforeTheFractionAsUtc() throws Exception {
        JsonAdapter<Date> adapter = new CustomRfc3339DateJsonAdapter().nullSafe();

        // The adapter keeps only the time before the fraction. 12:34:56 is read as UTC, dropping
        // both .789 and the +02:00 offset.
        assertEquals(Iso8601Utils.parse("2024-05-01T12:34:56Z"), adapter.fromJson("\"2024-05-01T12:34:56.789+02:00\""));
        assertEquals(Iso8601Utils.parse("2024-05-01T12:34:56Z"), adapter.fromJson("\"2024-05-01T12:34:56Z\""));
        assertEquals("\"2024-05-01T12:34:56.000Z\"", adapter.toJson(Iso8601Utils.parse("2024-05-01T12:34:56Z")));
        // nullSafe turns JSON null into a null Date instead of calling the adapter.
        assertNull(adapter.fromJson("null"));
    }
}
