/*
 * Static string formatters for price ranges, clock times, month-day dates and phone numbers; the
 * time and date methods take epoch milliseconds and format them in the device's default time zone.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    public static String formatPriceRange(float minPrice, float maxPrice) {
        // The #.## pattern keeps at most two decimals without trailing zeros, so bounds 9.9 and
        // 19.50 give 9.9-19.5, and equal bounds give a single price.
        DecimalFormat df = new DecimalFormat("#.##");
        if (minPrice != maxPrice) {
            return df.format(minPrice) + "-" + df.format(maxPrice);
        } else {
            return df.format(minPrice);
        }
    }

    /**
     * HH is the 24-hour clock, so a 2:05 PM timestamp gives 14:05.
     */
    public static String formatTime(long timeStamp) {
        return new SimpleDateFormat("HH:mm")
                .format(timeStamp);
    }

    public static String formatDate(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M月d日");
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /** A phone number as it is shown: 11 digits grouped 3-4-4 ("138 0000 0000"); others as given. */
    public static class Phone {
        public static String format(String phone) {
            if (phone == null || phone.length() != 11) {
                return phone;
            }
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
    }
}
