/*
 * Formats a double through BigDecimal.valueOf as plain decimal text, with no exponent and no
 * trailing zeros.
 */
package com.quadarex.shuang.utils;

import java.math.BigDecimal;

public class Utils {

    /**
     * A number as plain text without trailing zeros: 12 gives "12", 2.50 gives "2.5".
     */
    public static String double2String(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
