/*
 * Reformats dates held as yyyyMMdd numbers into display strings. Each method builds fresh
 * formatters per call and parses the number's decimal text. On a parse failure it prints the stack
 * trace and returns an empty string.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NumericDateFormatUtils {

    /**
     * "M/dd" drops a leading zero on the month but keeps one on the day.
     */
    public static String formatMonthDay(long date) {
        final SimpleDateFormat outputFormat = new SimpleDateFormat("M/dd", Locale.getDefault());
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String result = "";
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as a 13th
            // month rolls over rather than failing.
            result = outputFormat.format(inputFormat.parse(String.valueOf(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatChineseMonthDay(long date) {
        final SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(String.valueOf(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gives a seven-day span: the parsed start and the date six days later, both written with the
     * Chinese month and day markers.
     */
    public static String formatDateRange(long date) {
        final SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String result = "";
        try {
            Date dateObj = inputFormat.parse(String.valueOf(date));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateObj.getTime() + 6 * 24 * 60 * 60 * 1000L);
            Date endDate = calendar.getTime();
            result = outputFormat.format(dateObj) + " - " + outputFormat.format(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
