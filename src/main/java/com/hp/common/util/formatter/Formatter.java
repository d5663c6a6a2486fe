/*
 * Acts as both the registry and the base class for turning values into text and back. A static map
 * keyed by exact class picks the subclass for a type. Lookup does not climb the class hierarchy,
 * so an unregistered type, even a subclass of a registered one, gets the plain instance. That
 * instance formats with toString and returns text unchanged from unformat. The pattern overloads
 * here ignore the pattern and call the one-argument methods, so subclasses that override only
 * those still accept a pattern.
 */
package com.hp.common.util.formatter;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Formatter {
    
    private static final Formatter defaultFormatter = new Formatter();
    private static final Map<Class, Formatter> formatters = new HashMap<Class, Formatter>(10);
    
    static {
        registerFormatter(Integer.class, new IntegerFormatter());
        registerFormatter(Long.class, new LongFormatter());
        registerFormatter(Timestamp.class, new TimestampFormatter());
        registerFormatter(Date.class, new DateFormatter());
        registerFormatter(java.sql.Date.class, new SqlDateFormatter());
        registerFormatter(BigDecimal.class, new BigDecimalFormatter());
        registerFormatter(Boolean.class, new TrueFalseBooleanFormatter());
    }
    
    /**
     * A second registration for the same class replaces the first.
     */
    public static void registerFormatter(Class clazz, Formatter formatter) {
        formatters.put(clazz, formatter);
    }
    
    public static Formatter getFormatter(Class type) {
        Formatter formatter = formatters.get(type);
        if (formatter != null) {
            return formatter;
        }
        return defaultFormatter;
    }
    
    public String format(Object value) throws FormatterException {
        if (value == null)
            return "";
        return value.toString();
    }
    
    public String format(Object value, String pattern) throws FormatterException {
        return format(value);
    }
    
    public Object unformat(String string) throws FormatterException {
        return string;
    }
    
    public Object unformat(String value, String pattern) throws FormatterException {
        // This call dispatches to the subclass override, so IntegerFormatter given "12" and any
        // pattern still parses 12 and ignores the pattern.
        return unformat(value);
    }

}
