/*
 * Converts Boolean values to "true" or "false" and back, and formats anything that is not a
 * Boolean as empty text.
 */
package com.hp.common.util.formatter;

import org.apache.commons.lang.StringUtils;

public class TrueFalseBooleanFormatter extends Formatter {

    public String format(Object value) {
        if (value == null || !(value instanceof Boolean)) {
            return "";
        }
        try {
            return value.toString();
        } catch (IllegalArgumentException e) {
            return "false";
        }
    }
    
    public Object unformat(String string) throws FormatterException {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        // Boolean.valueOf never throws: "TRUE" in any case gives true, and any other text, such as
        // "yes" or " ", gives false.
        return Boolean.valueOf(string);
    }
}
