/*
 * Sorts Longs with LongComparator and checks they come out ascending.
 */
package com.hp.common.util.comparator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LongComparatorTest {

    @Test
    public void sortsLongsAscending() {
        // Includes both extremes, whose difference does not fit in a long, and a duplicate 5.
        List<Long> values = new ArrayList<Long>(Arrays.asList(
                new Long(5), new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE), new Long(5), new Long(-1)));
        Collections.sort(values, new LongComparator());
        assertEquals(Arrays.asList(new Long(Long.MIN_VALUE), new Long(-1), new Long(5), new Long(5),
                new Long(Long.MAX_VALUE)), values);
    }
}
