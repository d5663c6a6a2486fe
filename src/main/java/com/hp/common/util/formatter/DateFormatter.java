/*
 * Converts between Date values and text, by default in day-month-year form such as 05-03-2021, or
 * in a SimpleDateFormat pattern the caller supplies. Each call builds a new SimpleDateFormat, so
 * no formatter state is shared between threads. When formatting fails, the value's toString is
 * returned instead. Parsing returns null for null or blank text, and reports unreadable text as a
 * FormatterException.
 */
package com.hp.common.util.formatter;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DateFormatter extends Formatter {

    public static final String DATE_FORMAT = "dd-MM-yyyy";

    private static Log log = LogFactory.getLog(DateFormatter.class.getName());

    public String format(Object value) {
        if (value == null) {
            return "";
        }
        try {
            StringBuffer buf = new StringBuffer();
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            formatter.setLenient(false);

            formatter.format(value, buf, new FieldPosition(0));
            return buf.toString();
        } catch(Exception e) {
            // Reached when the value is neither a Date nor a Number, so a String "abc" comes back
            // as "abc" unchanged.
            return value.toString();
        }
    }

    public String format(Object value, String pattern) {
        if (value == null) {
            return "";
        }
        try {
            StringBuffer buf = new StringBuffer();
            // An invalid pattern makes this constructor throw IllegalArgumentException, which the
            // catch turns into the toString fallback.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setLenient(false);

            formatter.format(value, buf, new FieldPosition(0));
            return buf.toString();
        } catch(Exception e) {
            return value.toString();
        }
    }
    
    public Object unformat(String string) throws FormatterException {
        try {
            if  (string == null || string.trim().length() < 1) {
                return null;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            // Parsing is strict, so out-of-range fields such as 32-01-2021 are rejected.
            formatter.setLenient(false);

            // This parse overload returns null instead of throwing on bad text, so null is
            // reported as a FormatterException.
            Date date = formatter.parse(string, new ParsePosition(0));
            if (date == null) {
                throw new FormatterException("Unable to format " + string);
            }

            // Only the leading text that matches the pattern is read, so "05-03-2021 junk" still
            // returns 5 March 2021.
            return date;
        } catch (IllegalArgumentException e) {
            // Only an invalid pattern raises IllegalArgumentException.
            throw new FormatterException("Error formatting " + string, e);
        }
    }
        
    /**
     * Does the same strict parse as unformat(String), but with the caller's pattern: pattern
     * "yyyy-MM-dd" reads "2021-03-05". A null pattern raises NullPointerException from the
     * constructor, and this method does not catch it.
     */
    public Object unformat(String string, String pattern) throws FormatterException {
        try {
            if  (string == null || string.trim().length() < 1) {
                return null;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setLenient(false);

            Date date = formatter.parse(string, new ParsePosition(0));
            if (date == null) {
                throw new FormatterException("Unable to format " + string);
            }

            return date;
        } catch (IllegalArgumentException e) {
            throw new FormatterException("Error formatting " + string, e);
        }
    }
}
