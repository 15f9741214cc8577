package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts: a count in Chinese numerals (3 gives "三", 12 gives "十二", 205 gives "二百零五"),
 * a decimal with at most the given number of fraction digits and no trailing zeros (85.50 with 2
 * gives "85.5"), and lenient parsing that gives 0 for text that is not a number.
 */
public class ChineseNumberFormatter {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String format(int number) {
        if (number < 0) {
            return "负" + format(-number);
        }
        if (number == 0) {
            return DIGITS[0];
        }
        if (number >= 100000000) {
            return joinSection(format(number / 100000000) + "亿", number % 100000000, 10000000);
        }
        if (number >= 10000) {
            return joinSection(format(number / 10000) + "万", number % 10000, 1000);
        }
        String text = formatSection(number);
        // 10 to 19 are read without the leading one: 十, 十一 ... 十九.
        return number >= 10 && number < 20 ? text.substring(1) : text;
    }

    /** Appends the lower part, with 零 when it starts below its highest place. */
    private static String joinSection(String high, int low, int place) {
        if (low == 0) {
            return high;
        }
        return high + (low < place ? DIGITS[0] : "") + (low >= 10000 ? format(low) : formatSection(low));
    }

    /** 1 to 9999; a run of zeros inside gives one 零 and trailing zeros give none. */
    private static String formatSection(int number) {
        StringBuilder builder = new StringBuilder();
        boolean pendingZero = false;
        for (int place = 3; place >= 0; place--) {
            int divisor = (int) Math.pow(10, place);
            int digit = number / divisor % 10;
            if (digit == 0) {
                pendingZero = builder.length() > 0;
                continue;
            }
            if (pendingZero) {
                builder.append(DIGITS[0]);
                pendingZero = false;
            }
            builder.append(DIGITS[digit]).append(UNITS[place]);
        }
        return builder.toString();
    }

    public static String format(double number, int maxFractionDigits) {
        BigDecimal value = new BigDecimal(String.valueOf(number))
                .setScale(maxFractionDigits, RoundingMode.HALF_UP)
                .stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    public static String formatNumber(double number, int maxFractionDigits) {
        return format(number, maxFractionDigits);
    }

    public static String formatDecimal(double number, int maxFractionDigits) {
        return format(number, maxFractionDigits);
    }

    public static long parse(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
