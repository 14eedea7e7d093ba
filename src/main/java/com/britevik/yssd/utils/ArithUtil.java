package com.britevik.yssd.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (through BigDecimal), so that fee previews do not carry
 * binary rounding errors such as 0.1 + 0.2 = 0.30000000000000004.
 */
public class ArithUtil {
    /** Scale kept by div. */
    private static final int DIV_SCALE = 10;

    public static double mul(double v1, double v2) {
        return big(v1).multiply(big(v2)).doubleValue();
    }

    public static double div(double v1, double v2) {
        return big(v1).divide(big(v2), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return big(v1).subtract(big(v2)).doubleValue();
    }

    public static double addAll(double... values) {
        BigDecimal sum = BigDecimal.ZERO;
        for (double v : values) {
            sum = sum.add(big(v));
        }
        return sum.doubleValue();
    }

    private static BigDecimal big(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
