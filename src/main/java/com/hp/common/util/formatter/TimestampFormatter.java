/*
 * Converts timestamps to and from day-month-year text with a 12-hour time and an AM/PM marker,
 * such as 05-03-2021-02:30:15 PM. The pattern has no fraction of a second, so sub-second precision
 * is not written and does not survive a round trip.
 */
package com.hp.common.util.formatter;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter extends Formatter {
    
    public static final String TIMESTAMP_FORMAT = "dd-MM-yyyy-hh:mm:ss a";
    
    public String format(Object timestamp) {
        if (timestamp == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        // Unlike DateFormatter, nothing is caught here, so a value that is neither a Date nor a
        // Number throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT);
        formatter.setLenient(false);
        formatter.format(timestamp, buf, new FieldPosition(0));
        return buf.toString();
    }
    
    public Object unformat(String string) {
        if (string == null || string.trim().length() < 1) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_FORMAT);
        formatter.setLenient(false);
        // Strict parse; unparseable text gives a null date, reported as a FormatterException.
        Date date = formatter.parse(string, new ParsePosition(0));
        if (date == null) {
            throw new FormatterException("Unable to format " + string + " as Timestamp");
        }
        // The parsed time has no milliseconds, so the resulting Timestamp always has zero nanos.
        return new Timestamp(date.getTime());
    }
}
