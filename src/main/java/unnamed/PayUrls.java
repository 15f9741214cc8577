package unnamed;

import java.util.Locale;

/**
 * Addresses of the order screens' blocking requests, under the lecture API root.
 */
public class PayUrls {

    private PayUrls() {
    }

    /** The order with its items, as PayApi's getOrder answers. */
    public static String orderDetailUrl(long orderId) {
        return String.format(Locale.US, "%s/user_orders/%d/detail", KeUrls.getApiRootUrl(), orderId);
    }

    /** Whether the order has been paid. */
    public static String orderCheckUrl(long orderId) {
        return String.format(Locale.US, "%s/user_orders/%d/check", KeUrls.getApiRootUrl(), orderId);
    }
}
