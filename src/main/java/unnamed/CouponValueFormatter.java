/*
 * Turns a coupon into its display figure and prints amounts without trailing zero decimals.
 */
package unnamed;

import androidx.core.util.Pair;
import com.vallenix.android.business.pay.data.Coupon;

import java.util.HashMap;
import java.util.Map;

public class CouponValueFormatter {

    private static final Map<Integer, Pair<Integer, Integer>> colorStyles = new HashMap<Integer, Pair<Integer, Integer>>() {
        {
            put(1, new Pair<>(0xffd960c2,
                    0xffc756e6));
        }

        {
            put(2, new Pair<>(0xfff75b5c,
                    0xfffc9564));
        }

        {
            put(3, new Pair<>(0xff5ea1ff,
                    0xff626ff7));
        }
    };

    // 优惠券标识，显示金额/折扣
    public static String formatCouponValue(Coupon coupon) {
        // Type 2 shows the price-break amount, type 3 the discount times 10 (0.85 shows as 8.5),
        // and any other type the cash amount.
        if (coupon.getType() == 2) {
            return formatAmount(coupon.getPriceBreakAmount());
        }
        if (coupon.getType() == 3) {
            return formatAmount(coupon.getDiscountAmount() * 10);
        }
        return formatAmount(coupon.getCashAmount());
    }

    public static String formatAmount(float amount) {
        // The amount is scaled by 10000 and truncated; b is the tenths digit, c the hundredths.
        // E.g. 12.5 gives k 125000, b 5, c 0, so "12.5"; 3.25 gives c 5, so "3.25"; 20 gives "20".
        int k = (int)(amount * 10000);
        int b = k % 10000 / 1000;  // 十分位
        int c = k % 1000 / 100;  // 百分位
        if (c > 0) {
            return String.format("%.2f", amount);
        }
        if (b > 0) {
            return String.format("%.1f", amount);
        }
        return String.format("%.0f", amount);
    }
}
