/*
 * Converts Long values to decimal text and back, and reports unreadable or out-of-range text as a
 * FormatterException.
 */
package com.hp.common.util.formatter;

import org.apache.commons.lang.StringUtils;

public class LongFormatter extends Formatter {
    public String format(Object value) {
        if (value == null) {
            return "";
        }
        // A value that is not a Long fails this cast with ClassCastException.
        return String.valueOf(((Long) value).longValue());
    }
    
    public Object unformat(String string) throws FormatterException {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        Long target = null;
        try {
            // Accepts only an optional sign and digits, so " 7", whitespace-only text or
            // "9223372036854775808" raise NumberFormatException, which becomes a
            // FormatterException.
            target = new Long(string);
        } catch (NumberFormatException nfe) {
            throw new FormatterException("Unable to format " + string + " as Long", nfe);
        }
        return target;
    }
}
