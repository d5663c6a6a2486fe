package com.hp.common.util.formatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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
            // locale; every fraction digit is kept.
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(Integer.MAX_VALUE);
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
            // Parsed straight to BigDecimal, so "0.10" stays exactly 0.10; parse stops at the first
            // unparseable character.
            DecimalFormat parser = (DecimalFormat) NumberFormat.getInstance();
            parser.setParseBigDecimal(true);
            target = (BigDecimal) parser.parse(string);
        } catch (ParseException pe) {
            throw new FormatterException(
                    "Unable to format " + string + " as BigDecimal", pe);
        }
        return target;
    }
}
