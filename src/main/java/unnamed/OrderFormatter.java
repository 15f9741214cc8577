/*
 * Static helpers that turn order timestamps, addresses and amounts into display text in the
 * device's default locale.
 */
package unnamed;

import com.vallenix.android.module.pay.orderlist.UserOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderFormatter {

    public static String formatDateTime(long timestamp) {
        // A new SimpleDateFormat is made per call since that class is not thread-safe; the
        // timestamp is in epoch milliseconds.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatAddress(UserOrder.OrderAddress address) {
        // The parts are joined with no separator.
        return address.getProvince() + address.getCity() + address.getCounty() + address.getAddress();
    }

    public static String formatAmount(float amount) {
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    public static String formatAmount(double amount) {
        return String.format(Locale.getDefault(), "%.2f", amount);
    }
}
