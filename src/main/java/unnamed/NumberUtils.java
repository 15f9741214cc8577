/*
 * Static numeric helpers: plain display of doubles, half-up rounding of floats, and conversion of
 * integer cents to a yuan amount.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberUtils {
    public static int CENT_SCALE = 100;

    public static String formatNumber(double data) {
        // Whole values print with no decimal point through an int cast. Others use up to eight
        // fraction digits with no grouping separators, e.g. 2.0 gives 2 and 1234.5 gives 1234.5.
        if (data % 1 == 0) {
            return (int) data + "";
        } else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(8);
            nf.setGroupingUsed(false);
            return nf.format(data);
        }
    }

    /** The value rounded half up to scale fraction digits, e.g. round(62.46f, 1) gives 62.5. */
    public static float round(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static double centsToYuan(int cents) {
        // Builds the decimal text and parses it, padding single-digit cents. For example, 1205
        // gives yuan 12 and cent 5, parsed from "12.05".
        int yuanPart = cents / 100;
        int centPart = cents - yuanPart * 100;
        return Double.parseDouble(yuanPart + "." + (centPart > 9 ? centPart + "" : "0" + centPart));
    }
}
