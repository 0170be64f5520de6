package com.dorterel.xianqianbao.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number text for amounts and rates. Values are rounded half up at the last shown decimal, so
 * 1.005 with two decimals gives "1.01". A dot is always the decimal mark, whatever the locale.
 */
public class AmountFormatter {

    /**
     * Two decimals, no grouping: 1234.5 gives "1234.50".
     */
    public static String format(double value) {
        return formatWithDecimals(value, 2);
    }

    /**
     * As format(double) for a number sent as text; text that is not a number is returned as it
     * is.
     */
    public static String format(String value) {
        try {
            return format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Two decimals with thousands grouping: 1234.5 gives "1,234.50".
     */
    public static String formatAmount(double value) {
        return formatAmount(value, 2).toString();
    }

    /**
     * decimals places with thousands grouping: 1234567 with 0 gives "1,234,567".
     */
    public static CharSequence formatAmount(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US))
                .format(round(value, decimals));
    }

    /**
     * decimals places, no grouping: 8 with 1 gives "8.0".
     */
    public static String formatWithDecimals(double value, int decimals) {
        return round(value, decimals).toPlainString();
    }

    public static BigDecimal round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP);
    }
}
