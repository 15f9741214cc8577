/*
 * Draws the smart pen icon and a one-time sync tip for the video screen. The icon is created on
 * the first onTipDismissed or onSmartpenChanged call. While pen sync is on, it plays an SVGA
 * animation that is parsed once and cached; otherwise it shows the idle image. Tapping the icon
 * asks the guide helper to open the book. The first time sync turns on, a tip animation is placed
 * below the icon if tipAllowed allows it, and it is removed when it ends or when the screen
 * changes.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.video.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class SmartpenViewController implements IndexCallback, SmartpenController.SmartpenCallback {
    private ViewGroup container;
    private ConstraintLayout layout;

    private SVGAImageView smartpenView;
    SmartpenGuideHelper guideHelper;
    private boolean smartpenOn = false;
    private SVGAImageView tipView;
    private ValueSupplier<Boolean> tipAllowed;
    private SVGADrawable smartpenDrawable;

    public SmartpenViewController(ViewGroup container, ConstraintLayout layout, ValueSupplier<Boolean> tipAllowed) {
        this.container = container;
        this.layout = layout;
        this.tipAllowed = tipAllowed;
    }

    public void setGuideHelper(SmartpenGuideHelper smartpenGuideHelper) {
        this.guideHelper = smartpenGuideHelper;
    }

    @Override
    public void onTipDismissed() {
        showSmartpenView();
    }

    @Override
    public void onSmartpenChanged(boolean active) {
        // Repeated calls with the same state are ignored, so the animation is not restarted or
        // stopped twice.
        if (smartpenOn == active) return;
        smartpenOn = active;
        // The icon is created before it is used below; showSmartpenView does nothing once it
        // exists.
        showSmartpenView();
        if (smartpenOn) {
            loadSmartpenAnimation();
            // The flag is written before the tip is tried, so the tip is offered only once even if
            // tipAllowed refuses it now.
            if (!SmartpenGuideHelper.isGuideShown()) {
                SmartpenGuideHelper.markGuideShown();
                showSyncTip();
            }
        } else {
            smartpenView.stopAnimation();
            smartpenView.setImageResource(R.drawable.video_smartpen_idle);
        }
    }

    @Override
    public void onPositionChange(int screenIndex) {
        // The tip is placed from window coordinates, so it is removed on any screen change rather
        // than moved.
        removeSyncTip();
    }

    private void showSmartpenView() {
        if (smartpenView != null) return;
        smartpenView = new SVGAImageView(container.getContext());
        smartpenView.setImageResource(R.drawable.video_smartpen_idle);
        smartpenView.setScaleType(ImageView.ScaleType.CENTER);
        int size = DimenUtils.dp2px(30);
        // The icon is a 30dp square, and the CENTER scale type keeps the drawable at its own size
        // inside it.
        ViewUtils.addViewWithSize(container, smartpenView, size, size);

        smartpenView.setClearsAfterStop(true);
        // Zero loops makes the sync animation repeat until it is stopped.
        smartpenView.setLoops(0);
        smartpenView.setOnClickListener(this::onSmartpenClick);

        smartpenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The click fires on ACTION_DOWN and the touch is consumed, so one tap opens the
                // book at once and no second click follows on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    smartpenView.performClick();
                    return true;
                }
                return false;
            }
        });
        smartpenView.setClickable(true);
        smartpenView.setLongClickable(false);
    }

    private void onSmartpenClick(View v) {
        // setGuideHelper must have been called before a tap, since the helper opens the book.
        guideHelper.openBook(smartpenView.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadSmartpenAnimation() {
        if (smartpenDrawable == null) {
            new SVGAParser(smartpenView.getContext()).parse(
                    "video_smartpen_sync.svga",
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoItem) {
                            smartpenDrawable = new SVGADrawable(svgaVideoItem);
                            // Parsing finishes later, so the drawable is cached in any case but
                            // only shown if sync is still on when parsing completes.
                            if (!smartpenOn) return;
                            smartpenView.setImageDrawable(smartpenDrawable);
                            smartpenView.startAnimation();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Later sync starts reuse the cached drawable with no new parse.
            smartpenView.setImageDrawable(smartpenDrawable);
            smartpenView.startAnimation();
        }
    }

    private void showSyncTip() {
        if (tipView != null) {
            return;
        }
        // The supplier is read now, so whether the tip may show is decided at the moment sync
        // starts.
        if (!tipAllowed.get()) {
            return;
        }

        tipView = new SVGAImageView(layout.getContext());
        ViewUtils.addViewWithSize(layout, tipView, DimenUtils.dp2px(145), DimenUtils.dp2px(44));

        int[] location = new int[2];
        smartpenView.getLocationInWindow(location);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();

        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The tip is pinned to the top-left of the layout at the icon's window position, shifted
        // 24dp left and 30dp down, so it sits just below the 30dp icon.
        params.leftMargin = location[0] - DimenUtils.dp2px(24);
        params.topMargin = location[1] + DimenUtils.dp2px(30);
        tipView.setLayoutParams(params);
        // The tip plays once, and removeSyncTip runs from its end callback.
        SvgaAnimations.playSvgaWithListener(tipView, "video_smartpen_sync_tip.svga", 1, true, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeSyncTip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void removeSyncTip() {
        if (tipView == null) return;
        // Clearing the field after removal lets a later showSyncTip create a new tip.
        tipView.stopAnimation(true);
        layout.removeView(tipView);
        tipView = null;
    }
}
