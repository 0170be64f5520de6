package com.dorterel.xianqianbao.helper;

import android.content.Context;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.common.util.DateFormatter;
import com.dorterel.xianqianbao.utils.SpanUtils;
import com.dorterel.xianqianbao.utils.SystemUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: number and date text, text spans, digests and a few app
 * facts. Numbers round half up at the last decimal shown (see AmountFormatter), and formatted
 * numbers carry no unit: callers append 元, % or 万 themselves. Span sizes are in dp.
 */
public class CommonUtils {

    /**
     * Avatar backgrounds for contact rows, taken in turn by row position.
     */
    private static final int[] AVATAR_COLORS = {R.color.color_3db1fa, R.color.color_FB9300,
            R.color.color_ef5650, R.color.color_FF6800};

    // ---- numbers ----

    /**
     * One decimal, no grouping: 8 gives "8.0".
     */
    public static String format1Decimal(double value) {
        return AmountFormatter.formatWithDecimals(value, 1);
    }

    /**
     * Two decimals, no grouping, so the text parses back as a number: 1234.5 gives "1234.50".
     */
    public static String format2Decimals(double value) {
        return AmountFormatter.formatWithDecimals(value, 2);
    }

    public static String format2DecimalString(double value) {
        return format2Decimals(value);
    }

    public static String formatPlain2Decimals(double value) {
        return format2Decimals(value);
    }

    /**
     * At most two decimals, trailing zeros dropped, no grouping, so it can go back into an input
     * field: 100.0 gives "100", 8.50 gives "8.5", 12.345 gives "12.35".
     */
    public static String formatDoubleOptional(double value) {
        return AmountFormatter.round(value, 2).stripTrailingZeros().toPlainString();
    }

    public static String formatDoubleSmart(double value) {
        return formatDoubleOptional(value);
    }

    /**
     * Two decimals with thousands grouping: 1234.5 gives "1,234.50", -20 gives "-20.00".
     */
    public static String formatGrouped2Decimals(double value) {
        return AmountFormatter.formatAmount(value);
    }

    public static String formatMoney(double value) {
        return formatGrouped2Decimals(value);
    }

    public static CharSequence formatAmountText(double value) {
        return formatGrouped2Decimals(value);
    }

    /**
     * At most two decimals with thousands grouping: 12345.0 gives "12,345", 12.5 gives "12.5".
     */
    public static String formatGroupedDoubleOptional(double value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US))
                .format(AmountFormatter.round(value, 2));
    }

    /**
     * From 10000 up the value is counted in 万: 25000 gives "2.5万", 1000000 gives "100万".
     * Smaller values are shown as they are: 588 gives "588", 8.5 gives "8.5".
     */
    public static String formatWanGrouped(double value) {
        if (Math.abs(value) >= 10000) {
            return formatGroupedDoubleOptional(value / 10000) + "万";
        }
        return formatGroupedDoubleOptional(value);
    }

    public static CharSequence formatWanValue(Double value) {
        return formatWanGrouped(value);
    }

    /**
     * Two decimals in the largest fitting unit: 123456789 gives "1.23亿元", 56789 gives
     * "5.68万元", 999 gives "999.00元".
     */
    public static CharSequence formatYuanAuto(double value) {
        if (Math.abs(value) >= 100000000) {
            return formatGrouped2Decimals(value / 100000000) + "亿元";
        } else if (Math.abs(value) >= 10000) {
            return formatGrouped2Decimals(value / 10000) + "万元";
        }
        return formatGrouped2Decimals(value) + "元";
    }

    // ---- exact arithmetic: decimal rather than binary, rounded half up to two decimals ----

    /**
     * 0.3 - 0.1 gives 0.2, where double arithmetic gives 0.19999999999999998.
     */
    public static Double subtract2(Double a, Double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static Double multiply2(Double a, Double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Throws ArithmeticException when b is 0.
     */
    public static Double divide2(Double a, Double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---- dates ----

    /**
     * Milliseconds to "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return DateFormatter.format(millis, "yyyy-MM-dd");
    }

    /**
     * Seconds, the server's unit for coupon times, to "yyyy-MM-dd".
     */
    public static String formatDateDash(long seconds) {
        return DateFormatter.format(seconds * 1000, "yyyy-MM-dd");
    }

    /**
     * Seconds, as the server sends repayment times, to "yyyy/MM/dd".
     */
    public static CharSequence formatDateSlash(long seconds) {
        return DateFormatter.format(seconds * 1000, "yyyy/MM/dd");
    }

    /**
     * A countdown as hours, minutes and seconds: 3725000 ms gives "01:02:05". Hours go past 24
     * rather than turning into days.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" text in another pattern, e.g. "2017-03-05 08:00:00" with
     * "yyyy-MM-dd" gives "2017-03-05". Text in another form comes back unchanged.
     */
    public static String reformatDateTime(String dateTime, String pattern) {
        Date date = DateFormatter.parseDate(dateTime);
        return date == null ? dateTime : DateFormatter.format(date.getTime(), pattern);
    }

    /**
     * Seconds sent as text to "yyyy-MM-dd": "1482389804" gives "2016-12-22" (UTC+8). Text that is
     * not a number comes back unchanged.
     */
    public static String toDateString(String seconds) {
        try {
            return formatDateDash(Long.parseLong(seconds));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    // ---- spans ----

    /**
     * Text from start to the end in size dp.
     */
    public static CharSequence applyAbsoluteSizeSpan(String text, int start, int size) {
        return SpanUtils.applySizeSpan(text, start, size);
    }

    /**
     * Text from start (included) to end (excluded) in size dp.
     */
    public static CharSequence applyAbsoluteSizeSpanRange(String text, int start, int end, int size) {
        return SpanUtils.applyColorAndSizeSpan(text, 0, size, start, end);
    }

    /**
     * Text from start to the end in color, e.g. the trailing unit of "100.00元".
     */
    public static CharSequence applyColorSpan(String text, int start, int color) {
        return SpanUtils.applyColorAndSizeSpan(text, color, 0, start, text.length());
    }

    /**
     * Text from start (included) to end (excluded) in color.
     */
    public static CharSequence applyColorSpanRange(String text, int start, int end, int color) {
        return SpanUtils.applyColorAndSizeSpan(text, color, 0, start, end);
    }

    public static CharSequence highlightText(String text, int start, int color) {
        return applyColorSpan(text, start, color);
    }

    // ---- text ----

    /**
     * 11 digits starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * Hides digits 4 to 7 of an 11-digit number: "13812345678" gives "138****5678". Other text
     * comes back unchanged.
     */
    public static String maskMiddleDigits(String phone) {
        return phone.replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
    }

    /**
     * Groups of four separated by spaces: "6222********1234" gives "6222 **** **** 1234".
     */
    public static CharSequence formatWithGroupSpaces(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text: "123456" gives "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Colour resource for a row's avatar, repeating every four rows.
     */
    public static int getColorForIndex(int index) {
        return AVATAR_COLORS[index % AVATAR_COLORS.length];
    }

    // ---- app facts ----

    /**
     * The UMENG_CHANNEL meta-data of the manifest.
     */
    public static String getUmengChannel(Context context) {
        return SystemUtils.getUmengChannel();
    }

    /**
     * Name of the running process with this pid, null if none.
     */
    public static String getProcessName(Context context, int pid) {
        return SystemUtils.getProcessNameByPid(context, pid);
    }
}
