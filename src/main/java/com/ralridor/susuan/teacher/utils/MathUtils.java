package com.ralridor.susuan.teacher.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for the homework statistics.
 */
public class MathUtils {

    /**
     * The percentage {@code part / total * 100} as text with {@code scale} decimals, rounded half
     * up and without the "%" sign: getRate(0, 2, 3) is "67", getRate(1, 1, 8) is "12.5". A
     * total of 0 or less gives "0" (with the same decimals).
     */
    public static String getRate(int scale, long part, long total) {
        BigDecimal rate = total <= 0 ? BigDecimal.ZERO
                : BigDecimal.valueOf(part).multiply(BigDecimal.valueOf(100))
                        .divide(BigDecimal.valueOf(total), Math.max(0, scale), RoundingMode.HALF_UP);
        return rate.setScale(Math.max(0, scale), RoundingMode.HALF_UP).toPlainString();
    }
}
