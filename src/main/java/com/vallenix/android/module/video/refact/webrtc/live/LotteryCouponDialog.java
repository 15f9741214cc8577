/*
 * Lottery red-packet dialog for a live room. show stores the course, room, lottery and teacher and
 * then opens the dialog, and the grab button sends a grabLottery request. On success the dialog
 * plays an SVGA opening animation and a second later shows the won coupon; on error it closes.
 * grabState ties these steps together and decides what a tap on the background does: before a grab
 * it shrinks the card toward a point from pointSupplier, while a request is out it ignores the
 * tap, and after success it closes at once.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.pay.data.Coupon;
import com.vallenix.android.business.pay.data.CouponTemplate;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryBrief;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CouponTextUtils;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.JsonUtils3;
import unnamed.LotteryController;
import unnamed.ScreenUtils;
import unnamed.ValueSupplier;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

/**
 * 抽奖优惠券弹窗
 */

public class LotteryCouponDialog extends BaseDialog {

    @BindView(R.id.lottery_coupon_dialog_owner)
    ViewGroup lotteryOwnerContainer;
    @BindView(R.id.lottery_coupon_dialog_content)
    ViewGroup contentView;
    @BindView(R.id.lottery_coupon_dialog_image)
    ImageView lotteryImageView;
    @BindView(R.id.lottery_coupon_dialog_wave_svga)
    SVGAImageView waveSvgaView;
    @BindView(R.id.lottery_coupon_dialog_open_svga)
    SVGAImageView openSvgaView;
    @BindView(R.id.lottery_coupon_dialog_coupon_container)
    ViewGroup couponContainer;

    private LotteryBrief lotteryBrief;
    private Teacher teacher;
    /**
     * Moves one way: STATE_NONE until the grab tap, STATE_GRABBING while the request runs, and
     * STATE_GRABBED once data returns. On error it stays GRABBING while the dialog closes.
     */
    private int grabState = STATE_NONE;
    private long courseId;
    private long roomId;
    private int grabType;
    private final static int STATE_NONE = 0;
    private final static int STATE_GRABBING = 1;
    private final static int STATE_GRABBED = 2;
    LotteryController presenter;
    /**
     * Kept alongside the base class's copy so that dismissWithAnimation can call onBeforeDismiss.
     * May be null.
     */
    private DismissCallback dismissCallback;
    /**
     * Supplies the screen point, in pixels, that the card flies to when it is dismissed before a
     * grab.
     */
    ValueSupplier<Point> pointSupplier;

    public LotteryCouponDialog(Context context, DialogManager dialogManager,
                               LotteryController presenter,
                               ValueSupplier<Point> pointSupplier,
                               DismissCallback dismissCallback) {
        super(context, dialogManager, dismissCallback);
        this.presenter = presenter;
        this.dismissCallback = dismissCallback;
        this.pointSupplier = pointSupplier;
    }

    /**
     * Runs on the first show, after show has stored its arguments, so lotteryBrief and teacher are
     * already set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = ViewUtils.inflateView(getContext(), R.layout.video_lottery_coupon_diaolog, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        this.setOnDismissListener(this::onDismissed);
        view.setOnClickListener(this::onDialogClick);
        // A listener on the content makes it clickable, so taps on the card stop there and never
        // reach the background handler that dismisses.
        contentView.setOnClickListener(LotteryCouponDialog::onContentClick);
        new ViewBinder(view)
                .setClickListener(R.id.lottery_coupon_dialog_grab, this::onGrabClick);

        // fillTeacherInfo needs a non-null teacher whenever a lottery brief is present.
        if (lotteryBrief != null) {
            fillTeacherInfo(teacher);
            lotteryOwnerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * lotteryBrief must be set, because its id is read here. The state changes to GRABBING before
     * the request goes out, so background taps are ignored until it completes.
     */
    private void onGrabClick(View view) {
        grabState = STATE_GRABBING;
        EventTracker.logEvent(40011736L, new Object[0]);
        KeApi.create().grabLottery(courseId, lotteryBrief.id, roomId, grabType)
                .subscribe(new ApiObserverNew<BaseRsp<LotteryRsp>>() {
                    @Override
                    public void onData(BaseRsp<LotteryRsp> rsp) {
                        grabState = STATE_GRABBED;
                        // The lottery is cleared in the controller even if the dialog was closed
                        // in the meantime; only the animation depends on isShowing.
                        presenter.clearCurrentLottery(lotteryBrief);
                        LotteryRsp.ContentCoupon contentCoupon = JsonUtils3
                                .fromJson(rsp.getData().payload.toString(), LotteryRsp.ContentCoupon.class);
                        if (LotteryCouponDialog.this.isShowing()) {
                            showOpenAnimation(contentCoupon.coupon);
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        LotteryCouponDialog.this.dismiss();
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * waveSvgaView is null until onCreate binds the views, hence the check. stopAnimation(true)
     * also clears its frame.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        if (waveSvgaView != null) {
            waveSvgaView.stopAnimation(true);
        }
    }

    /**
     * GRABBING falls through to default, so background taps do nothing while the request is out.
     */
    private void onDialogClick(View view) {
        switch (grabState) {
            case STATE_NONE:
                dismissWithAnimation();
                break;
            case STATE_GRABBED:
                this.dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onContentClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The fields are set before super.show so that onCreate, which runs on the first show, can
     * read them. The later grab request also reads them.
     */
    public void show(long courseId, LotteryBrief lotteryBrief, Teacher teacher, long roomId, int grabType) {
        this.lotteryBrief = lotteryBrief;
        this.teacher = teacher;
        this.courseId = courseId;
        this.roomId = roomId;
        this.grabType = grabType;
        super.show();
        EventTracker.logEvent(40011735L, new Object[0]);
    }

    /**
     * The owner row hides at once. The SVGA file parses asynchronously, and its callback replaces
     * the static image and the wave animation with a one-loop open animation that keeps its last
     * frame.
     */
    private void showOpenAnimation(Coupon coupon) {
        lotteryOwnerContainer.setVisibility(View.GONE);

        SVGAParser svgaLoader = new SVGAParser(getContext());
        svgaLoader.parse("video_lottery_coupon_dialog_open.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                openSvgaView.setImageDrawable(drawable);
                openSvgaView.setLoops(1);
                openSvgaView.setClearsAfterStop(false);
                openSvgaView.startAnimation();
                lotteryImageView.setVisibility(View.GONE);
                waveSvgaView.stopAnimation();
                waveSvgaView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
            }
        });

        // 1秒后展示优惠券信息
        contentView.postDelayed(() -> showCouponResult(coupon), 1000);
    }

    private void showCouponResult(Coupon coupon) {
        fillCouponInfo(coupon);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lotteryOwnerContainer.getLayoutParams();
        // A vertical bias of 0.43 places the owner row a little above the centre of its
        // constraints, where 0.5 would centre it.
        layoutParams.verticalBias = 0.43f;
        lotteryOwnerContainer.setLayoutParams(layoutParams);
        lotteryOwnerContainer.setVisibility(View.VISIBLE);
        findViewById(R.id.lottery_coupon_dialog_cover).setVisibility(View.VISIBLE);
    }

    /**
     * Clears the container first, so repeated calls leave a single coupon view.
     */
    private void fillCouponInfo(Coupon coupon) {
        couponContainer.removeAllViews();
        CouponTemplate couponTemplate = coupon.getCouponTemplate();

        ViewUtils.inflateView(couponContainer, R.layout.video_lottery_coupon_info_view);
        ViewBinder viewBinder = new ViewBinder(couponContainer);

        // land layout
        if (ViewUtils.isLandscape(couponContainer.getResources())) {
            // Text sizes are set in pixels. Landscape uses 85% of the dp sizes: for example, if
            // dp(35) is 105 px, the price text becomes 89.25 px, and the scope line moves down by
            // 85% of dp(44).
            TextView priceView = viewBinder.findView(R.id.coupon_item_price);
            TextView scopeView = viewBinder.findView(R.id.coupon_item_scope);
            TextView descView = viewBinder.findView(R.id.coupon_item_desc);
            TextView timeView = viewBinder.findView(R.id.coupon_item_time);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(35) * 0.85f);
            scopeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(9) * 0.85f);
            ViewUtils.setTopMargin(scopeView, (int) (DimenUtils.dp(44) * 0.85f));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14) * 0.85f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(11) * 0.85f);
        }

        viewBinder
                .setImageResource(R.id.coupon_item_type, CouponTextUtils.getTypeIcon(couponTemplate.type))
                .setText(R.id.coupon_item_price, CouponTextUtils.formatCouponAmount(coupon))
                .setText(R.id.coupon_item_scope, couponTemplate.title)
                .setText(R.id.coupon_item_desc, couponTemplate.subTitle)
                .setText(R.id.coupon_item_time, CouponTextUtils.formatCouponPeriod(coupon));

        // 价格的上边距
        if (ViewUtils.isLandscape(couponContainer.getResources())) {
            // Landscape gives the price no top margin, while portrait gives it dp(6).
            ViewUtils.setTopMargin(viewBinder.findView(R.id.coupon_item_price), 0);
        } else {
            ViewUtils.setTopMargin(viewBinder.findView(R.id.coupon_item_price), DimenUtils.dp(6));
        }
    }

    /**
     * Returns early once the container holds a child, so the owner view is inflated only once. The
     * avatar is requested at 28 dp square, with a default image as placeholder.
     */
    private void fillTeacherInfo(Teacher teacher) {
        if (lotteryOwnerContainer.getChildCount() > 0) {
            return;
        }

        ViewUtils.inflateView(lotteryOwnerContainer, R.layout.video_lottery_coupon_owner_view);
        ViewBinder viewBinder = new ViewBinder(lotteryOwnerContainer);
        viewBinder.loadImage(R.id.lottery_coupon_owner_avatar,
                teacher.getAvatarUrl(DimenUtils.dp(28), DimenUtils.dp(28)), R.drawable.vallenix_default_img, false)
                .setText(R.id.lottery_coupon_owner_name, String.format("%s老师的红包", teacher.getName()));
    }

    /**
     * 消失动画
     */
    private void dismissWithAnimation() {
        // The callback fires before the animation starts, not after the dialog closes.
        if (dismissCallback != null) {
            dismissCallback.onBeforeDismiss();
        }
        // 坐标
        int sw = ScreenUtils.getScreenWidth();
        int sh = ScreenUtils.getScreenHeight();
        Point point = pointSupplier.get();
        // Offsets from the screen centre to the target point. For example, on a 1080×1920 screen
        // with the point at (900, 200), x = 900 − 540 = 360 and y = 200 − 960 = −760.
        int x = point.x - sw / 2;
        int y = point.y - sh / 2;

        // 动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Over 300 ms the card scales from 1 to 0.01, moves by the full (x, y), and the background
        // dim drops from 0.5 to 0.1.
        valueAnimator.addUpdateListener(v -> applyAnimationFrame(1, 0.01f, x, y, 0.5f, 0.1f, v));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Both end and cancel dismiss, so the dialog closes even if the animation is cut
            // short.
            @Override
            public void onAnimationEnd(Animator animation) {
                LotteryCouponDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LotteryCouponDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Interpolates linearly on the animated fraction p as value = from − (from − to) × p. At p =
     * 0.5 with the values above, scale is 1 − 0.99 × 0.5 = 0.505, translation is (180, −380) and
     * dim is 0.5 − 0.4 × 0.5 = 0.3.
     */
    private void applyAnimationFrame(float fromScale, float toScale, int x, int y,
                                     float fromAlpha, float toAlpha, ValueAnimator valueAnimator) {
        float process = (float) valueAnimator.getAnimatedValue();
        // 缩放
        float scale = fromScale - (fromScale - toScale) * process;
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        // 位移
        float tx = x * process;
        float ty = y * process;
        contentView.setTranslationX(tx);
        contentView.setTranslationY(ty);
        contentView.invalidate();
        // 背景暗度
        float alpha = fromAlpha - (fromAlpha - toAlpha) * process;
        getWindow().setDimAmount(alpha);
    }

    /**
     * onBeforeDismiss does nothing by default. In this dialog it runs only on the animated dismiss
     * after a background tap before grabbing.
     */
    public interface DismissCallback extends BaseDialog.DialogListener {
        default void onBeforeDismiss() {
        }
    }
}
