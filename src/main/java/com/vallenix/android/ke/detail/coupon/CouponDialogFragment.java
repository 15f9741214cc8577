/*
 * Shows a dialog that cannot be cancelled, offering the first recommended coupon for a lecture,
 * lets the user receive it through a CouponViewModel shared with the host activity, then switches
 * the same dialog to a success or failure result. Arguments packed by createArguments are read
 * back in onCreate, createDialog binds the views and renders the coupon, and button clicks drive a
 * small state machine held in receiveState and received. After a successful receive, the submit
 * button starts a purchase: a LecturePurchaseFlow for lecture type 1, otherwise a simulated click
 * on the host activity's buy button. Each step logs an event through trackEvent with status 0, 1
 * or 2.
 */
package com.vallenix.android.ke.detail.coupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.pay.data.CouponReceiveRsp;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.business.pay.data.LectureRecCoupons;
import com.vallenix.android.common.R;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.ke.detail.LectureDetailActivity;
import com.vallenix.android.ke.detail.LectureSPUDetailActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.LecturePurchaseFlow;
import unnamed.LectureSpuDetailViewModel;
import unnamed.AliRemoteLogger;
import unnamed.CouponViewModel;
import unnamed.CollectionUtils2;
import unnamed.JsonUtils3;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DensityUtils2;

/**
 * 领优惠券弹窗
 */
public class CouponDialogFragment extends FbDialogFragment {
    /**
     * receiveState moves from 0 to 1 once the first template is loaded, and to 2 when the receive
     * response arrives. Submit clicks treat every state except 2 as a request to receive.
     */
    private static final int STATE_NO_RECEIVED = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_RECEIVED_RESULT = 2;
    private static final String EXTRA_COUPONS = "coupon_templates";
    private static final String EXTRA_LECTURE_TYPE = "lecture_type";
    private static final String EXTRA_KE_PREFIX = "kePrefix";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_LECTURE = "lecture";
    private static final String EXTRA_REQ_ID = "reqId";
    private static final String EXTRA_LOGURL = "logUrl";
    private static final String EXTRA_FBSOURCE = "fbSource";
    private static final String EXTRA_SPU_ID = "spuId";

    /**
     * received only matters once receiveState is STATE_RECEIVED_RESULT; it records whether the
     * response carried coupon ids.
     */
    private int receiveState = STATE_NO_RECEIVED;
    private boolean received = false;

    private LectureRecCoupons recCoupons;
    private CouponTemplate couponTemplate;
    private int lectureType;
    private String kePrefix;
    private String from;
    private Lecture lecture;
    private CouponViewModel couponViewModel;
    private String reqId;
    private String logUrl;
    private String fbSource;
    private long spuId;

    // 控件
    private TextView resultView;
    private TextView leftDescView;
    private TextView rightDescView;
    private TextView subTitleView;
    private TextView tipMessageView;
    private Button submitButton;
    private ImageView ticketTypeIconView;

    /**
     * Packs every value that onCreate reads back, so the keys here must match those reads. The
     * coupons go in as a Serializable and the lecture as a Parcelable.
     */
    public static Bundle createArguments(LectureRecCoupons coupons, int lectureType, String kePrefix,
                                         String from, Lecture lecture, String reqId, String logUrl, String fbSource,
                                         long spuId) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_COUPONS, coupons);
        args.putInt(EXTRA_LECTURE_TYPE, lectureType);
        args.putString(EXTRA_KE_PREFIX, kePrefix);
        args.putString(EXTRA_FROM, from);
        args.putParcelable(EXTRA_LECTURE, lecture);
        args.putString(EXTRA_REQ_ID, reqId);
        args.putString(EXTRA_LOGURL, logUrl);
        args.putString(EXTRA_FBSOURCE, fbSource);
        args.putLong(EXTRA_SPU_ID, spuId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recCoupons = (LectureRecCoupons) bundle.getSerializable(EXTRA_COUPONS);
            lectureType = bundle.getInt(EXTRA_LECTURE_TYPE, 0);
            kePrefix = bundle.getString(EXTRA_KE_PREFIX);
            from = bundle.getString(EXTRA_FROM);
            lecture = (Lecture) bundle.getParcelable(EXTRA_LECTURE);
            reqId = bundle.getString(EXTRA_REQ_ID);
            logUrl = bundle.getString(EXTRA_LOGURL);
            fbSource = bundle.getString(EXTRA_FBSOURCE);
            spuId = bundle.getLong(EXTRA_SPU_ID);
        }

        // Assumes the arguments were set and the template list is non-empty, because get(0) is
        // read unconditionally. Only this first template is shown and received.
        List<CouponTemplate> couponTemplates = recCoupons.getCouponTemplates();
        couponTemplate = couponTemplates.get(0);
        if (couponTemplate != null) {
            receiveState = STATE_INIT;
        }

        // Scoped to the activity, so the ViewModel is shared with the host and other fragments
        // rather than tied to this dialog.
        couponViewModel = ViewModelProviders.of(getActivity()).get(CouponViewModel.class);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Fb_Dialog);
        View view =
                LayoutInflater.from(getActivity()).inflate(com.vallenix.android.ke.R.layout.ke_lecture_detail_coupon_dialog, null);
        dialog.setContentView(view);
        // Back presses and outside touches cannot close the dialog, and consumeKey swallows keys,
        // so within this class the close and submit buttons are the ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(CouponDialogFragment::consumeKey);

        view.findViewById(com.vallenix.android.ke.R.id.closeBtn).setOnClickListener(this::onCloseClick);
        submitButton = view.findViewById(com.vallenix.android.ke.R.id.submitBtn);
        resultView = view.findViewById(com.vallenix.android.ke.R.id.couponResult);
        ticketTypeIconView = view.findViewById(com.vallenix.android.ke.R.id.ticketTypeIcon);
        leftDescView = view.findViewById(com.vallenix.android.ke.R.id.leftDescription);
        rightDescView = view.findViewById(com.vallenix.android.ke.R.id.rightDescription);
        tipMessageView = view.findViewById(com.vallenix.android.ke.R.id.tipMessage);
        subTitleView = view.findViewById(com.vallenix.android.ke.R.id.subTitle);
        // The views must be looked up before showCouponInfo runs, because it writes into them.
        bindListeners();
        showCouponInfo();

        return dialog;
    }

    private void onCloseClick(View v) {
        // After a result, the close is logged with status 1 or 2 for success or failure. The
        // generic status 0 close event is then logged in every case.
        if (STATE_RECEIVED_RESULT == receiveState) {
            if (!received) {
                trackEvent(String.valueOf(50002), "2");
            } else {
                trackEvent(String.valueOf(50002), "1");
            }
        }

        trackEvent(String.valueOf(50002), "0");
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View v) {
        // Once a result is shown, submit either dismisses the dialog after a failure or starts a
        // purchase after a success; it never requests the coupon a second time.
        if (STATE_RECEIVED_RESULT == receiveState) {
            if (!received) {
                // 领取失败，我知道了
                trackEvent(String.valueOf(50001), "2");
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // 领取成功，去使用
            if (1 == lectureType) {
                LectureDetailActivity activity = (LectureDetailActivity) getActivity();
                LecturePurchaseFlow flow =
                        new LecturePurchaseFlow(kePrefix, from,
                                ViewModelProviders.of(activity,
                                        new LectureSpuDetailViewModel.LectureForSaleViewModelFactory(kePrefix, lecture.getId()))
                                        .get(LectureSpuDetailViewModel.class.getName(),
                                                LectureSpuDetailViewModel.class));
                flow.purchase(activity, lecture, null, 0);
            } else {
                ((LectureSPUDetailActivity) getActivity()).findViewById(com.vallenix.android.ke.R.id.buy_container)
                        .findViewById(com.vallenix.android.ke.R.id.buy)
                        .performClick();
            }
            dismissAllowingStateLoss();
            trackEvent(String.valueOf(50001), "1");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 领取
        FbActivity activity = (FbActivity) getActivity();
        activity.getDialogManager().showProgress(activity, activity.getString(com.vallenix.android.ke.R.string.loading));
        couponViewModel.receiveCoupon(couponTemplate.getActivityId(), couponTemplate.getId(), logUrl)
                .observe(this, rsp -> onReceiveResult(activity, rsp));
        trackEvent(String.valueOf(50001), "0");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReceiveResult(FbActivity activity, CouponReceiveRsp rsp) {
        // Any response, including null, moves the dialog to the result state. Success means the
        // response holds a non-empty coupon id collection, and the progress dialog is dismissed
        // only after the result text is set.
        receiveState = STATE_RECEIVED_RESULT;
        boolean result = rsp == null ? false : CollectionUtils2.isNotEmpty(rsp.getCouponId());
        showResult(result);
        activity.getDialogManager().dismissProgress();
    }

    private void showResult(boolean result) {
        // received is set first so that later clicks see the outcome. On success the heading is 19
        // dip and the rest 14 dip, with 5.5 dp gaps around the highlighted path text; on failure
        // both lines are 19 dip.
        received = result;
        SpannableStringBuilder message = new SpannableStringBuilder();
        if (result) {
            appendSpan(message, "领取成功！", new AbsoluteSizeSpan(19, true));
            appendSpan(message, "\n优惠券可在", new AbsoluteSizeSpan(14, true));
            appendSpan(message, " ", new FixedWidthSpan(DensityUtils2.dp2px(5.5f)));
            appendSpan(message, "我 - 我的优惠券", new AbsoluteSizeSpan(14, true),
                    new ForegroundColorSpan(Color.parseColor("#FFDC8D")));
            appendSpan(message, " ", new FixedWidthSpan(DensityUtils2.dp2px(5.5f)));
            appendSpan(message, "中查看", new AbsoluteSizeSpan(14, true));
            trackEvent(String.valueOf(50000), "1");
        } else {
            appendSpan(message, "很遗憾！", new AbsoluteSizeSpan(19, true));
            appendSpan(message, "\n优惠券被领光啦", new AbsoluteSizeSpan(19, true));
            trackEvent(String.valueOf(50000), "2");
        }
        tipMessageView.setText(message);
        // The button label follows the outcome and matches the two branches that onSubmitClick
        // takes in the result state.
        submitButton.setText(result ? "去使用" : "我知道了");
    }

    private void showCouponInfo() {
        SpannableStringBuilder resultMessage = new SpannableStringBuilder();

        // The coupon type chooses the layout. Types 1 and 2 show a currency sign before the
        // amount, read from cashCouponDetail or moneyOffCouponDetail; any other type shows the
        // rateOffCouponDetail discount followed by its unit.
        int linkSize = couponTemplate.getType();
        FixedWidthSpan element = new FixedWidthSpan(DensityUtils2.dp2px(4.f));
        String ticketName = "";
        // 现金券和满减券
        if (1 == linkSize || 2 == linkSize) {
            // With no details, the method returns before any view is filled and before the status
            // 0 show event (50000) is logged.
            if (couponTemplate.getDetails() == null) {
                // 没有券详情时不展示
                return;
            }
            double amount;
            if (1 == linkSize) {
                amount = couponTemplate.details.cashCouponDetail.amount;
                ticketName = formatAmount(amount) + "元立减券";
                ticketTypeIconView.setImageResource(com.vallenix.android.ke.R.drawable.ke_lecture_detail_coupon_dialog_ticket_immediately);
            } else {
                amount = couponTemplate.details.moneyOffCouponDetail.amount;
                ticketName = formatAmount(amount) + "元满减券";
                ticketTypeIconView.setImageResource(com.vallenix.android.ke.R.drawable.ke_lecture_detail_coupon_dialog_ticket_full_reduction);
            }

            appendSpan(resultMessage, "¥", new AbsoluteSizeSpan(23, true));
            appendSpan(resultMessage, " ", element);
            appendSpan(resultMessage, formatAmount(amount), new AbsoluteSizeSpan(50, true));
        } else {
            String discount;
            if (couponTemplate.getDetails() == null) {
                // 没有券详情时不展示
                return;
            }

            discount = formatAmount(couponTemplate.details.rateOffCouponDetail.discount);
            appendSpan(resultMessage, discount, new AbsoluteSizeSpan(50, true));
            appendSpan(resultMessage, " ", element);
            appendSpan(resultMessage, "折", new AbsoluteSizeSpan(23, true));

            ticketName = discount + "折打折券";
            ticketTypeIconView.setImageResource(com.vallenix.android.ke.R.drawable.ke_lecture_detail_coupon_dialog_ticket_discount);
        }

        leftDescView.setText(couponTemplate.getTitle());

        String expires;
        if (2 == couponTemplate.validTimeType) {
            // For relative validity, the milliseconds are divided by one day and truncated. For
            // example, 604800000 ms gives 7 and 100000000 ms gives 1.
            int days = (int) (couponTemplate.getValidTimeMils() / (24 * 60 * 60 * 1000L));
            expires = "领取后" + days + "天有效";
        } else {
            // Otherwise an absolute end date is shown, formatted with the device's default locale
            // and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            expires = "有效期至" + sdf.format(new Date(couponTemplate.getEndValidTime()));
        }

        rightDescView.setText(expires);

        resultView.setText(resultMessage);

        subTitleView.setText(couponTemplate.getSubTitle());

        SpannableStringBuilder tipMessage = new SpannableStringBuilder();
        // recDesc may be null; appendSpan then puts a single space in its place, so the span
        // ranges still line up.
        appendSpan(tipMessage, recCoupons.getRecDesc(), new AbsoluteSizeSpan(14, true));
        appendSpan(tipMessage, "\n送上", new AbsoluteSizeSpan(14, true));
        appendSpan(tipMessage, " ", element);
        appendSpan(tipMessage, ticketName, new AbsoluteSizeSpan(19, true), new ForegroundColorSpan(Color.parseColor(
                "#FFDC8D")));
        appendSpan(tipMessage, " ", element);
        appendSpan(tipMessage, "请您查收！", new AbsoluteSizeSpan(14, true));
        tipMessageView.setText(tipMessage);

        trackEvent(String.valueOf(50000), "0");
    }

    /**
     * Appends unit and applies every given span over exactly the appended range. For example, with
     * a builder of length 3 and a one-character unit, the spans cover 3 to 4. EXCLUSIVE_EXCLUSIVE
     * stops text appended later from inheriting these spans.
     */
    private void appendSpan(SpannableStringBuilder builder, String unit, Object... spans) {
        if (unit == null) {
            unit = " ";
        }
        int len = builder.length();
        int newLen = len + unit.length();

        builder.append(unit);

        for (int i = 0; spans != null && i < spans.length; i++) {
            builder.setSpan(spans[i], len, newLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returning true consumes every key event, back included, so no key can close the dialog.
     */
    private static boolean consumeKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Builds two maps in turn. The event details (status, lecture id, request id, spu id) are
     * serialized to JSON as the payload, then the same map is cleared and refilled as the envelope
     * with timestamp, user id, page id and event id. lecture must be non-null here, and a null
     * reqId is logged as the text null.
     */
    private void trackEvent(String eventId, String state) {
        Map<String, String> properties = new HashMap<>();
        properties.put("status", state);
        properties.put("lecture_id", String.valueOf(lecture.getId()));
        properties.put("req_id", String.valueOf(reqId));
        properties.put("spu_id", String.valueOf(spuId));
        String content = JsonUtils3.toJson(properties);
        // Clearing happens only after toJson has already produced the content string, so the
        // payload keeps the detail fields.
        properties.clear();
        properties.put("ts", System.currentTimeMillis() + "");
        properties.put("uid", UserSession.getInstance().getUserId() + "");
        properties.put("page_id", "lecture_detail_coupon_pop_up");
        properties.put("event_id", eventId);
        AliRemoteLogger.getInstance().log("", properties, content);
    }

    /**
     * 格式化优惠金额
     */
    private String formatAmount(double amount) {
        // amount % 1 == 0 detects whole numbers, so 20.0 gives 20 and 8.5 stays 8.5. The int cast
        // assumes the value fits in an int.
        if (amount % 1 == 0) {
            int intAmount = (int) amount;
            return String.valueOf(intAmount);
        } else {
            return String.valueOf(amount);
        }
    }

    /**
     * Reserves a fixed horizontal width and draws nothing. This gives an exact pixel gap between
     * spans regardless of font; callers pass widths converted with dp2px.
     */
    static final class FixedWidthSpan extends ReplacementSpan {

        private int width;

        public FixedWidthSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // The reported width ignores the text, the paint and the character range, so the span
            // covering a single space always occupies exactly this many pixels.
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y,
                         int bottom, Paint paint) {
            // do nothing
        }
    }
}
