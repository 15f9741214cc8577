package unnamed;

import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.punchclock.data.PunchAward;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Texts and icons for a coupon won as a punch award.
 */
public class AwardFormatter {

    /** Coupon type (1 cash, 2 money off, 3 rate off) to its icon. */
    public static final Map<Integer, Integer> couponIcons = new HashMap<>();

    static {
        couponIcons.put(CouponTemplate.TYPE_CASH, R.drawable.coupon_type_cash);
        couponIcons.put(CouponTemplate.TYPE_MONEY_OFF, R.drawable.coupon_type_money_off);
        couponIcons.put(CouponTemplate.TYPE_RATE_OFF, R.drawable.coupon_type_rate_off);
    }

    /**
     * Either a relative validity in days after receiving, or an absolute yyyy.MM.dd range.
     */
    public static String formatValidTime(PunchAward.AwardItem item) {
        if (item.getValidTimeType() == CouponTemplate.LIMIT_PERIOD_AFTER_RECEIVE) {
            long days = item.getValidTimeMils() / (3600 * 24 * 1000);
            return String.format(Locale.getDefault(), "领取后%d天内有效", days);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return String.format("%s - %s", format.format(new Date(item.getStartValidTime())),
                format.format(new Date(item.getEndValidTime())));
    }

    /**
     * The cash amount, the money-off amount or the discount, by coupon type; "" for other types
     * or when the coupon has no details.
     */
    public static String formatPrice(PunchAward.AwardItem item) {
        CouponTemplate.CouponTemplateDetails details = item.getDetails();
        if (details == null) {
            return "";
        }
        if (item.getType() == CouponTemplate.TYPE_CASH && details.cashCouponDetail != null) {
            return ChineseNumberFormatter.format(details.cashCouponDetail.amount, 2);
        } else if (item.getType() == CouponTemplate.TYPE_MONEY_OFF && details.moneyOffCouponDetail != null) {
            return ChineseNumberFormatter.format(details.moneyOffCouponDetail.amount, 2);
        } else if (item.getType() == CouponTemplate.TYPE_RATE_OFF && details.rateOffCouponDetail != null) {
            return ChineseNumberFormatter.format(details.rateOffCouponDetail.discount, 2);
        }
        return "";
    }
}
