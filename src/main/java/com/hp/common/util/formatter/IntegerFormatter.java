/*
 * Converts Integer values to decimal text and back, and reports unreadable or out-of-range text as
 * a FormatterException.
 */
package com.hp.common.util.formatter;

import org.apache.commons.lang.StringUtils;

public class IntegerFormatter extends Formatter {
    public String format(Object value) {
        if (value == null) {
            return "";
        }
        // A value that is not an Integer fails this cast with ClassCastException.
        return String.valueOf(((Integer) value).intValue());
    }
    
    public Object unformat(String string) throws FormatterException {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        Integer target = null;
        try {
            // Accepts only an optional sign and digits, so " 7", whitespace-only text or
            // "2147483648" raise NumberFormatException, which becomes a FormatterException.
            target = new Integer(string);
        } catch (NumberFormatException nfe) {
            throw new FormatterException("Unable to format " + string + " as Integer", nfe);
        }
        return target;
    }
}
