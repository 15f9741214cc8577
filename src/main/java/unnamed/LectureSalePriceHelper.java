/*
 * Builds the footer of a lecture detail page: a class date range line, the sale status text, the
 * price text and the buy buttons. The footer switches between a single buy button and a pair of
 * group-buy and buy-alone buttons. bindSaleInfo is the entry point: isGrouponAvailable picks the
 * layout, bindSaleStatus fills the status text in both cases, and either bindPrice or
 * bindGrouponState fills the prices. buyButtonState derives whether buying is enabled, and its
 * label, from the paid flag, the time-based sale status and the buy limit. startGroupon sends the
 * request to open a group, showing a progress dialog until it succeeds or fails.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.UserGroupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.Groupon;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.dialog.ProgressDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LectureSalePriceHelper {

    /**
     * Formats the chosen lecture's start and end times as yyyy.MM.dd, joins them with " - ", and
     * appends the class hour count with a fixed suffix.
     */
    public static CharSequence formatDateRange(LectureSPUDetail detail) {
        Lecture displayLecture = detail.getChosenLecture();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String classHours = String.format(Locale.getDefault(), "%s - %s  %d课时",
                simpleDateFormat.format(new Date(displayLecture.getStartTime())),
                simpleDateFormat.format(new Date(displayLecture.getEndTime())),
                displayLecture.getClassHours());
        return classHours;

    }

    /**
     * The sale status text is set first in both branches. Then either the group-buy button pair
     * replaces the price view, or the price is shown with a single buy button.
     */
    public static void bindSaleInfo(View footerView, LectureSPUDetail detail) {
        LectureSPUDetail.LectureForSale lecture = detail.getChosenLecture();
        bindSaleStatus(footerView, lecture);
        if (isGrouponAvailable(lecture)) {
            bindGrouponButtons(footerView, lecture);

        } else {
            bindPrice(footerView, lecture);
            bindBuyButtons(footerView, lecture);
        }
    }

    /**
     * Group buying is offered only when all of these hold: the lecture is unpaid, getSaleStatus
     * reports 0 for the current time, the buy limit is disabled, a groupon rule exists, and the
     * rule's status is not 3. Any other case falls back to the plain buy layout.
     */
    public static boolean isGrouponAvailable(Lecture lecture) {
        int timeStatus = LectureSaleTextUtils.getSaleStatus(lecture.getSaleStatus(),
                System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime());
        boolean availableSaleStatus = !lecture.isPaid() && timeStatus == 0 && lecture.isBuyLimitDisable();
        return lecture.getGrouponRule() != null
                && availableSaleStatus && lecture.getGrouponRule().getStatus() != 3;
    }

    private static void bindGrouponButtons(View footerView, Lecture lecture) {
        View price = footerView.findViewById(R.id.price);
        price.setVisibility(View.GONE);

        TextView saleStatusText = footerView.findViewById(R.id.sale_info);
        saleStatusText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // The sale_info constraints are rewritten on every bind, the opposite way to
        // bindBuyButtons, so the layout follows whichever mode was bound last.
        ConstraintSetBuilder constraintSet = new ConstraintSetBuilder();
        ConstraintLayout buyContainer = footerView.findViewById(R.id.buy_container);
        constraintSet.clone(buyContainer);
        constraintSet.setMode(R.id.sale_info, 2);
        constraintSet.connect(R.id.sale_info, 1, 0, 1);
        constraintSet.applyTo(buyContainer);

        TextView buyButton = footerView.findViewById(R.id.buy);
        TextView buyWithGrouponButton = footerView.findViewById(R.id.buy_with_groupon);

        // Both buttons start from the plain buy state's enabled flag. bindGrouponState then
        // overrides the group button's flag from the rule status.
        Pair<Boolean, CharSequence> buyButtonEnableText = buyButtonState(lecture);

        boolean enable = buyButtonEnableText.first;
        buyButton.setEnabled(enable);
        buyWithGrouponButton.setEnabled(enable);

        bindGrouponState(lecture, buyButton, buyWithGrouponButton);
    }

    /**
     * Fills both buttons for the group-buy layout. The group button gets the lowest group price
     * plus a state line, and the buy button gets the single price plus a buy-alone line.
     */
    public static void bindGrouponState(Lecture lecture, TextView buyButton, TextView buyWithGrouponButton) {
        GrouponRule grouponRule = lecture.getGrouponRule();
        int grouponStatus = grouponRule.getStatus();

        buyWithGrouponButton.setVisibility(View.VISIBLE);

        // 根据team信息展示groupon按钮
        UserGroupon team = lecture.getIndividualInfo() != null ? lecture.getIndividualInfo().getUserGroupon() : null;

        boolean isGrouponEnable = false;

        // Only rule status 1 enables the group button. Any other status keeps the default label
        // and leaves the button disabled.
        String grouponState = "即将开团";
        if (grouponStatus == 1) {
            isGrouponEnable = true;
            grouponState = "立即开团";
        }

        // When the user's team already has participants, the label is the participant count with
        // one suffix while below getMaxGroupCount(), and another once it is reached. For example,
        // 2 with a maximum of 3 takes the first suffix, and 3 takes the second.
        if (isGrouponEnable && team != null && team.getParticipantCount() > 0) {

            if (team.getParticipantCount() < grouponRule.getMaxGroupCount()) {
                grouponState = team.getParticipantCount() + "人已参团";
            } else {
                grouponState = team.getParticipantCount() + "人团已齐";
            }
        }
        // This plain label is replaced a few lines later by the styled text, which carries
        // grouponState as its second line.
        buyWithGrouponButton.setText(grouponState);

        SpannableStringBuilder buyWithGroupon = new SpannableStringBuilder();
        RelativeSizeSpan sizeSpan;
        Context context = AppContext.getContext();

        // Each segment records its start before appending, so its size span covers exactly that
        // segment. The formatted minimum group fee gets no span and stays at full size.
        int lowestPriceStart = buyWithGroupon.length();
        buyWithGroupon.append("最低");
        sizeSpan = new RelativeSizeSpan(0.8125f);
        buyWithGroupon.setSpan(sizeSpan, lowestPriceStart, buyWithGroupon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int featPriceStart = buyWithGroupon.length();
        buyWithGroupon.append(context.getString(R.string.money_rmb));
        sizeSpan = new RelativeSizeSpan(0.6875f);
        buyWithGroupon.setSpan(sizeSpan, featPriceStart, buyWithGroupon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        buyWithGroupon.append(UiHelper2.formatPrice(lecture.getGrouponRule().getMinGroupPayFee()));
        buyWithGroupon.append("\n");
        int grouponStateStart = buyWithGroupon.length();
        buyWithGroupon.append(grouponState);
        sizeSpan = new RelativeSizeSpan(0.6875f);
        buyWithGroupon.setSpan(sizeSpan, grouponStateStart, buyWithGroupon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        buyWithGrouponButton.setText(buyWithGroupon);
        buyWithGrouponButton.setEnabled(isGrouponEnable);

        SpannableStringBuilder priceSpan = new SpannableStringBuilder();
        int featPriceLength = priceSpan.length();
        priceSpan.append(context.getString(R.string.money_rmb));
        sizeSpan = new RelativeSizeSpan(0.6875f);
        priceSpan.setSpan(sizeSpan, featPriceLength, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The buy button reads as a smaller currency sign, the pay price at full size, and a
        // smaller buy-alone second line.
        priceSpan.append(UiHelper2.formatPrice(lecture.getPayPrice()))
                .append(" \n");
        int singleBuyLength = priceSpan.length();
        priceSpan.append("单独购买");
        sizeSpan = new RelativeSizeSpan(0.6875f);
        priceSpan.setSpan(sizeSpan, singleBuyLength, priceSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        buyButton.setText(priceSpan);
        buyButton.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing unless the lecture has a groupon rule with status 1 and the context is an
     * FbActivity. The progress dialog is shown through that activity's lifecycle delegate.
     */
    public static void startGroupon(Context context, Lecture lecture, String keTag) {
        if (lecture != null && lecture.getGrouponRule() != null) {
            boolean isOpeningGrouponEnable = lecture.getGrouponRule().getStatus() == 1;
            if (!isOpeningGrouponEnable) {
                return;
            }
            if (!(context instanceof FbActivity)) {
                return;
            }
            FbActivity activity = (FbActivity) context;
            activity.getLifecycleDelegate().showDialog(ProgressDialogFragment.class);
            // The dialog is dismissed in both callbacks. On success, the browser opens the group
            // detail URL built from keTag, the lecture id and the returned grouponId. On failure,
            // the server message is toasted, or a fixed default text when the message is empty.
            new GrouponRequest(keTag, lecture) {
                @Override
                protected void onSuccess(Groupon team) {
                    super.onSuccess(team);
                    activity.getLifecycleDelegate().dismissDialog(ProgressDialogFragment.class);
                    String groupDetailUrl = LectureApiUrls.groupDetailUrl(keTag, lecture.getId(), team.getGrouponId());
                    RouteNavigator.openBrowser(context, "拼团详情", groupDetailUrl);
                }

                @Override
                public void notifyFail(int httpStatusCode, String failureMessage) {
                    super.notifyFail(httpStatusCode, failureMessage);
                    String errorText = !TextUtils.isEmpty(failureMessage) ? failureMessage : "发起团购失败";
                    ToastUtils.showShort(errorText);
                    activity.getLifecycleDelegate().dismissDialog(ProgressDialogFragment.class);

                }
            }.call(activity);
        }
    }

    private static void bindBuyButtons(View footerView, Lecture lecture) {
        View price = footerView.findViewById(R.id.price);
        price.setVisibility(View.VISIBLE);

        TextView saleStatusText = footerView.findViewById(R.id.sale_info);
        saleStatusText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        // Mirrors the constraint change in bindGrouponButtons with the other mode, connecting
        // sale_info to the now hidden buy_with_groupon view.
        ConstraintSetBuilder constraintSet = new ConstraintSetBuilder();
        ConstraintLayout buyContainer = footerView.findViewById(R.id.buy_container);
        constraintSet.clone(buyContainer);
        constraintSet.setMode(R.id.sale_info, 1);
        constraintSet.connect(R.id.sale_info, 2, R.id.buy_with_groupon, 1);
        constraintSet.applyTo(buyContainer);

        TextView buyWithGrouponButton = footerView.findViewById(R.id.buy_with_groupon);
        buyWithGrouponButton.setVisibility(View.GONE);

        TextView buyButton = footerView.findViewById(R.id.buy);
        Pair<Boolean, CharSequence> buyButtonEnableText = buyButtonState(lecture);
        buyButton.setEnabled(buyButtonEnableText.first);
        buyButton.setText(buyButtonEnableText.second);
    }

    /**
     * A null lecture yields a disabled button with empty text. A paid lecture gets the paid label.
     * Otherwise, a time status of 1, -1 or 2 picks the end, expired or prepared label, and any
     * other non-zero value picks unavailable; in all these cases the button stays disabled. Only
     * at status 0 is it enabled, and then only when the buy limit is disabled or absent.
     */
    public static Pair<Boolean, CharSequence> buyButtonState(Lecture lecture) {
        if (lecture == null) {
            return new Pair<>(false, "");
        }
        boolean enable = false;
        int textRes = R.string.lecture_buy;
        int timeStatus = LectureSaleTextUtils.getSaleStatus(lecture.getSaleStatus(),
                System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime());
        if (lecture.isPaid() || timeStatus != 0) {
            textRes = lecture.isPaid() ? R.string.lecture_paid :
                    (1 == timeStatus ? R.string.sale_status_end :
                            (-1 == timeStatus ? R.string.sale_status_expired :
                                    (2 == timeStatus ? R.string.sale_status_prepared : R.string.sale_status_unavailable)));
        } else {
            enable = lecture.isBuyLimitDisable() || lecture.getBuyLimit() == null;

        }
        return new Pair<>(enable, AppContext.getContext().getString(textRes));
    }


    /**
     * A newline is passed as the separator, so the seat text parts stack inside the sale_info
     * view.
     */
    private static void bindSaleStatus(View footerView, Lecture lecture) {
        CharSequence seatsText = LectureSaleTextUtils.buildSeatStatusTextWithSeparator(lecture.getSaleStatus(), lecture.getStudentLimit(),
                lecture.getStudentCount(), System.currentTimeMillis(), lecture.getStartSaleTime(), lecture.getStopSaleTime(),
                "\n");
        TextView textView = footerView.findViewById(R.id.sale_info);
        textView.setText(seatsText);
    }


    /**
     * A non-empty tag goes on its own line below the price, at a smaller size.
     */
    private static void bindPrice(View footerView, LectureSPUDetail.LectureForSale lecture) {
        Pair<SpanUtils, String> priceAndTag = buildPriceText(lecture);
        SpanUtils priceText = priceAndTag.first;
        String tag = priceAndTag.second;
        if (!TextUtils.isEmpty(tag)) {
            priceText.appendLine()
                    .append(tag)
                    .setFontProportion(0.6315789f);
        }

        TextView priceView = footerView.findViewById(R.id.price);
        priceView.setText(priceText.create());
    }

    /**
     * Pair<SpanUtils,String>
     * price text
     * tag
     */
    public static Pair<SpanUtils, String> buildPriceText(LectureSPUDetail.LectureForSale spuLecture) {
        // Picks one of three price sources, in order. First is the first discount, used when the
        // list is non-empty and that discount is user-available or getSaleStatus() is not 0. Next
        // is the promotion price, used when it is below the origin price. Otherwise the origin
        // price is shown alone. Price display type 1 shows the floor-to-top range instead,
        // whichever source applies.
        boolean hasEffectiveTrialDiscount = spuLecture.getDiscounts() != null && spuLecture.getDiscounts().size() > 0
                && (spuLecture.getDiscounts().get(0).isUserAvailable() || spuLecture.getSaleStatus() != 0);

        SpanUtils priceText = new SpanUtils();
        String tag = "";
        if (hasEffectiveTrialDiscount) {
            if (spuLecture.getPriceDisplayType() == 1) {
                appendPriceRange(priceText, spuLecture.getFloorPrice(), spuLecture.getTopPrice());
            } else {
                appendPriceWithOrigin(priceText, spuLecture.getPayPrice(), spuLecture.getOriginPrice());
            }

            // Only the first discount is consulted, both for the condition and for the tag.
            Lecture.Discount t = spuLecture.getDiscounts().get(0);
            tag = t.getTag();
        } else if (spuLecture.getPromotionPrice() < spuLecture.getOriginPrice()) {
            if (spuLecture.getPriceDisplayType() == 1) {
                appendPriceRange(priceText, spuLecture.getFloorPrice(), spuLecture.getTopPrice());
            } else {
                appendPriceWithOrigin(priceText, spuLecture.getPromotionPrice(), spuLecture.getOriginPrice());
            }

            tag = spuLecture.getPromotionDesc();
        } else {

            if (spuLecture.getPriceDisplayType() == 1) {
                appendPriceRange(priceText, spuLecture.getFloorPrice(), spuLecture.getTopPrice());
            } else {
                priceText.append("￥").setFontProportion(0.57894737f).setBold()
                        .append(UiHelper2.formatPrice(spuLecture.getOriginPrice())).setBold();
            }
        }

        // When the chosen source gave no tag, the buy limit's tag is used if a buy limit exists.
        if (TextUtils.isEmpty(tag)) {
            if (spuLecture.getBuyLimit() != null) {
                tag = spuLecture.getBuyLimit().getTag();
            }
        }
        return new Pair<>(priceText, tag);
    }

    /**
     * SpanUtils applies each setter to the text appended just before it. So the currency sign is
     * shrunk and bold, and the pay price is bold. The space stays unstyled, while the origin price
     * after it is struck through, shrunk and gray.
     */
    private static void appendPriceWithOrigin(SpanUtils priceText, float payPrice, float originPrice) {

        priceText.append("￥").setFontProportion(0.57894737f).setBold()
                .append(UiHelper2.formatPrice(payPrice))
                .setBold();
        priceText.append(" ")
                .append(String.format("￥%s", UiHelper2.formatPrice(originPrice)))
                .setStrikethrough()
                .setFontProportion(0.57894737f)
                .setForegroundColor(AppContext.getContext().getResources().getColor(R.color.fb_gray));
    }

    /**
     * Equal floor and top prices show one formatted price. Otherwise the floor price, a dash and
     * the top price follow one shrunk bold currency sign; for example, 99 and 199 show both
     * formatted values joined by a dash.
     */
    private static void appendPriceRange(SpanUtils priceText, float floorPrice, float topPrice) {
        priceText.append("￥").setFontProportion(0.57894737f).setBold();
        if (topPrice == floorPrice) {
            priceText.append(UiHelper2.formatPrice(topPrice)).setBold();
        } else {
            priceText.append(UiHelper2.formatPrice(floorPrice)).setBold()
                    .append("-").setBold()
                    .append(UiHelper2.formatPrice(topPrice)).setBold();
        }
    }
}
