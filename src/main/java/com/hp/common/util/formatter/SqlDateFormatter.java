package com.hp.common.util.formatter;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Reuses the strict DateFormatter parse, which rejects unparseable text, and returns a
 * java.sql.Date.
 */
public class SqlDateFormatter extends DateFormatter {
    
    public Object unformat(String string) throws FormatterException {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        Date date = (Date) super.unformat(string);
        if (date == null) {
            throw new FormatterException("Unable to format " + string);
        }
        // Keeps the parsed instant in milliseconds, converted to java.sql.Date.
        return new java.sql.Date(date.getTime());
    }
}
