package com.hp.common.util.comparator;

import java.util.Comparator;

/**
 * This class is used to compare longs.
 */
public class LongComparator implements Comparator {

    /**
     * 
     * Given two constructs, compare them.
     * 
     * @param o1
     * @param o2
     * @return result of comparing the two objects.
     */
    public int compare(Object o1, Object o2) {
        // Both arguments must be non-null Longs; otherwise a ClassCastException or
        // NullPointerException is thrown.
        long l1 = ((Long)o1).longValue();
        long l2 = ((Long)o2).longValue();

        // Explicit comparison rather than subtraction, which could overflow for values far apart.
        if (l1 > l2) {
            return 1;
        } 
        else if (l1 == l2) {
            return 0;
        } 
        else {
            return -1;
        }
    }

}
