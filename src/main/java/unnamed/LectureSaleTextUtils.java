/*
 * Builds styled text and small tag views for course sale listings: a date range with an optional
 * tag, titles with identity icons and highlight ranges, price lines, discount lines, seat and
 * countdown status, and highlight chips. Every price builder writes into one SpanUtils chain
 * through appendPriceRange or appendPriceWithLowest and then appendDiscounts, so the order of
 * append and style calls decides which run each style lands on. getSaleStatus turns the raw status
 * and the current time into the status that the seat text and the lecture price text branch on.
 * applyJumpSpans pairs existing ReplacementSpans with identities by index, so it expects text
 * whose image spans follow the list order.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.GuideContentSummary;
import com.vallenix.android.ke.data.Highlight;
import com.vallenix.android.ke.data.LectureSPUSummary;
import com.vallenix.android.ke.data.LectureSet;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ui.FbFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Stateless holder of static helpers; colors and strings come from AppContext resources on every
 * call, so each method needs the application context to be ready.
 */
public class LectureSaleTextUtils {

    /**
     * Joins the formatted range and the tag with " · " only when the tag is non-empty; otherwise
     * the bare range is returned.
     */
    public static CharSequence formatTimeWithTag(long startTime, long stopTime, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return DateFormatter.formatDateRange(startTime, stopTime);
        } else {
            return String.format("%s · %s", DateFormatter.formatDateRange(startTime, stopTime), tag);
        }
    }

    /**
     * Makes image spans clickable in place: the i-th ReplacementSpan found in the builder gets a
     * ClickableSpan over the same start and end as the i-th identity, and the same builder is
     * returned.
     */
    public static CharSequence applyJumpSpans(TextView textView,
                                              final List<SpecialIdentity> list,
                                              SpannableStringBuilder spannableString,
                                              final long groupId) {
        // With no identities or no replacement spans, nothing is changed and the movement method
        // is left untouched.
        if (CollectionUtils2.isEmpty(list)) {
            return spannableString;

        }
        int spanLen = spannableString.length();
        ReplacementSpan[] replacementSpans = spannableString.getSpans(0, spanLen, ReplacementSpan.class);
        if (CollectionUtils2.isEmpty(replacementSpans)) {
            return spannableString;
        }
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans
        // added below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The loop stops at the shorter of the two arrays; an identity with an empty jump path is
        // skipped but still uses up its index, so later identities stay matched to later spans.
        for (int i = 0; i < replacementSpans.length && i < list.size(); i++) {
            ReplacementSpan replacementSpan = replacementSpans[i];
            final SpecialIdentity identity = list.get(i);
            if (CollectionUtils2.isEmpty(identity.getJumpPath())) {
                continue;
            }
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The route gets an fb_source parameter built from the group id, for example
                    // "systemdetail_42" when groupId is 42.
                    String path = identity.getJumpPath();
                    Router.getInstance().open(
                            widget.getContext(),
                            QueryParams.setParam(path, "fb_source", "systemdetail_" + groupId)
                    );
                    // Only paths under /systemClass/rights/ log the extra tracker event.
                    if (!TextUtils.isEmpty(path) && path.startsWith("/systemClass/rights/")) {
                        EventTracker.logEvent(20012012L);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            };
            spannableString.setSpan(
                    clickableSpan, spannableString.getSpanStart(replacementSpan),
                    spannableString.getSpanEnd(replacementSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return spannableString;
    }

    /**
     * Prefixes the title with one image per identity that has a drawable, then colors the
     * highlight ranges of the title.
     */
    public static CharSequence buildTitleWithIdentities(String title, List<SpecialIdentity> identities,
                                                        LectureHighlight highlight) {
        SpanUtils spanUtils = new SpanUtils();
        // 先放置身份标签
        if (CollectionUtils2.isNotEmpty(identities)) {
            // Despite its name, this flag becomes true after the first icon is placed, so a 9-unit
            // gap goes between icons and one more after the last, and no gap appears when no icon
            // was drawn.
            boolean isFirst = false;
            for (SpecialIdentity identity : identities) {
                Drawable drawable = IdentityIconLoader.getDrawable(identity);
                if (drawable == null) {
                    continue;
                }
                if (isFirst) {
                    spanUtils.appendSpace(9);
                } else {
                    isFirst = true;
                }
                spanUtils.appendImage(drawable, 2);
            }

            if (isFirst) {
                spanUtils.appendSpace(9);
            }
        }

        // Without highlight ranges the plain title is appended to the icon prefix and no builder
        // offset is needed.
        if (highlight == null || CollectionUtils.isEmpty(highlight.getTitle())) {
            return spanUtils.append(title).create();
        }

        SpannableStringBuilder spannableStringBuilder = spanUtils.create();
        // Highlight offsets are relative to the title, so they are shifted by the length of the
        // icon prefix; with a prefix of length 4, a highlight of start 2 and end 5 colors builder
        // positions 6 to 9.
        int titleStart = spannableStringBuilder.length();
        spannableStringBuilder.append(title);
        for (LectureHighlight.Highlight highLight : highlight.getTitle()) {
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(
                            AppContext.get().getResources().getColor(R.color.new_text_yellow)),
                    titleStart + highLight.getStart(),
                    titleStart + highLight.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        return spannableStringBuilder;
    }

    /**
     * Floor-to-top price range, then one line per discount.
     */
    public static CharSequence buildSpuPriceText(LectureSPUSummary summary) {
        float price0 = summary.getFloorPrice();
        float price1 = summary.getTopPrice();
        List<Lecture.Discount> discounts = summary.getDiscounts();

        SpanUtils spanUtils = new SpanUtils();
        appendPriceRange(spanUtils, price0, price1);
        appendDiscounts(spanUtils, discounts);
        return spanUtils.create();
    }

    public static CharSequence buildGuidePriceText(GuideContentSummary summary) {
        SpanUtils spanUtils = new SpanUtils();
        float price0 = summary.getFloorPrice();
        float price1 = summary.getTopPrice();

        // Equal floor and top prices show the single price against the pay price; Float.MAX_VALUE
        // as the group price keeps the group price out of the minimum, so only the pay price can
        // undercut the list price.
        if (price0 == price1) {
            appendPriceWithLowest(spanUtils, summary.getPrice(), summary.getPayPrice(), Float.MAX_VALUE);
        } else {
            appendPriceRange(spanUtils, price0, price1);
        }

        appendDiscounts(spanUtils, summary.getDiscounts());
        return spanUtils.create();
    }

    /**
     * Same layout as the SPU price text, taken from the set's floor price, top price and
     * discounts.
     */
    public static CharSequence buildSetPriceText(LectureSet lectureSet) {
        float price0 = lectureSet.getFloorPrice();
        float price1 = lectureSet.getTopPrice();
        List<Lecture.Discount> discounts = lectureSet.getDiscounts();

        SpanUtils spanUtils = new SpanUtils();
        appendPriceRange(spanUtils, price0, price1);
        appendDiscounts(spanUtils, discounts);
        return spanUtils.create();
    }

    /**
     * Chooses between three status labels and a price: paid comes first, then a normalized status
     * of -1 or 1 each shows its own label, and any other status falls through to the price line.
     */
    public static CharSequence buildLecturePriceText(Goods.ContentLecture lecture) {
        int priceColor = AppContext.get().getResources().getColor(R.color.ke_disable);
        SpanUtils spanUtils = new SpanUtils();
        if (lecture.isPaid()) {
            return spanUtils.append(AppContext.get().getString(R.string.lecture_paid)).setFontProportion(0.88888889f).setForegroundColor(priceColor).create();
        }
        int status = LectureSaleTextUtils.getSaleStatus(lecture.getSaleStatus(),
                System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime()
        );
        if (status == -1) {
            return spanUtils.append(AppContext.get().getString(R.string.sale_status_expired)).setFontProportion(0.88888889f).setForegroundColor(priceColor).create();
        } else if (status == 1) {
            return spanUtils.append(AppContext.get().getString(R.string.sale_status_end)).setFontProportion(0.88888889f).setForegroundColor(priceColor).create();
        }
        float originPrice = lecture.getOriginPrice();
        float promotionPrice = lecture.getPromotionPrice();
        float groupPayPrice;
        GrouponRule grouponRule = lecture.getGrouponRule();
        // A missing groupon rule counts as status 3; only statuses 1 and 2 make the group fee take
        // part in the lowest price.
        int grouponStatus = grouponRule == null ? 3 : grouponRule.getStatus();
        boolean isAvailable = grouponStatus == 2 ||
                grouponStatus == 1;
        if (!isAvailable) {
            // Float.MAX_VALUE can never win Math.min against a real price, which turns off the
            // group price.
            groupPayPrice = Float.MAX_VALUE;
        } else {
            groupPayPrice = grouponRule.getMinGroupPayFee();
        }
        // Display type 1 shows the floor-to-top range and ignores origin, promotion and group
        // prices.
        if (lecture.getPriceDisplayType() == 1) {
            appendPriceRange(spanUtils, lecture.getFloorPrice(), lecture.getTopPrice());
        } else {
            appendPriceWithLowest(spanUtils, originPrice, promotionPrice, groupPayPrice);
        }
        appendDiscounts(spanUtils, lecture.getDiscounts());
        return spanUtils.create();
    }

    /**
     * The currency sign is drawn at two thirds size in the accent color; equal bounds collapse to
     * one value, so 10 and 10 give "￥10" and 10 and 20 give "￥10-20".
     */
    private static void appendPriceRange(SpanUtils spanUtils, float low, float high) {
        spanUtils.append("￥").setFontProportion(2.0f / 3.0f).setForegroundColor(AppContext.get().getResources().getColor(R.color.orange_default));
        if (high == low) {
            spanUtils.append(UiHelper2.formatPrice(high));
        } else {
            spanUtils.append(UiHelper2.formatPrice(low)).append("-").append(UiHelper2.formatPrice(high));
        }
    }

    /**
     * Shows either one price, or the original price struck through followed by the lowest of
     * promotion and group prices.
     */
    private static void appendPriceWithLowest(SpanUtils spanUtils, float originPrice,
                                              float promotionPrice, float groupPayPrice) {
        // When the original price is already the lowest, for example origin 50 with promotion 79,
        // only "￥50" is shown, with the smaller sign and the accent color on the number.
        if (originPrice <= Math.min(promotionPrice, groupPayPrice)) {
            spanUtils.append("￥");
            spanUtils.setFontProportion(2.0f / 3.0f).append(UiHelper2.formatPrice(originPrice)).setForegroundColor(
                    AppContext.get().getResources().getColor(R.color.orange_default)
            );
        } else {
            // Otherwise the original price is written in gray and plain type; the strikethrough
            // set next applies to this run.
            spanUtils.append(String.format("￥%s", UiHelper2.formatPrice(originPrice)))
                    .setFontProportion(2.0f / 3.0f)
                    .setTypeface(Typeface.DEFAULT)
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.fb_gray));
            // The "最低" prefix marks that the group price beat the promotion: origin 99, promotion
            // 79 and group 59 give a struck "￥99" and then "最低￥59".
            if (groupPayPrice < promotionPrice) {
                spanUtils.setStrikethrough().append(" ").append("最低￥");
            } else {
                spanUtils.setStrikethrough().append(" ").append("￥");
            }
            spanUtils.setFontProportion(2.0f / 3.0f).append(UiHelper2.formatPrice(Math.min(promotionPrice, groupPayPrice)));
        }
    }

    /**
     * Each discount goes on its own line; the tag wins over the sale slogan, and an entry with
     * neither is skipped without adding a line.
     */
    private static void appendDiscounts(SpanUtils spanUtils, List<Lecture.Discount> discounts) {
        if (CollectionUtils2.isNotEmpty(discounts)) {
            for (Lecture.Discount discount : discounts) {
                String slogan = TextUtils.isEmpty(discount.getTag()) ? discount.getSaleSlogan() : discount.getTag();
                if (TextUtils.isEmpty(slogan)) {
                    continue;
                }
                spanUtils.appendLine();
                Drawable drawable = IdentityIconLoader.getDrawable(discount);
                if (drawable != null) {
                    spanUtils.appendImage(drawable, 2)
                            .appendSpace(4);
                }
                // The slogan is drawn in regular weight and the discounted price in bold, both
                // through ColorTextSpan in the same ARGB color at 11/18 size.
                spanUtils.append(slogan).setFontProportion(11.0f / 18).setSpans(new ColorTextSpan(0xFFC88D40, false))
                        .append(" ")
                        .append(String.format("￥%s", UiHelper2.formatPrice(discount.getDiscountedPrice())))
                        .setFontProportion(11.0f / 18).setSpans(new ColorTextSpan(0xFFC88D40, true));
            }
        }
    }

    /**
     * Same as buildSeatStatusTextWithSeparator with two spaces between the seat part and the
     * countdown part.
     */
    public static CharSequence buildSeatStatusText(int saleStatus, int limitSeat, int countBought,
                                                   long now, long saleStartTime,
                                                   long saleStopTime) {
        return buildSeatStatusTextWithSeparator(
                saleStatus, limitSeat, countBought, now, saleStartTime, saleStopTime, "  ");
    }

    /**
     * Builds the seat text and the countdown text for the normalized status; statuses other than 0
     * and 2 show only the buyer count, and only when it is positive.
     */
    public static CharSequence buildSeatStatusTextWithSeparator(int saleStatus, int limitSeat, int countBought,
                                                                long now, long saleStartTime,
                                                                long saleStopTime, String separator) {
        SpanUtils spanUtils = new SpanUtils();
        int status = getSaleStatus(saleStatus, now, saleStartTime, saleStopTime);
        switch (status) {
            case 0:
                // Status 0 can still be before the start time, since getSaleStatus returns raw 0
                // unchanged until the stop time; it is then shown like a sale that has not
                // started.
                if (now < saleStartTime) {
                    if (limitSeat > 0) {
                        // Remaining seats are clamped at zero: limit 100 with 30 bought gives
                        // "限售70人", and 120 bought gives "限售0人".
                        spanUtils.append(String.format("限售%s人",
                                limitSeat >= countBought
                                        ? (limitSeat - countBought) : 0));
                    }
                    spanUtils.append(separator);
                    appendSaleStartCountdown(spanUtils, saleStartTime, now);
                } else {
                    if (limitSeat > 0) {
                        int seatsLeft = limitSeat - countBought;
                        // When nothing is left to sell, the seat part reads "已售罄" in place of a
                        // negative count.
                        if (seatsLeft <= 0) {
                            spanUtils.append("已售罄");
                        } else {
                            String str = String.format(Locale.CHINA, "剩余%d席位", seatsLeft);
                            spanUtils.append(str);
                        }
                    } else {
                        // With no seat limit the buyer count is shown in place of the remaining
                        // seats.
                        spanUtils.append(String.format("%s人购买", countBought));
                    }
                    appendStopSaleCountdown(spanUtils, saleStopTime, now, separator);
                }
                break;
            case 2:
                if (limitSeat > 0) {
                    spanUtils.append(String.format("限售%s人", limitSeat >= countBought ? (limitSeat - countBought) : 0));
                }
                spanUtils.append(separator);
                appendSaleStartCountdown(spanUtils, saleStartTime, now);
                break;
            default:
                if (countBought > 0) {
                    spanUtils.append(String.format("%s人购买", countBought));
                }
                break;
        }
        return spanUtils.create();
    }

    /**
     * Adds the separator and a stop countdown only inside the last seven days; the unit is days
     * above one day left, hours above one hour left, and minutes otherwise, each rounded up.
     */
    private static void appendStopSaleCountdown(SpanUtils specUtils, long stopSaleTime, long now,
                                                String separator) {
        long oneDayBefore = stopSaleTime - 86400000L;
        long oneHourBefore = stopSaleTime - 3600000L;
        int rounded;
        int keColor = AppContext.get().getResources().getColor(R.color.ke_color);
        // only shown within the last 7 days before the sale stops
        if (now < stopSaleTime - 604800000L ||
                now >= stopSaleTime) {
            return;
        }
        specUtils.append(separator);
        if (now < oneDayBefore) {
            // Rounding up, 30 hours left gives ceil(30 / 24) = 2, shown as "距离停售2天".
            rounded = (int) Math.ceil((stopSaleTime - now) / 86400000.0);
            specUtils.append("距离停售").append(String.format("%s天", rounded)).setForegroundColor(keColor);
        } else if (now < oneHourBefore) {
            rounded = (int) Math.ceil((stopSaleTime - now) / 3600000.0);
            specUtils.append("距离停售").append(String.format("%s小时", rounded)).setForegroundColor(keColor);
        } else {
            // 90 seconds left gives ceil(1.5) = 2 minutes; the result is never shown as less than
            // 1.
            rounded = (int) Math.ceil((stopSaleTime - now) / 60000.0);
            specUtils.append("距离停售").append(String.format("%s分钟", rounded > 0 ? rounded : 1)).setForegroundColor(keColor);
        }
    }

    /**
     * Nothing is added once the start time has passed; the caller has already added its separator
     * in that case.
     */
    private static void appendSaleStartCountdown(SpanUtils specUtils, long saleStartTime, long now) {
        long countdown = saleStartTime - now;
        if (countdown < 0) {
            return;
        }
        long dayMs = TimeUnit.DAYS.toMillis(1);
        // Start of the current calendar day in UTC+8 in epoch milliseconds: at 10:30 local time,
        // (now + 8h) % day is 10.5 hours, which is subtracted from now.
        long todayStart = now - (now + TimeUnit.HOURS.toMillis(8)) % dayMs; // UTC+8

        if (countdown < TimeUnit.MINUTES.toMillis(1)) {
            // Under one minute the seconds are truncated, so 59.9 seconds shows as 59 and 0 ms as
            // 0.
            specUtils.append("距离开售")
                    .append(String.format(Locale.getDefault(), "%d秒", TimeUnit.MILLISECONDS.toSeconds(countdown)))
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.ke_color));
        } else if (countdown < TimeUnit.HOURS.toMillis(1)) {
            specUtils.append("距离开售")
                    .append(String.format(Locale.getDefault(), "%d分钟", TimeUnit.MILLISECONDS.toMinutes(countdown)))
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.ke_color));
        } else if (saleStartTime > todayStart
                && saleStartTime < todayStart + dayMs) {
            specUtils.append("开售时间")
                    .append(String.format(Locale.getDefault(), "今天%d点",
                            (saleStartTime - todayStart) / TimeUnit.HOURS.toMillis(1)
                    ))
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.ke_color));
        } else if (saleStartTime >= todayStart + dayMs
                && saleStartTime < todayStart + dayMs * 2) { // tomorrow
            specUtils.append("开售时间")
                    .append(String.format(Locale.getDefault(), "明天%d点",
                            (saleStartTime - todayStart - dayMs) / TimeUnit.HOURS.toMillis(1)
                    ))
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.ke_color));
        } else {
            // Starts beyond tomorrow show the month and day from DateFormatter.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(saleStartTime);
            specUtils.append("开售时间")
                    .append(DateFormatter.formatMonthDay(saleStartTime))
                    .setForegroundColor(AppContext.get().getResources().getColor(R.color.ke_color));
        }
    }


    /**
     * Clearing the old children first lets the layout be refilled on each bind without piling up
     * tags; an empty list hides the layout.
     */
    public static void fillHighlightTags(FbFlowLayout flowLayout, List<Highlight> highlights) {
        flowLayout.removeAllViews();
        if (CollectionUtils2.isEmpty(highlights)) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        // The layout is made visible before the loop, so it stays visible even when every entry is
        // skipped for empty text.
        flowLayout.setVisibility(View.VISIBLE);
        for (Highlight highlight : highlights) {
            if (TextUtils.isEmpty(highlight.getText())) {
                continue;
            }

            flowLayout.addView(createHighlightTag(flowLayout, highlight));
        }
    }

    /**
     * Inflated without attaching so the caller adds it; the rounded background is built in code,
     * and color type 2 gets the warm palette while every other value gets the blue one.
     */
    private static TextView createHighlightTag(ViewGroup parent, Highlight highlight) {
        TextView tag = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_goods_tag_item, parent, false);
        tag.setText(highlight.getText());
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils2.toPx(2.0f));

        if (highlight.getColorType() == 2) {
            background.setColor(0xFFFFF2EC);
            tag.setTextColor(AppContext.get().getResources().getColor(R.color.ke_color));
        } else {
            background.setColor(0xFFF2F7FF);
            tag.setTextColor(0xFF6191F2);
        }
        tag.setBackground(background);
        return tag;
    }

    // 0: on sale, 2: not started yet, -1: expired
    public static int getSaleStatus(int rawStatus, long now, long saleStartTime, long saleStopTime) {
        // Raw 0 becomes -1 once now is past the stop time, and raw 2 becomes 0 once the start time
        // is reached; any other raw value, such as 1, is returned unchanged.
        switch (rawStatus) {
            case 0:
                return now > saleStopTime ? -1 : rawStatus;
            case 2:
                return now >= saleStartTime ? 0 : rawStatus;
            default:
                return rawStatus;
        }
    }

    /**
     * Draws its text in a fixed color and weight, centered vertically in the line, in place of the
     * character styles the text would otherwise get.
     */
    static class ColorTextSpan extends ReplacementSpan {

        private final int color;
        private final boolean bold;

        /**
         * The color is an ARGB int and bold picks between the default and default-bold typefaces.
         */
        private ColorTextSpan(int color, boolean bold) {
            this.color = color;
            this.bold = bold;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is measured with the incoming paint, so it matches what the span takes up in
            // the layout.
            return (int) paint.measureText(text.subSequence(start, end).toString());
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            CharSequence textToDraw = text.subSequence(start, end);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            paint.setColor(color);
            Typeface typeface = paint.getTypeface();
            // The typeface is only swapped when its boldness differs from the one requested.
            boolean isBold = typeface != null && typeface.isBold();
            if (isBold != bold) {
                paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            // The baseline is moved so that the text's middle, y + (ascent + descent) / 2, meets
            // the line's middle; with top 0, bottom 40, y 30, ascent -20 and descent 5 the offset
            // is 22 - 20 = 2, so the text is drawn at 28.
            canvas.drawText(
                    textToDraw.toString(), x,
                    y - ((fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2),
                    paint);
            // The paint's original typeface is put back after drawing when it had one.
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
    }

}
