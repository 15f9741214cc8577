/*
 * Shows a one-time guide pointing at anchorView. The call is skipped if a preference flag is
 * already set, and otherwise posted to the anchor's queue. It builds a GuideLayer with a highlight
 * hole around the anchor and an image below it, then hands the layer to AnswerPopup and sets the
 * flag. When the popup reports this layer shown, a click area is added over the anchor and a
 * repeating animator widens and narrows the hole. Dismissal cancels the animator.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ui.guide.GuideMaskView;
import com.vallenix.android.ui.guide.GuideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.blankj.utilcode.util.SizeUtils;

import java.util.Collections;
import java.util.List;

class LocationGuideHelper {
    private final AnswerPopup guideManager;
    private final View anchorView;

    public LocationGuideHelper(AnswerPopup guideManager, View anchorView) {
        this.guideManager = guideManager;
        this.anchorView = anchorView;
    }

    public void showLocationGuide(View.OnClickListener listener) {
        if (PreferenceUtils.getValue("ke.common.pref", "KEY_LOCATION_GUIDE_SHOW", false)) {
            return;
        }
        // Posting delays reading the anchor's rect until the messages already queued on the anchor
        // have run.
        anchorView.post(() -> runAfterLayout(listener));
    }

    private void runAfterLayout(View.OnClickListener listener) {
        showGuide(listener);
    }

    private void showGuide(View.OnClickListener listener) {
        View parentView = anchorView;
        int paddingPx = SizeUtils.dp2px(5);
        int move = SizeUtils.dp2px(5);
        GuideLayer guideLayer = new GuideLayer();
        RectF rect = GuideUtils.getViewRect(parentView, paddingPx);
        guideLayer.setHighlightPath(createHighlightPath(paddingPx));
        ImageView img = new ImageView(parentView.getContext());
        img.setImageResource(R.drawable.ke_location_guide);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        // The image sits 10dp below the padded rect and is centred on it. For example, centerX 200
        // and a measured width of 120 give a leftMargin of 140.
        lp.topMargin = (int) (rect.bottom + SizeUtils.dp2px(10));
        img.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lp.leftMargin = (int) (rect.centerX() - img.getMeasuredWidth() / 2);
        img.setLayoutParams(lp);
        guideLayer.addView(img);

        guideManager.setListener(new AnswerPopup.GuideDialogListener() {
            // One animator per listener is shared by onShow and onDismiss, so dismissal stops the
            // same instance.
            final ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);

            @Override
            public void onShow(Dialog dialog, List<GuideLayer> guideLayers, int idx) {
                // Callbacks for any other layer or index are ignored.
                if (guideLayers == null || guideLayers.size() <= idx || guideLayers.get(idx) != guideLayer) {
                    return;
                }
                // Setup needs the image's parent to hold a GuideMaskView at child 0. Otherwise no
                // click area or animation is added.
                if (!(img.getParent() instanceof ViewGroup)
                        || !(((ViewGroup) img.getParent()).getChildAt(0) instanceof GuideMaskView)) {
                    return;
                }
                ViewGroup parent = (ViewGroup) img.getParent();
                parent.addView(createClickArea(parentView, rect, listener));
                GuideMaskView mask = (GuideMaskView) parent.getChildAt(0);
                animator.addUpdateListener(animation -> updateHighlight(mask, paddingPx, move, animation));
                animator.setDuration(800);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }

            private void updateHighlight(GuideMaskView mask, int paddingPx, int move,
                                         ValueAnimator animation) {
                // The padding runs from paddingPx to paddingPx plus move (5dp to 10dp here),
                // reversing every 800 ms. The sum is truncated to int.
                mask.setHighlightPath(createHighlightPath((int)
                        (paddingPx + move * ((Float) (animation.getAnimatedValue())).floatValue())));
            }

            @Override
            public void onDismiss(Dialog dialog, List<GuideLayer> guideLayers, int idx) {
                animator.cancel();
            }
        });
        guideManager.show(Collections.singletonList(guideLayer));
        // The flag is written right after show is called, whether or not onShow ever runs.
        PreferenceUtils.putValue("ke.common.pref",
                "KEY_LOCATION_GUIDE_SHOW", true);
    }

    private View createClickArea(View parentView, RectF rect, View.OnClickListener listener) {
        View clickArea = new View(parentView.getContext());
        FrameLayout.LayoutParams clickLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The click area covers the rect taken once in showGuide with 5dp padding, not the
        // animated one.
        clickLp.topMargin = (int) rect.top;
        clickLp.leftMargin = (int) rect.left;
        clickLp.width = (int) rect.width();
        clickLp.height = (int) rect.height();
        clickArea.setOnClickListener(v -> onMaskClick(listener, v));
        clickArea.setLayoutParams(clickLp);
        return clickArea;
    }

    private void onMaskClick(View.OnClickListener listener, View v) {
        // The guide is dismissed before the caller's listener runs.
        guideManager.dismiss();
        listener.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Path createHighlightPath(int paddingPx) {
        // The anchor's rect is read again on every call, and the hole is cut from a rect covering
        // the whole screen.
        RectF rect = GuideUtils.getViewRect(anchorView, paddingPx);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        return GuideUtils.createHighlightPath(new RectF(0, 0,
                screenWidth, screenHeight), rect, SizeUtils.dp2px(6));
    }
}
