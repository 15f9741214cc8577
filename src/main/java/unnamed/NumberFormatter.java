package unnamed;

public class NumberFormatter {
  public static String formatNumber(float number) {
    return formatNumber((double) number);
  }

  public static String formatNumber(double number) {
    // Delegates with 1 as the second argument; the float overload widens to double before reaching
    // here.
    return ChineseNumberFormatter.format(number, 1);
  }

  /** formatNumber under the name most screens call it by. */
  public static String format(float number) {
    return formatNumber(number);
  }

  public static String format(double number) {
    return formatNumber(number);
  }
}
