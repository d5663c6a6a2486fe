/*
 * Checks FormatterUtils' text conversions in both directions for numbers, dates, timestamps,
 * booleans and strings, along with its date-pattern overload, its rejection of bad text with
 * FormatterException, and the null and empty cases. The default locale and time zone are pinned to
 * US and UTC for the class, so grouping separators, AM/PM markers and epoch times come out the
 * same on every machine.
 */
package com.hp.common.util.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormatterUtilsTest {

    private static Locale locale;
    private static TimeZone zone;

    /**
     * Saves the JVM defaults before replacing them, so restoreDefaults can put them back for other
     * test classes.
     */
    @BeforeClass
    public static void fixDefaults() {
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterClass
    public static void restoreDefaults() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /**
     * The minute is always 30, and month is Calendar's zero-based value.
     */
    private static Date date(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 30).getTime();
    }

    @Test
    public void formatsAndParsesEachRegisteredType() {
        assertEquals("42", FormatterUtils.format(new Integer(42)));
        assertEquals(new Integer(42), FormatterUtils.unformat(Integer.class, "42"));
        assertEquals("-7", FormatterUtils.format(new Long(-7)));
        assertEquals(new Long(-7), FormatterUtils.unformat(Long.class, "-7"));
        // With US grouping, 1234.5 formats as 1,234.5, and the comma is accepted again when
        // parsing.
        assertEquals("1,234.5", FormatterUtils.format(new BigDecimal("1234.5")));
        assertEquals(new BigDecimal("1234.5"), FormatterUtils.unformat(BigDecimal.class, "1,234.5"));
        // BigDecimal equality includes scale, so the parsed value must keep both decimals.
        assertEquals(new BigDecimal("0.10"), FormatterUtils.unformat(BigDecimal.class, "0.10"));

        Date day = new GregorianCalendar(2021, Calendar.MARCH, 5).getTime();
        assertEquals("05-03-2021", FormatterUtils.format(day));
        assertEquals(day, FormatterUtils.unformat(Date.class, "05-03-2021"));
        java.sql.Date sqlDay = new java.sql.Date(day.getTime());
        assertEquals("05-03-2021", FormatterUtils.format(sqlDay));
        assertEquals(sqlDay, FormatterUtils.unformat(java.sql.Date.class, "05-03-2021"));

        Timestamp stamp = new Timestamp(date(2021, Calendar.MARCH, 5, 14).getTime());
        // 14:30 is written on a 12-hour clock as 02:30:00 PM, after the day-month-year date.
        assertEquals("05-03-2021-02:30:00 PM", FormatterUtils.format(stamp));
        assertEquals(stamp, FormatterUtils.unformat(Timestamp.class, "05-03-2021-02:30:00 PM"));

        assertEquals("true", FormatterUtils.format(Boolean.TRUE));
        // Parsing is case-insensitive, and no gives FALSE.
        assertEquals(Boolean.TRUE, FormatterUtils.unformat(Boolean.class, "TRUE"));
        assertEquals(Boolean.FALSE, FormatterUtils.unformat(Boolean.class, "no"));
        assertEquals("abc", FormatterUtils.unformat(String.class, "abc"));
    }

    @Test
    public void patternOverloadFormatsAndParsesDates() {
        Date when = date(2021, Calendar.DECEMBER, 31, 9);
        assertEquals("2021/12/31 09:30", FormatterUtils.format(when, "yyyy/MM/dd HH:mm"));
        assertEquals(when, FormatterUtils.unformat(Date.class, "2021/12/31 09:30", "yyyy/MM/dd HH:mm"));
    }

    @Test
    public void rejectsTextThatIsNotANumberOrDate() {
        Class[] types = { Integer.class, Long.class, BigDecimal.class, Date.class, java.sql.Date.class,
                Timestamp.class };
        for (int i = 0; i < types.length; i++) {
            try {
                FormatterUtils.unformat(types[i], "x1");
                fail(types[i] + " parsed x1");
            } catch (FormatterException expected) {
            }
        }
        try {
            // The parse is strict: day 32 is refused instead of rolling over to 1 February.
            FormatterUtils.unformat(Date.class, "32-01-2021");
            fail("day 32 rolled over");
        } catch (FormatterException expected) {
        }
    }

    @Test
    public void emptyTextGivesNull() {
        Class[] types = { Integer.class, Long.class, BigDecimal.class, Date.class,
                java.sql.Date.class, Timestamp.class, Boolean.class };
        for (int i = 0; i < types.length; i++) {
            // Empty text gives null for every listed type, Boolean included.
            assertNull(types[i].getName(), FormatterUtils.unformat(types[i], ""));
        }
        assertNull(FormatterUtils.unformat(Long.class, null));
        // null formats as empty text, not as the word null.
        assertEquals("", FormatterUtils.format(null));
    }
}
