/*
 * Drives the lottery entry for a live room. It reacts to lottery room events by opening a lottery
 * dialog, opening a result dialog or hiding things, and it keeps a small animated box on screen
 * that reopens the flow when tapped. Room events store the latest lottery data and pass it to
 * handleLotteryStatus. LotteryDialog reports back through onLotteryFinished, which records whether
 * the user is waiting for the draw and shows the box with its appear animation. The fields
 * lotteryData, waitingToOpen, dialog and boxView are shared across these paths, and boxView is
 * created lazily on first need.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.video.refact.webrtc.lottery.LotteryDialog;
import com.vallenix.android.module.video.refact.webrtc.lottery.result.LotteryResultDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LotteryEntryController implements IndexCallback, LotteryDialog.LotteryResultListener, ValueSupplier {
    private ConstraintLayout container;
    private long courseId;
    private long ownerId;
    private int sourceType;

    private SVGAParser svgaLoader;
    /**
     * Holds whichever dialog was last shown, a LotteryDialog or a LotteryResultDialog, so the next
     * status can dismiss or update it.
     */
    private BaseDialog dialog;

    private LotteryBoxView boxView;

    private RoomEvent.LotteryData lotteryData;
    /**
     * Set by the dialog through onLotteryFinished and reset to false whenever a status-0 event
     * arrives. It picks the box label and is passed into each new LotteryDialog.
     */
    private boolean waitingToOpen;
    /**
     * This controller is passed to LotteryDialog as its value supplier, so the dialog gets the box
     * centre from computePosition.
     */
    @Override
    public Object get() {
        return computePosition();
    }

    class LotteryBoxView {
        private View rootView;
        private SVGAImageView svgaView;
        private TextView actionText;

        /**
         * The layout is inflated without a parent and then added to the container as a fixed 120dp
         * square. showBox sets its constraints later.
         */
        public LotteryBoxView(ConstraintLayout container) {
            rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.video_lottery_little_view, null);
            svgaView = rootView.findViewById(R.id.lottery_bg);
            actionText = rootView.findViewById(R.id.lottery_action);
            int w = DimenUtils.dp(120);
            int h = DimenUtils.dp(120);
            container.addView(rootView, new ConstraintLayout.LayoutParams(w, h));
            svgaView.setOnClickListener(this::onBoxClick);
        }

        /**
         * The box is hidden and stopped before the flow reruns with the latest lotteryData, so the
         * box and the dialog are not both on screen.
         */
        private void onBoxClick(View v) {
            rootView.setVisibility(View.GONE);
            svgaView.stopAnimation(true);
            handleLotteryStatus(lotteryData);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Pins the box to the container's bottom with the margin resource: to the left edge in
         * landscape and to the right edge in portrait. The opposite side is set to UNSET each
         * time, which clears a constraint left over from the other orientation.
         */
        void showBox(boolean waitingToOpen) {
            rootView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomMargin = container.getResources().getDimensionPixelSize(R.dimen.video_lottery_little_margin_bottom);
            if (ViewUtils.isLandscape(container.getResources())) {
                lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            } else {
                lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            rootView.setLayoutParams(lp);

            // "等待开奖" means waiting for the draw, and "参与抽奖" means join the lottery.
            if (waitingToOpen) {
                actionText.setText("等待开奖");
            } else {
                actionText.setText("参与抽奖");
            }
        }

        void hideBox() {
            svgaView.stopAnimation(true);
            rootView.setVisibility(View.GONE);
        }

        /**
         * The label is made transparent and fades in only once the appear clip has been parsed. If
         * parsing fails, the label stays transparent and no animation plays.
         */
        private void playAppearAnim() {
            actionText.setAlpha(0);
            svgaLoader.parse("video_lottery_box_appear.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    svgaView.setLoops(1);

                    // alphaBy(1), starting from the alpha of 0 set above, reaches full opacity
                    // after 1.5 seconds.
                    actionText.animate().alphaBy(1).setDuration(1500).start();
                    svgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            // The callback is removed before the loop starts, so this finish
                            // handler does not react to the looping clip.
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
        }

        private void playLoopAnim() {
            svgaLoader.parse("video_lottery_box_loop.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The running clip is stopped before the drawable is swapped.
                    svgaView.stopAnimation(true);
                    svgaView.setImageDrawable(new SVGADrawable(videoItem));
                    // A loop count of 0 makes SVGAImageView repeat until stopAnimation is called,
                    // for example by hideBox or a tap.
                    svgaView.setLoops(0);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public LotteryEntryController(Live live, ConstraintLayout container, long courseId, long ownerId, int sourceType) {
        this.container = container;
        this.courseId = courseId;
        this.ownerId = ownerId;
        this.sourceType = sourceType;

        svgaLoader = new SVGAParser(container.getContext());

        // Every engine callback passes through here, but only lottery room events are acted on.
        live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomEvent(RoomEvent data) {
                // Only room event TYPE_LOTTERY carries lottery data.
                if (data.type == RoomEvent.TYPE_LOTTERY) {
                    lotteryData = data.getLottery();
                    // A status-0 event starts a new round, so the waiting flag from the previous
                    // round is dropped before the dialog is built.
                    if (lotteryData.status == 0) {
                        waitingToOpen = false;
                    }
                    handleLotteryStatus(lotteryData);
                }
            }
        });
    }

    /**
     * The box comes back only while status is 0, and it does so without the appear animation.
     */
    @Override
    public void onPositionChange(int index) {
        if (lotteryData != null && lotteryData.status == 0) {
            refreshBox();
        }
    }

    /**
     * Creates the box on first use and otherwise reuses it.
     */
    void refreshBox() {
        if (boxView == null) {
            boxView = new LotteryBoxView(container);
        }
        boxView.showBox(waitingToOpen);
    }

    /**
     * Does nothing unless the container's activity is an FbActivity, because both dialogs take its
     * dialog manager. Status values other than 0, 1 and 2 fall through the switch with no effect.
     */
    private void handleLotteryStatus(RoomEvent.LotteryData lotteryData) {
        Activity activity = ContextUtils2.getActivity(container.getContext());
        if (!(activity instanceof FbActivity)) {
            return;
        }

        switch (lotteryData.status) {
            // Any existing dialog is dismissed first so only one is open. The new one receives
            // this controller both as its result listener and as its position supplier.
            case 0:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new LotteryDialog(activity, ((FbActivity) activity).getDialogManager(),
                        courseId, lotteryData.activityItemId, ownerId, sourceType, this, this,
                        waitingToOpen);
                dialog.show();
                break;
            // An open LotteryDialog is switched to its waiting state and then dismissed, and the
            // box is hidden too.
            case 1:
                if (dialog instanceof LotteryDialog) {
                    ((LotteryDialog) dialog).showWaitingForDraw();
                    dialog.dismiss();
                }

                if (boxView != null) {
                    boxView.hideBox();
                }
                break;
            // Any previous dialog is dismissed before the result dialog for this activity item
            // replaces it.
            case 2:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new LotteryResultDialog((FbActivity) activity,
                        ((FbActivity) activity).getDialogManager(), courseId,
                        lotteryData.activityItemId, ownerId, sourceType);
                dialog.show();
                break;
        }

    }

    /**
     * Called back by LotteryDialog. The flag is stored first so that later refreshBox calls and
     * reopened dialogs use it. Then the box is shown and plays its appear animation.
     */
    @Override
    public void onLotteryFinished(boolean waitingToOpen) {
        this.waitingToOpen = waitingToOpen;
        if (boxView == null) {
            boxView = new LotteryBoxView(container);
        }
        boxView.showBox(waitingToOpen);
        boxView.playAppearAnim();
    }

    /**
     * Returns the box centre in screen pixels. Example: a 1080 x 1920 portrait screen, w 200, h
     * 200 and margin 100 give x = 1080 - 100 = 980 and y = 1920 - 100 - 100 = 1720. In landscape,
     * x would be 100.
     */
    public Point computePosition() {
        Point point = new Point();
        int screenWidth = ScreenUtils.getWidth();
        int screenHeight = ScreenUtils.getHeight();
        Resources resources = container.getResources();
        int w = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_w);
        int h = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_h);
        int mb = resources.getDimensionPixelOffset(R.dimen.video_lottery_little_margin_bottom);
        point.set(
                ViewUtils.isLandscape(resources) ? w >> 1 : screenWidth - (w >> 1),
                screenHeight - mb - (h >> 1));
        return point;
    }

}
