/*
 * Shows a lottery box dialog. On create it fetches the lottery's info, then either plays the box
 * animation with a join button or closes if the payload isn't a prize with status 1. Tapping the
 * button sends a grab request; success marks the user as joined, shows the waiting label and
 * starts the closing animation. Each close that goes through dismissWithAnimation first reports
 * the joined flag to the listener. It then shrinks and slides the content toward a point from
 * anchorProvider while the dim fades, and dismisses when the animation ends.
 */
package com.vallenix.android.module.video.refact.webrtc.lottery;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryRsp;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.ScreenUtils;
import unnamed.ValueSupplier;

public class LotteryDialog extends BaseDialog {

    private LotteryResultListener resultListener;
    /**
     * Queried only when closing, for the screen point the content shrinks toward.
     */
    private ValueSupplier<Point> anchorProvider;

    @BindView(R.id.lottery_bg)
    SVGAImageView lotteryImageView;

    @BindView(R.id.lottery_action)
    TextView grayLottery;

    @BindView(R.id.close)
    View close;

    /**
     * True once the user has entered this draw, either passed in or set by a successful grab. It
     * switches the button to the waiting state and is reported on close.
     */
    private boolean joined;
    private long lotteryId, sessionId, episodeId;
    private int sourceType;
    private boolean touchEnabled;

    private Activity hostActivity;
    private View contentView;

    public LotteryDialog(Activity activity, DialogManager dialogManager, long lotteryId, long sessionId,
                         long episodeId, int sourceType, ValueSupplier<Point> anchorProvider,
                         LotteryResultListener listener, boolean joined) {
        super(activity, dialogManager, null);
        this.lotteryId = lotteryId;
        this.sessionId = sessionId;
        this.episodeId = episodeId;
        this.sourceType = sourceType;
        hostActivity = activity;
        this.resultListener = listener;
        this.anchorProvider = anchorProvider;
        this.joined = joined;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Kept so the closing animation can scale and translate it.
         contentView = LayoutInflater.from(getContext()).inflate(R.layout.video_lottery_dialog, null, false);
        setContentView(contentView);

        // Binding through the decor view fills the @BindView fields, which the callbacks below and
        // the response handling rely on.
        ButterKnife.bind(this, getWindow().getDecorView());
        close.setOnClickListener(v -> onCloseClick(v));

        loadLotteryInfo();

        setOnDismissListener(dialog -> onDialogDismiss(dialog));

        contentView.setOnClickListener(v -> onContentClick(v));
        contentView.setClickable(false);
    }

    private void onCloseClick(View v) {
        dismissWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stops the SVGA playback and drops the listener, so a close after dismissal can't report the
     * result again.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        if (lotteryImageView != null) {
            lotteryImageView.stopAnimation(true);
        }
        resultListener = null;
    }

    private void onContentClick(View v) {
        dismissWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only a LotteryPrize payload with status 1 shows the box. A missing body, another payload
     * type or another status dismisses at once, with no closing animation and no listener
     * callback.
     */
    private void loadLotteryInfo() {
        KeApi.create().lotteryInfo(lotteryId, sessionId, episodeId, sourceType)
                .subscribe(new ApiObserverNew<BaseRsp<LotteryRsp>>() {
                    @Override
                    public void onData(BaseRsp<LotteryRsp> rsp) {
                        LotteryRsp lotteryRsp = rsp.getData();
                        if (lotteryRsp != null && lotteryRsp.getPayloadObj() instanceof LotteryRsp.LotteryPrize) {
                            if (((LotteryRsp.LotteryPrize) lotteryRsp.getPayloadObj()).status == 1) {
                                showPrizeResult();
                            } else {
                                dismiss();
                            }
                        } else {
                            dismiss();
                        }

                    }
                });
    }

    private void showPrizeResult() {
        playBoxAnimation();
        grayLottery.animate()
                .alpha(0)
                .alphaBy(1)
                .start();

        // A user who had already joined sees the waiting label straight away.
        if (joined) {
            showWaitingForDraw();
        }

        grayLottery.setOnClickListener(v -> onGrayLotteryClick(v));
    }

    private void onGrayLotteryClick(View v) {
        // A joined user gets a toast saying they already took part, and the click isn't tracked.
        if (joined) {
            ToastUtils.showLong("已参与");
            return;
        }
        grabLottery2(sessionId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playBoxAnimation() {
        SVGAParser loader = new SVGAParser(getContext());

        // The appear file plays once; its onFinished then loads the loop file through the same
        // completion callback, which sets and starts each item.
        lotteryImageView.setLoops(1);
        // 出现动画和循环动画共用同一个加载回调
        SVGAParser.ParseCompletion loadListener = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity item) {
                lotteryImageView.setVideoItem(item);
                lotteryImageView.startAnimation();
            }

            // A failed parse is ignored and leaves the image empty.
            @Override
            public void onError() {}
        };
        loader.parse("video_lottery_box_appear.svga", loadListener);

        lotteryImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {}

            @Override
            public void onFinished() {
                // Loops are set to 0 before loading the second file, which SVGAImageView treats as
                // repeating without end.
                lotteryImageView.setLoops(0);
                loader.parse("video_lottery_box_loop.svga", loadListener);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });

    }

    private void grabLottery2(long couponId) {
        KeApi.create().grabLottery(lotteryId, couponId, episodeId, sourceType)
                .subscribe(new ApiObserverNew<BaseRsp<LotteryRsp>>() {
                    @Override
                    public void onData(BaseRsp<LotteryRsp> rsp) {
                        // Any successful response counts as joining. The label changes before the
                        // dialog starts closing.
                        joined = true;
                        showWaitingForDraw();
                        dismissWithAnimation();
                    }
                });
    }

    /**
     * Returns early if the views aren't bound yet. Otherwise the button stops taking clicks and
     * reads as waiting for the draw.
     */
    public void showWaitingForDraw() {
        if (grayLottery == null) {
            return;
        }

        grayLottery.setClickable(false);
        grayLottery.setText("等待开奖");
    }

    /**
     * The listener hears the result as the animation starts, not after the dismissal.
     */
    private void dismissWithAnimation() {
        if (resultListener != null) {
            resultListener.onLotteryFinished(joined);
        }

        int imageWidth = ScreenUtils.getScreenWidth();
        int imageHeight = ScreenUtils.getScreenHeight();
        Point anchorPoint = anchorProvider.get();
        // Offsets run from the screen center to the anchor: on a 1080x1920 screen with anchor
        // (1000, 100), this gives 460 and -860.
        final int translateX = anchorPoint.x - (imageWidth / 2);
        final int translateY = anchorPoint.y - (imageHeight / 2);

        // The factor runs from 0 to 1 linearly over 300 ms. Both end and cancel dismiss, so a
        // started animation closes the dialog either way.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation ->
                applyDismissFrame(1.0f, 0.01f, translateX, translateY, 0.5f, 0.1f, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Interpolates linearly by the animated factor: scale goes from origin to target, translation
     * from 0 to the given offsets, and dim from dimStart to dimEnd. At factor 0.5 with the values
     * above, scale is 1 - 0.99 * 0.5 = 0.505, translation is (230, -430) and dim is 0.5 - 0.4 *
     * 0.5 = 0.3.
     */
    private void applyDismissFrame(float origin, float target,
                                   int fromX, int fromY,
                                   float dimStart, float dimEnd,
                                   ValueAnimator animator) {
        float factor = (Float) animator.getAnimatedValue();
        float scaleFactor = origin - (origin - target) * factor;
        contentView.setScaleX(scaleFactor);
        contentView.setScaleY(scaleFactor);
        float translateX = fromX * factor;
        float translateY = fromY * factor;
        contentView.setTranslationX(translateX);
        contentView.setTranslationY(translateY );
        contentView.invalidate();

        getWindow().setDimAmount(dimStart - (dimStart - dimEnd) * factor);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            int[] location = new int[2];
            lotteryImageView.getLocationOnScreen(location);
            if (ev.getRawX() >= location[0]
                    && ev.getRawX() <= (int) (location[0] + (lotteryImageView.getWidth() * 0.4))
                    && ev.getRawY() >= location[1]
                    && ev.getRawY() <= (int) (location[1] + (lotteryImageView.getHeight() * 0.4))) {
                if (super.dispatchTouchEvent(ev)) {
                    return true;
                }
            }
            return hostActivity.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The dialog's own back handling is skipped; the key goes to the host activity instead.
     */
    @Override
    public void onBackPressed() {
        hostActivity.onBackPressed();
    }

    /**
     * Receives the join outcome when the closing animation begins.
     */
    public interface LotteryResultListener extends DialogListener {
        void onLotteryFinished(boolean joined);
    }
}
