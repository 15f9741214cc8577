/*
 * Static helpers that turn sale data into a buy state, a button type string and styled text for
 * prices and sale timing. getSaleState is the core check: it tests the sales limit first and then
 * the start and stop window, returning a code with a label. getSaleStatus and getButtonType build
 * on that result. buildSaleText first corrects the stored status against the current time, then
 * adds a start-time or stop-countdown segment followed by a seat or buyer count. The price
 * builders format amounts with formatPrice and shrink the currency sign. No mutable state is
 * shared between calls.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.salecenter.data.ContentSPUDetail;
import com.vallenix.android.business.salecenter.data.Customer;
import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.business.salecenter.data.Product;
import com.vallenix.android.business.salecenter.data.SaleInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SalePriceUtils {

    /**
     * getButtonType compares getSaleState's label against READY_SALE and BUY_STR with equals, so
     * these two must stay identical to the literals returned there.
     */
    private static final String READY_SALE = "即将开售";
    private static final String BUY_STR = "购买";
    private static final String ON_SALE_STR = "已售罄";


    /**
     * 获取销售信息中的购买状态，以Pair类型返回：
     * Boolean:是否可购买
     * String:状态描述
     */
    public static Pair<Boolean, String> getSaleStatus(SaleInfo saleInfo) {
        // Stays false unless the time-based check returns code 0, so a stopped or sold-out status
        // can never be bought.
        boolean canBuy = false;
        String desc = "";
        switch (saleInfo.getStatus()) {
            case SaleStopped:
                desc = "已停售";
                break;
            case SoldOut:
                desc = ON_SALE_STR;
                break;

            default:
                // Any other status falls back to the limit and time-window check. For example,
                // limit 100 with 100 sold gives code 1, so canBuy is false.
                Pair<Integer, String> stock =
                        getSaleState(saleInfo.getSalesLimit(),
                                saleInfo.getSales(),
                                saleInfo.getStartSaleTime(),
                                saleInfo.getStopSaleTime());
                desc = stock.second;
                canBuy = stock.first == 0;
                break;
        }
        return new Pair<>(canBuy, desc);
    }

    /**
     * @param buyLimit      限售数量
     * @param sold          售卖数量
     * @param startSaleTime 开始售卖时间
     * @param stopSaleTime  停止售卖时间
     * @return 售卖状态码及其描述
     */
    public static Pair<Integer, String> getSaleState(int buyLimit,
                                                     int sold,
                                                     long startSaleTime,
                                                     long stopSaleTime) {
        // A limit of 0 or less means no limit. Otherwise the sold-out check comes before the time
        // window, so a sold-out item reports sold out even before its start time.
        if (buyLimit > 0 && sold >= buyLimit) {
            return new Pair<>(1, "已售罄");
        } else if (startSaleTime > 0 && stopSaleTime > 0) {
            if (System.currentTimeMillis() < startSaleTime) {
                return new Pair<>(2, "即将开售");
            } else if (System.currentTimeMillis() > stopSaleTime) {
                return new Pair<>(-1, "已停售");
            } else {
                return new Pair<>(0, "购买");
            }
        } else {
            return new Pair<>(0, "购买");
        }
    }

    /**
     * Returns null for null input. Both sold out and stopped map to "stopselling_button", because
     * only the buy and coming-soon labels are matched.
     */
    public static String getButtonType(SaleInfo saleInfo) {
        if (saleInfo == null) {
            return null;
        }
        Pair<Integer, String> saleState = SalePriceUtils.getSaleState(
                saleInfo.getSalesLimit(),
                saleInfo.getSales(),
                saleInfo.getStartSaleTime(),
                saleInfo.getStopSaleTime()
        );
        if (saleState.second.equals(BUY_STR)) {
            return "buy_button";
        } else if (saleState.second.equals(READY_SALE)) {
            return "notonsale_button";
        } else {
            return "stopselling_button";
        }
    }

    /**
     * Time arguments are epoch milliseconds, and nowTimestamp is passed in rather than read here.
     * topBuyText is added after whichever time segment is shown.
     */
    public static CharSequence buildSaleText(
            int status, int salesLimit, int sales,
            long nowTimestamp, long startSaleTime, long stopSaleTime,
            int maxDay, String topBuyText) {
        SpanUtils spu = new SpanUtils();
        int displayStatus = resolveSaleStatus(status, startSaleTime, stopSaleTime, nowTimestamp);

        switch (displayStatus) {
            case NormalSale:
                // A NormalSale status can still be earlier than its start time, because
                // resolveSaleStatus only promotes SoonToSale and never demotes NormalSale. In that
                // case the start time is shown instead of a countdown.
                if (nowTimestamp < startSaleTime) {
                    appendStartSaleTime(spu, startSaleTime, nowTimestamp, topBuyText);
                    if (salesLimit > 0) {
                        // Shows the seats left, clamped at zero. For example, limit 50 with 60
                        // sales shows 0.
                        salesLimit = salesLimit >= sales ? salesLimit - sales : 0;
                        spu.append(String.format("限售%s人", salesLimit));
                    }
                } else {
                    appendStopCountdown(spu, stopSaleTime, nowTimestamp, maxDay, topBuyText);
                    if (salesLimit > 0) {
                        // With limit 30 and 12 sold, 18 seats are shown; an oversold count shows 0
                        // rather than a negative number.
                        int remain = salesLimit - sales;
                        spu.append(String.format("剩余%s席位", remain <= 0 ? 0 : remain));
                    } else {
                        spu.append(String.format("%s人购买", sales));
                    }
                }
                break;
            case SoonToSale:
                appendStartSaleTime(spu, startSaleTime, nowTimestamp, topBuyText);
                if (salesLimit > 0) {
                    salesLimit = salesLimit >= sales ? salesLimit - sales : 0;
                    spu.append(String.format("限售%s人", salesLimit));
                } else if (sales > 0) {
                    spu.append(String.format("%s人购买", sales));
                }
                break;
            default:
                // For sold-out, stopped or any other status, only the buyer count is shown, and
                // nothing appears when there are no sales.
                if (sales > 0) {
                    spu.append(String.format("%s人购买", sales));
                }
                break;
        }
        return spu.create();
    }

    private static void appendStartSaleTime(SpanUtils spu, long startSaleTime, long nowTimestamp, String buyStr) {
        // If the start time has already passed, nothing is added, not even buyStr.
        long timestamp = startSaleTime - nowTimestamp;
        if (timestamp < 0) {
            return;
        }
        long curMs = TimeUnit.DAYS.toMillis(1);
        // Local midnight in the default time zone sets the boundaries for the "today" and
        // "tomorrow" wording; tomorrowTimestamp is the next midnight, 24 hours later.
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayTimestamp = today.getTimeInMillis();
        long tomorrowTimestamp = todayTimestamp + curMs;
        int textColor = Color.parseColor("#FF6D25");

        // Under a minute shows whole seconds, truncated: 45,500 ms left gives 45.
        if (timestamp < TimeUnit.MINUTES.toMillis(1)) {
            spu.append("距离开售 ").append(String.format(Locale.getDefault(), "%d秒", TimeUnit.MILLISECONDS.toSeconds(timestamp)))
                    .setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
        } else if (timestamp < TimeUnit.HOURS.toMillis(1)) {
            spu.append("距离开售 ").append(String.format(Locale.getDefault(), "%d分钟", TimeUnit.MILLISECONDS.toMinutes(timestamp)))
                    .setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
        } else if (startSaleTime >= todayTimestamp && startSaleTime < tomorrowTimestamp) {
            spu.append("开售时间 ").append(String.format(Locale.getDefault(), "今天%s", formatHourMinute(startSaleTime)))
                    .setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
        } else if (startSaleTime >= tomorrowTimestamp && startSaleTime < (tomorrowTimestamp + curMs)) {
            spu.append("开售时间 ").append(String.format(Locale.getDefault(), "明天%s", formatHourMinute(startSaleTime)))
                    .setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            Calendar startSealTimeCa = Calendar.getInstance(Locale.getDefault());
            startSealTimeCa.setTimeInMillis(startSaleTime);
            spu.append("开售时间 ").append(formatMonthDay(startSaleTime))
                    .setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
        }
        spu.append(buyStr);
    }

    private static void appendStopCountdown(SpanUtils spu, long stopSaleTime, long nowTimestamp, int maxDay, String buyStr) {
        // Fixed day and hour lengths in milliseconds. Unlike appendStartSaleTime, this method uses
        // no calendar boundaries.
        long DAY = 86400 * 1000L;//天毫秒数
        long HOUR = 3600 * 1000L;//小时毫秒数
        // Despite their names, tomorrow is one day before the stop time and nowHour is one hour
        // before it; they are thresholds for choosing the unit.
        long tomorrow = stopSaleTime - DAY;
        long nowHour = stopSaleTime - HOUR;
        int textColor = Color.parseColor("#FF6D25");

        // The countdown appears only when the stop time is still ahead and no more than maxDay
        // days away. With maxDay 0, only a stop time equal to now could qualify, and that fails
        // the second check.
        if (stopSaleTime <= nowTimestamp + (long) maxDay * DAY
                && nowTimestamp < stopSaleTime) {
            spu.append("距离停售 ");
            if (nowTimestamp < tomorrow) {
                // More than a day left is rounded up to whole days: 2.2 days shows 3.
                spu.append(String.format("%s天", (int) Math.ceil((stopSaleTime -
                        nowTimestamp) / (double) DAY))).setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
            } else if (nowTimestamp < nowHour) {
                // Between one hour and one day left, hours are rounded up: 90 minutes shows 2.
                spu.append(String.format("%s小时", (int) Math.ceil((stopSaleTime - nowTimestamp) / (double) HOUR))).setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                // In the last hour, minutes are rounded up, with a minimum of 1.
                int min = (int) Math.ceil((stopSaleTime - nowTimestamp) / 60000.0);
                spu.append(String.format("%s分钟", min > 0 ? min : 1)).setForegroundColor(textColor).setTypeface(Typeface.DEFAULT_BOLD);
            }
            spu.append(buyStr);
        }
    }

    public static String formatHourMinute(long stamp) {
        // A new formatter is made on each call, so no formatter state is shared between threads.
        // DateFormat.format accepts the long as a millisecond count.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(stamp);
    }

    public static String formatMonthDay(long stamp) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return format.format(new Date(stamp));
    }

    public static String formatPrice(float value) {
        // Drops trailing zeros and keeps at most two decimals: 12.0 gives "12" and 9.9 gives
        // "9.9".
        DecimalFormat format = new DecimalFormat("#.##");
        return format.format(value);
    }

    /**
     * The pay price is drawn bold after a currency sign at about 0.65 of the text size. The
     * struck-through grey original is added only when the pay price is lower, so original 99 and
     * pay 79 give ￥79 followed by a struck ￥99.
     */
    public static CharSequence buildPriceSpan(float originalPrice, float payPrice) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("￥")
                .setFontProportion(0.647_058_84F)
                .append(formatPrice(payPrice)).setBold();
        if (payPrice < originalPrice) {
            spanUtils.append("￥" + formatPrice(originalPrice))
                    .setFontProportion(0.647_058_84F)
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.fb_gray)).setStrikethrough();
        }
        return spanUtils.create();
    }

    public static CharSequence buildRangePriceSpan(float floorPrice, float topPrice) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = builder.length();
        builder.append("￥");
        // Only the currency sign is shrunk; the bold span covers the whole text from position 0
        // through the floor price.
        builder.setSpan(new RelativeSizeSpan(.647_058_84F), start, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(formatPrice(floorPrice));
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The range is shown only when the two prices differ: 10 and 20 give ￥10-20, with the
        // whole text bold. Equal prices show a single value.
        if (topPrice != floorPrice) {
            builder.append("-");
            builder.append(formatPrice(topPrice));
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }


    /**
     * Returns null only when both arguments are null. A detail object takes priority over
     * mainProduct. Within the detail, the customer price comes first, then a user-chosen product,
     * then a price range when the display type is 1, and finally the single price.
     */
    public static CharSequence buildPriceText(ContentSPUDetail contentSPUDetail,
                                              GuideCenter.SaleCenter mainProduct) {
        if (contentSPUDetail == null && mainProduct == null) {
            return null;
        }
        if (contentSPUDetail == null) {
            if (mainProduct.getPriceDisplayType() == 1) {
                return SalePriceUtils.buildRangePriceSpan(mainProduct.getFloorPrice(), mainProduct.getTopPrice());
            } else {
                return SalePriceUtils.buildPriceSpan(mainProduct.getPrice(), mainProduct.getPayPrice());
            }
        } else {
            if (contentSPUDetail.getCustomer() != null) {
                Customer customer = contentSPUDetail.getCustomer();
                return SalePriceUtils.buildPriceSpan(customer.getPrice(), customer.getPayPrice());
            } else if (contentSPUDetail.isHasUserChosenContent()
                    && contentSPUDetail.getChosenContent() != null) {
                Product product = contentSPUDetail.getChosenContent();
                return SalePriceUtils.buildPriceSpan(product.getPrice(), product.getPayPrice());
            } else if (contentSPUDetail.getPriceDisplayType() == 1) {
                return SalePriceUtils.buildRangePriceSpan(contentSPUDetail.getFloorPrice(),
                        contentSPUDetail.getTopPrice());
            } else {
                return SalePriceUtils.buildPriceSpan(contentSPUDetail.getPrice(), contentSPUDetail.getPayPrice());
            }
        }
    }

    // 根据当前时间修正状态：已到开售时间的即将开售视为正常售卖，已过停售时间的正常售卖视为停售
    private static int resolveSaleStatus(int originalStatus, long startSaleTime, long
            stopSaleTime, long nowTimestamp) {
        // SoldOut, SaleStopped and unknown codes pass through unchanged. A sale ending exactly at
        // nowTimestamp still counts as NormalSale.
        int resolveStatus = originalStatus;
        switch (resolveStatus) {
            case SoonToSale:
                if (nowTimestamp >= startSaleTime) {
                    resolveStatus = NormalSale;
                } else {
                    resolveStatus = originalStatus;
                }
                break;
            case NormalSale: {
                if (nowTimestamp > stopSaleTime) {
                    resolveStatus = SaleStopped;
                } else {
                    resolveStatus = originalStatus;
                }
                break;
            }
        }
        return resolveStatus;
    }

    /**
     * These codes match the first value returned by getSaleState for buy, sold out, coming soon
     * and stopped.
     */
    private static final int NormalSale = 0;// 正常售卖
    private static final int SoldOut = 1;// 已售罄
    private static final int SoonToSale = 2;// 即将开售
    private static final int SaleStopped = -1;// 停售
}
