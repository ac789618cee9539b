/*
 * The overload is chosen by the fallback's type, so convertToNumber("5", 0) parses an int and
 * convertToNumber("5", 0L) parses a long. Each overload checks for empty text first, then turns a
 * parse failure into the fallback.
 */
package com.galsavan.android.common;

import android.text.TextUtils;

/**
 * Text to number conversions that give the fallback instead of throwing for null, empty or
 * non-numeric text.
 */
public class Numeric {

    public static int convertToNumber(String value, int fallback) {
        // TextUtils.isEmpty covers null and zero length. Whitespace-only text is not empty and
        // goes on to the parser.
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            // A leading sign is accepted but spaces and decimals are not: "42" gives 42, while "
            // 42" or "4.2" give the fallback.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long convertToNumber(String value, long fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static float convertToNumber(String value, float fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            // Unlike the integer parsers, Float.parseFloat trims surrounding whitespace and
            // accepts forms such as "1e3" and "NaN".
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
