/*
 * Formats amounts without trailing zero decimals and splits long codes into blocks of four.
 */
package unnamed;

public class AmountFormatter {

    /**
     * 格式化金额：1->1, 1.1->1.1, 1.11->1.11
     *
     * @param money 金额
     */
    public static String formatAmount(double money) {
        // Nonzero hundredths give two decimals (1.25 to "1.25"); else tenths give one (1.5 to
        // "1.5"); else the int cast truncates (3.0 to "3").
        double tmp = money % 0.1;
        if (tmp >= 0.001 && tmp < 0.099999) {
            return String.format("%.2f", money);
        } else if (money % 1 >= 0.099999) {
            return String.format("%.1f", money);
        } else {
            return String.valueOf((int) money);
        }
    }

    /**
     * 格式化优惠码，每4个字符插入一个空格
     */
    public static String formatWithSpaces(String code) {
        // Codes of up to four characters return unchanged; longer ones lose their spaces and are
        // regrouped, e.g. "ABCDEFGHI" to "ABCD EFGH I".
        if (code == null || code.length() <= 4) {
            return code;
        }
        String str = "";
        code = code.replaceAll(" ", "");
        for (int i = 0; i < code.length(); ++i) {
            str += code.charAt(i);
            if ((i + 1) % 4 == 0) {
                str += " ";
            }
        }
        return str.trim();
    }
}
