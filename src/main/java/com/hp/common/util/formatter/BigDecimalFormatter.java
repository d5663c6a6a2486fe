package com.hp.common.util.formatter;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import org.apache.commons.lang.StringUtils;

public class BigDecimalFormatter extends Formatter {

    public String format(Object value) {
        if (value == null) {
            return "";
        }
        try {
            // Formats with the default locale's grouping and decimal symbols, so output varies by
            // locale.
            NumberFormat formatter = NumberFormat.getInstance();
            return formatter.format(value);
        } catch (IllegalArgumentException e) {
            // Falls back to toString when NumberFormat rejects the value type.
            return value.toString();
        }
    }

    public Object unformat(String string) throws FormatterException {
        if (StringUtils.isEmpty(string)) {
            return null;
        }
        BigDecimal target = null;
        try {
            // Passing through double can add binary rounding digits, e.g. "0.1" yields a long
            // BigDecimal expansion; parse also stops at the first unparseable character.
            target = new BigDecimal(NumberFormat.getInstance().parse(string).doubleValue());
        } catch (ParseException pe) {
            throw new FormatterException(
                    "Unable to format " + string + " as BigDecimal", pe);
        }
        return target;
    }
}
