/*
 * Shows a coupon lottery dialog and, after it closes, a small animated icon in the corner that
 * reopens it. LotteryController calls onLotteryStart and onLotteryEnd, and only lotteries of type
 * 1 open anything. When the coupon dialog is about to close, an enter animation plays once and
 * then a looping one, and the icon stays until the lottery ends. bind must be called before
 * positions change or a dialog opens, since both read the controller's fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.LotteryBrief;
import com.vallenix.android.module.video.refact.webrtc.live.LotteryCouponDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LotteryLittlePresenter implements IndexCallback, LotteryController.LotteryListener {
    private ConstraintLayout container;
    private SVGAParser svgaLoader;
    private LotteryController controller;
    private SVGAImageView svgaView;

    private LotteryCouponDialog couponDialog;
    private Episode episode;

    /**
     * Only the parser is set up here. The icon view is created on the first showLittleView call.
     */
    public LotteryLittlePresenter(ConstraintLayout container) {
        this.container = container;
        svgaLoader = new SVGAParser(container.getContext());
    }

    public void bind(LotteryController controller, Episode episode) {
        this.controller = controller;
        this.episode = episode;
    }

    @Override
    public void onLotteryStart(LotteryBrief brief) {
        if (brief.type == 1) {
            showCouponDialog(brief);
        }
    }

    @Override
    public void onLotteryEnd() {
        if (couponDialog != null) {
            couponDialog.dismiss();
            couponDialog = null;
        }

        if (svgaView != null) {
            svgaView.stopAnimation(true);
            svgaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositionChange(int index) {
        // Puts the icon back for the controller's current lottery when it is of type 1. Nothing
        // shows once the controller has cleared its lottery.
        if (controller.currentLottery != null && 1 == controller.currentLottery.type) {
            showLittleView(controller.currentLottery);
        }
    }

    void showLittleView(LotteryBrief brief) {
        // The view is created and added only once. The click listener takes the brief of each
        // call, so a tap reopens the current lottery.
        if (svgaView == null) {
            svgaView = new SVGAImageView(container.getContext());
            int w = DimenUtils.dp(100);
            int h = DimenUtils.dp(100);
            container.addView(svgaView, new ConstraintLayout.LayoutParams(w, h));
        }
        svgaView.setOnClickListener(v -> onLittleClick(brief, v));
        svgaView.setVisibility(View.VISIBLE);
        // The icon is anchored to the bottom with the margin resource: left in landscape, right in
        // portrait. The other side is set to UNSET to clear a constraint left over from the other
        // orientation.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) svgaView.getLayoutParams();
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomMargin = container.getResources().getDimensionPixelSize(R.dimen.video_lottery_little_margin_bottom);
        if (ViewUtils.isLandscape(container.getResources())) {
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        } else {
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        svgaView.setLayoutParams(lp);
    }

    /**
     * Logs an event, hides and stops the icon, then reopens the coupon dialog for the brief
     * captured by the last showLittleView call.
     */
    private void onLittleClick(LotteryBrief brief, View v) {
        EventTracker.logEvent(40011738L);
        svgaView.setVisibility(View.GONE);
        svgaView.stopAnimation(true);
        showCouponDialog(brief);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Nothing happens unless the activity is an FbActivity, whose dialog manager the coupon dialog
     * needs. A missing episode gives a null teacher rather than an error. A dialog that is still
     * showing is dismissed before it is replaced, so only one is open.
     */
    void showCouponDialog(LotteryBrief brief) {
        Context context = container.getContext();
        Activity activity = ContextUtils2.getActivity(context);
        if (!(activity instanceof FbActivity)) {
            return;
        }
        Teacher teacher = episode != null ? episode.getTeacher() : null;
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        // The dialog gets the controller, a supplier of the icon position, and a callback that
        // logs an event and starts the icon animation just before the dialog dismisses.
        couponDialog = new LotteryCouponDialog(context,
                ((FbActivity) activity).getDialogManager(),
                controller,
                this::getPosition,
                new LotteryCouponDialog.DismissCallback() {
                    @Override
                    public void onBeforeDismiss() {
                        EventTracker.logEvent(40011737L);
                        playEnterAnim(brief);
                    }
                });
        // The controller's episode, room and source type, set in its constructor, identify the
        // lottery for the dialog.
        couponDialog.show(controller.episodeId, brief, teacher, controller.roomId, controller.sourceType);
    }

    private Point getPosition() {
        return computePosition();
    }

    /**
     * x is the horizontal centre, but y subtracts the full h. Example: a 1080 x 1920 portrait
     * screen, w 200, h 200 and margin 100 give x = 980 and y = 1920 - 100 - 200 = 1620.
     */
    Point computePosition() {
        Point point = new Point();
        int screenWidth = ScreenUtils.getWidth();
        int screenHeight = ScreenUtils.getHeight();
        Resources resources = container.getResources();
        int w = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_w);
        int h = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_h);
        int mb = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_margin_bottom);
        point.set(
                ViewUtils.isLandscape(resources) ? w / 2 : screenWidth - w / 2,
                screenHeight - mb - h);
        return point;
    }

    /**
     * Requests the one-shot enter clip and, right after, calls showLittleView, which creates the
     * icon if needed and makes it visible. onComplete then draws into that view. When the clip
     * ends, its callback is removed and the looping clip takes over.
     */
    private void playEnterAnim(LotteryBrief brief) {
        svgaLoader.parse("video_lottery_little_anim_1.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        svgaView.setImageDrawable(new SVGADrawable(videoItem));
                        svgaView.setLoops(1);
                        svgaView.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onFinished() {
                                svgaView.setCallback(null);
                                playLoopAnim();
                            }

                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onStep(int currentFrame, double percentage) {
                            }
                        });
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
        showLittleView(brief);
    }

    /**
     * A loop count of 0 repeats the clip until stopAnimation is called, which happens on
     * onLotteryEnd or a tap.
     */
    private void playLoopAnim() {
        svgaLoader.parse("video_lottery_little_anim_2.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        svgaView.stopAnimation(true);
                        svgaView.setImageDrawable(new SVGADrawable(videoItem));
                        svgaView.setLoops(0);
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
    }
}
