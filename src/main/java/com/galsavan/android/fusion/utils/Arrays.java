/*
 * Shares its simple name with java.util.Arrays, so a file that uses both must qualify one of them
 * in full.
 */
package com.galsavan.android.fusion.utils;

/**
 * Array helpers for the plug-ins.
 */
public class Arrays {

    /**
     * True when the array holds an element equal to value.
     */
    public static boolean contain(String[] array, String value) {
        // Linear scan that stops at the first match. The array and its elements must be non-null,
        // because equals is called on each item.
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
