/*
 * Static entry points that pick a formatter through Formatter.getFormatter and delegate to it.
 * Formatting chooses by the value's runtime class. Parsing is told the target type by the caller.
 * A null value comes back as "" or null without any lookup. formatTimestamp2Time bypasses the
 * registry and formats a timestamp with a pattern the caller gives.
 */
package com.hp.common.util.formatter;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;

public class FormatterUtils {
    
    public static String format(Object value) throws FormatterException {
        String formattedString = "";
        if (value != null) {
            // The Integer 42 is routed to IntegerFormatter and gives "42".
            formattedString = Formatter.getFormatter(value.getClass()).format(value);
        }
        return formattedString;
    }
    
    public static String format(Object value, String pattern) throws FormatterException{
        String formattedString = "";
        if (value != null) {
            formattedString = Formatter.getFormatter(value.getClass()).format(value, pattern);
        }
        return formattedString;
    }    
    
    public static Object unformat(String value) throws FormatterException {
    	if (value == null) {
    		return null;
    	}
        // value.getClass() is always String here, so unless a formatter is registered for String,
        // the default one returns the text unchanged.
        return Formatter.getFormatter(value.getClass()).unformat(value);
    }  
    
    public static Object unformat(Class type, String value) throws FormatterException {
    	if (value == null) {
    		return null;
    	}
        // Given Long.class and "42", this returns the Long 42; a type with no registered formatter
        // gets the string itself back.
        return Formatter.getFormatter(type).unformat(value);
    } 
    
    public static Object unformat(Class type, String value, String pattern) throws FormatterException {
    	if (value == null) {
    		return null;
    	}
    	
        return Formatter.getFormatter(type).unformat(value,pattern);
    }
    
    /**
     * Pattern "HH:mm" turns a 14:30:00 timestamp into "14:30". Nothing is caught, so a null
     * timestamp or an invalid pattern throws IllegalArgumentException.
     */
    public static String formatTimestamp2Time(Timestamp timestamp, String timeFormat) {
        StringBuffer buf = new StringBuffer();
        SimpleDateFormat formatter = new SimpleDateFormat(timeFormat);

        formatter.setLenient(false);
        formatter.format(timestamp, buf, new FieldPosition(0));

        return buf.toString();
    }
    
    
    
}
