/*
 * Rounds to one decimal and drops a zero fraction: 2.04 gives "2", 2.25 gives "2.3".
 */
package unnamed;

public class NumberFormatUtils {

    public static String formatOneDecimal(double value) {
        double result = Math.round(value * 10) / 10d;
        if (Math.abs(result % 1) < 0.099) { // 如果小数点后只有1位且等于0，则忽略小数
            return String.valueOf((int) result);
        }
        return String.format("%.1f", result);
    }

}
