/*
 * Shows a one-time highlight guide over a tab view. The first call marks the guide as seen in
 * preferences, and after a short delay it cuts a highlight around the view and places a guide
 * image under it in an AnswerPopup layer. A helper built from an Activity owns a popup. A helper
 * built from any other context has no popup and shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.ui.guide.GuideUtils;
import com.vallenix.android.uni.R;

import java.util.Collections;

public class DiscoveryGuideHelper {
    private static DiscoveryGuideHelper instance;
    /**
     * Null when the helper was built from a non-Activity context; showGuide checks it before doing
     * any work.
     */
    private final AnswerPopup guideHelper;
    private final String keyGuide = "key_discovery_zhaokao";
    private final String keyTabGuide = "key_discovery_zhaokao_tab";

    private DiscoveryGuideHelper(Context context) {
        if (context instanceof Activity) {
            guideHelper = new AnswerPopup((Activity) context);
        } else {
            guideHelper = null;
        }
    }

    /**
     * Each Activity gets its own helper; for other contexts the first call's helper is kept.
     */
    public static DiscoveryGuideHelper getInstance(Context context) {
        if (context instanceof Activity) {
            return new DiscoveryGuideHelper(context);
        }
        // Double-checked creation under the class lock, so non-Activity callers share one
        // instance; that instance is built from a non-Activity context and therefore never has a
        // popup.
        if (instance == null) {
            synchronized (DiscoveryGuideHelper.class) {
                if (instance == null) {
                    instance = new DiscoveryGuideHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean showGuideIfNeeded(View targetView, AnswerPopup.GuideDialogListener guideDialogListener) {
        boolean canNotShowGuide = PreferenceUtils.getValue("business.common.pref", keyTabGuide, false);
        if (canNotShowGuide) {
            return false;
        }
        // The flag is written before the delayed show, so the guide counts as seen even if
        // showGuide later returns early; a true result only means the show was scheduled.
        PreferenceUtils.putValue("business.common.pref", keyTabGuide, true);
        // The 100 ms delay lets the target view be laid out before its position is read.
        targetView.postDelayed(() -> delayedShowGuide(targetView, guideDialogListener), 100);
        return true;
    }

    private void delayedShowGuide(View tabView, AnswerPopup.GuideDialogListener guideDialogListener) {
        showGuide(tabView, guideDialogListener);
    }

    private void showGuide(View targetView, AnswerPopup.GuideDialogListener guideDialogListener) {
        if (guideHelper == null) {
            return;
        }
        GuideLayer guideLayer = new GuideLayer();

        RectF highlightRect = GuideUtils.getViewRect(targetView, 0);
        // A left edge at or below zero is taken as the view not being placed yet, and no guide is
        // shown.
        if (highlightRect.left <= 0) {
            return;
        }
        // Both edges move up by 12dp, which shifts the highlight without changing its height.
        highlightRect.top -= DensityUtils2.dpToPx(12);
        highlightRect.bottom -= DensityUtils2.dpToPx(12);
        // The highlight path is cut from a full-screen rect around the shifted view rect, with
        // 25dp passed as the shape argument.
        guideLayer.setHighlightPath(GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()),
                highlightRect,
                DensityUtils2.dpToPx(25)));

        ImageView guideView = new ImageView(targetView.getContext());
        guideView.setImageResource(R.drawable.guide_discovery_zhaokao_tab);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The image sits 16.5dp left of the highlight and 25dp below its shifted bottom edge.
        layoutParams.leftMargin = (int) (highlightRect.left - DensityUtils2.dpToPx(16.5f));
        layoutParams.topMargin = (int) (highlightRect.bottom + DensityUtils2.dpToPx(25));
        guideView.setLayoutParams(layoutParams);
        guideLayer.addView(guideView);

        // The listener is set before show so the popup shown next reports to this caller's
        // listener.
        guideHelper.setListener(guideDialogListener);
        guideHelper.show(Collections.singletonList(guideLayer));
    }
}
