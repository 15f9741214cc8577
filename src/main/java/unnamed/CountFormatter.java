/*
 * Formats counts above 10000 in units of 10000 with 万, e.g. 12345 → 1.2万.
 */
package unnamed;

public class CountFormatter {

    public static String formatCount(int count) {
        if (count > 10000) {
            return String.format("%.1f", count * 1.0 / 10000) + "万";
        } else {
            return String.valueOf(count);
        }
    }
}
