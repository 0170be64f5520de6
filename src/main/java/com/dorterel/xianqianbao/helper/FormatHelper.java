package com.dorterel.xianqianbao.helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatHelper {

    /**
     * Whole number with thousands grouping: 1500 gives "1,500".
     */
    public static String formatGroupedLong(long value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
