package com.hp.common.util.formatter;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Reuses the lenient DateFormatter parse but rejects unparseable text instead of returning null.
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
