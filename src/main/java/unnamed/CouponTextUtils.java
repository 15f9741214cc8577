/*
 * Builds display text for coupons and coupon templates: validity periods, type icons and amounts.
 * Amounts are styled spans where the currency sign or discount suffix is shrunk to 40% size and
 * bolded. Types 1, 2 and 3 are cash, money-off and discount coupons, and any other type yields an
 * empty amount.
 */
package unnamed;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.pay.data.CouponTemplate;

import java.util.HashMap;
import java.util.Map;

public class CouponTextUtils {


    private static Map<Integer, String> TYPE_NAMES = new HashMap() {
        {
            put(1, "现金券");
            put(2, "满减券");
            put(3, "折扣券");
        }
    };
    private static Map<Integer, Integer> TYPE_ICONS = new HashMap() {
        {
            put(1, R.drawable.coupon_type_cash);
            put(2, R.drawable.coupon_type_money_off);
            put(3, R.drawable.coupon_type_rate_off);
        }
    };

    public static String formatCouponPeriod(Coupon coupon) {
        return String.format("%s - %s", TimeFormatter5.formatDate(coupon.validStartTime), TimeFormatter5.formatDate(coupon.validEndTime));
    }

    public static String formatTemplatePeriod(CouponTemplate template) {
        // Type 2 shows a relative "valid for N days after claiming" text, types 0 and 1 show a
        // fixed start–end range, and any other type gives an empty string.
        switch (template.validTimeType) {
            case 2:
                return String.format("领取后%s天内有效", TimeFormatter5.formatDays(template.validTimeMils));
            case 0:
            case 1:
                return String.format("%s - %s", TimeFormatter5.formatDate(template.startValidTime), TimeFormatter5.formatDate(template.endValidTime));
        }
        return "";
    }

    public static int getTypeIcon(int couponType) {
        // The icon id is unboxed from the map, so couponType must be 1, 2 or 3.
        return TYPE_ICONS.get(couponType);
    }

    public static CharSequence formatCouponAmount(Coupon coupon) {
        switch (coupon.type) {
            case 1:
                return formatCashAmount(coupon.cashAmount);
            case 2:
                // Money-off coupons show their price-break amount.
                return formatCashAmount(coupon.priceBreakAmount);
            case 3:
                // Coupon discounts are multiplied by ten before formatting, while template
                // discounts are used as they are.
                return formatDiscount(coupon.discountAmount * 10f);
            default:
                return "";
        }
    }

    public static CharSequence formatTemplateAmount(CouponTemplate template) {
        switch (template.type) {
            case 1:
                return formatCashAmount(template.details.cashCouponDetail.amount);
            case 2:
                return formatCashAmount(template.details.moneyOffCouponDetail.amount);
            case 3:
                return formatDiscount(template.details.rateOffCouponDetail.discount);
            default:
                return "";
        }
    }


    private static CharSequence formatCashAmount(float cashAmount) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("¥")
                .setFontProportion(0.4f).setBold();
        // The amount follows the small bold ¥ at normal size, formatted by ChineseNumberFormatter
        // with 2 as its second argument.
        spanUtils.append(ChineseNumberFormatter.format(cashAmount, 2));
        return spanUtils.create();
    }

    private static CharSequence formatDiscount(float discount) {
        SpanUtils spanUtils = new SpanUtils();
        // The whole part is always shown, plus one decimal digit only when the fraction is at
        // least 0.1. Example: 8.5 gives "8" then a small ".5折", while 8.05 gives "8" then "折".
        spanUtils.append("" + (int) Math.floor(discount));
        String suffix = "";
        if (discount % 1.0f >= 0.1f) {
            suffix += "." + (int) Math.floor(discount * 10 % 10);
        }
        suffix += "折";
        spanUtils.append(suffix).setFontProportion(0.4f).setBold();
        return spanUtils.create();
    }
}
