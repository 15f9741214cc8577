package unnamed;

import android.widget.TextView;

import java.util.Locale;

/**
 * The camp buy panel's sale state, refreshed every second: the time to the sale's start or end
 * (or that it is over or sold out), the places taken, and whether the buy button works.
 */
public class CountdownUpdater {

    public static void update(long startSaleTime, long stopSaleTime, int studentLimit, int studentCount,
                              TextView saleTime, TextView saleLimit, TextView payButton) {
        long now = System.currentTimeMillis();
        boolean soldOut = studentLimit > 0 && studentCount >= studentLimit;
        if (now < startSaleTime) {
            saleTime.setText("距开售 " + formatDuration(startSaleTime - now));
            payButton.setEnabled(false);
        } else if (now >= stopSaleTime) {
            saleTime.setText("已停售");
            payButton.setEnabled(false);
        } else if (soldOut) {
            saleTime.setText("已售罄");
            payButton.setEnabled(false);
        } else {
            saleTime.setText("距停售 " + formatDuration(stopSaleTime - now));
            payButton.setEnabled(true);
        }
        saleLimit.setText(studentLimit > 0
                ? String.format(Locale.ROOT, "限%d人，已报%d人", studentLimit, studentCount)
                : String.format(Locale.ROOT, "已报%d人", studentCount));
    }

    /** e.g. 90061000 ms gives "1天01:01:01". */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
