/*
 * Turns second counts into display strings: digital mm:ss or hh:mm:ss clocks and Chinese
 * minute-and-second text. The minute-based formats go through splitMinutesAndSeconds and so share
 * its 999:59 cap.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeFormatter2 {
  /**
   * For example, 348 gives "05:48". From 60000 seconds on, the output stays at "999:59".
   */
  public static String formatMinutesSeconds(int seconds) {
    int[] result = splitMinutesAndSeconds(seconds);
    return String.format("%02d:%02d", result[0], result[1]);
  }

  /**
   * 将秒数用汉字表示为分与秒，比如:
   *
   * <pre>
   * 300 -> 5分
   * 5 -> 5秒
   * 348 -> 5分48秒
   * </pre>
   */
  public static String formatChineseDuration(int seconds) {
    int[] result = splitMinutesAndSeconds(seconds);
    if (result[0] > 0) {
      if (result[1] > 0) {
        return String.format("%d分%d秒", result[0], result[1]);
      } else {
        return String.format("%d分", result[0]);
      }
    }
    return String.format("%d秒", result[1]);
  }

  /**
   * 将秒数格式化为 时:分:秒，不足一小时时为 分:秒
   *
   * @param elapsedSeconds  已经过去的秒数
   */
  public static String formatElapsedTime(long elapsedSeconds) {
    // Hours are not capped. For example, 3725 gives "01:02:05", and 125 gives "02:05" with no hour
    // part.
    long hour = elapsedSeconds / 3600L;
    long minute = (elapsedSeconds % 3600L) / 60L;
    long second = elapsedSeconds % 60L;
    if (hour > 0L) {
      return String.format("%02d:%02d:%02d", hour, minute, second);
    }
    return String.format("%02d:%02d", minute, second);
  }

  /**
   * 将秒数换算成分与秒，分钟数最大为 999，超出时返回 999 分 59 秒
   *
   * @return 包含两个元素的数组，第一个元素代表分钟，第二个元素代表秒
   */
  public static int[] splitMinutesAndSeconds(int seconds) {
    int minutes = seconds / 60;
    seconds = seconds % 60;
    // Both parts are replaced, so a capped value reads as the maximum 999:59 rather than 999 plus
    // leftover seconds.
    if (minutes > 999) {
      minutes = 999;
      seconds = 59;
    }
    return new int[] { minutes, seconds };
  }

  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-M-d");
}
