package com.hp.common.orm.ojb.conversion;

import java.math.BigDecimal;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 * 
 * Transforms Long to BigDecimal on the way to the database
 * and BigDecimal back to Long on the way out.
 *
 */

public class Long2BigDecimalFieldConversion implements FieldConversion {
	
    public Object javaToSql(Object oj) throws ConversionException {
        if (oj instanceof Long) {
            // Goes through double, so values beyond 2^53 may lose precision; e.g. 5L becomes
            // BigDecimal 5.
            return new BigDecimal(((Long)oj).doubleValue()); 
        }
        return oj;
    }

    public Object sqlToJava(Object os) throws ConversionException {
        if (os instanceof BigDecimal) {
            // Any fractional part is dropped; values of any other type pass through unchanged in
            // both directions.
            return ((BigDecimal)os).longValue();
        }
        return os;
    }

}
