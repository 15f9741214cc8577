/*
 * Shows one-time highlight guides through AnswerPopup and reports whether such a guide is still
 * pending. Two flags in the "ke.common.pref" preferences record whether the spec-switcher guide
 * and the title-icon guide were shown; needsGuide reads both, and each show path reads and sets
 * its own. Each guide builds a GuideLayer whose highlight is a rounded rect cut from a full-screen
 * rect, with a guide image 80 px below it. The spec flag is set before the guide is posted, while
 * the title-icon flag is set only after that guide actually shows.
 */
package unnamed;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.data.SpecialIdentity;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;
import java.util.List;

public class SpecialGuideHelper {
    private final AnswerPopup guideManager;

    public SpecialGuideHelper(Activity activity, AnswerPopup.GuideDialogListener listener) {
        guideManager = new AnswerPopup(activity);
        guideManager.setListener(listener);
    }

    /**
     * && binds tighter than ||: true when identities exist and the title flag is unset, or labels
     * exist and the spec flag is unset.
     */
    public static boolean needsGuide(LectureSPUDetail detail) {
        boolean titleIconNotify = PreferenceUtils.getValue("ke.common.pref", "KEY_TITLE_ICON_NOTIFY", false);
        boolean specNotify =
                PreferenceUtils.getValue("ke.common.pref", "KEY_SPEC_NOTIFY", false);
        return CollectionUtils2.isNotEmpty(detail.getSpecialIdentities()) && !titleIconNotify
                || CollectionUtils2.isNotEmpty(detail.getLabels()) && !specNotify;
    }

    public boolean showSpecGuideOnce(View switcher) {
        boolean specNotify =
                PreferenceUtils.getValue("ke.common.pref", "KEY_SPEC_NOTIFY", false);
        if (specNotify) {
            return false;
        }
        // The flag is written before the 100 ms post, so a second call returns false even before
        // the guide appears.
        PreferenceUtils.putValue("ke.common.pref", "KEY_SPEC_NOTIFY", true);
        switcher.postDelayed(() -> postSpecGuide(switcher), 100 /* delay */);
        return true;
    }

    private void postSpecGuide(View switcher) {
        showSpecGuide(switcher);
    }

    private void showSpecGuide(View switcher) {
        GuideLayer layer = new GuideLayer();
        RectF highlightRect = GuideUtils.getViewRect(switcher, 0);
        int screenWidth = ScreenUtils.getWidth();
        int sidePadding = DensityUtils2.dp(7.5f);
        // The highlight spans the screen width less 7.5dp on each side, keeping the switcher's own
        // top and bottom.
        highlightRect.left = sidePadding;
        highlightRect.right = screenWidth - sidePadding;
        int cornerRadius = DensityUtils2.dp(8);
        layer.setHighlightPath(GuideUtils.createHighlightPath(new RectF(0, 0, screenWidth, ScreenUtils.getHeight()),
                highlightRect, cornerRadius));
        ImageView guideImage = new ImageView(switcher.getContext());
        guideImage.setImageResource(R.drawable.ke_spec_switcher_guide);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The image's top margin is the highlight bottom plus 80 raw pixels, not dp.
        lp.topMargin = (int) (highlightRect.bottom + 80);
        guideImage.setLayoutParams(lp);
        layer.addView(guideImage);
        guideManager.show(Collections.singletonList(layer));
    }

    void showTitleIconGuideDelayed(TextView titleText, CharSequence extraText,
            List<SpecialIdentity> identities) {
        boolean titleIconNotify =
                PreferenceUtils.getValue("ke.common.pref", "KEY_TITLE_ICON_NOTIFY", false);
        if (titleIconNotify) {
            return;
        }
        titleText.postDelayed(() -> showTitleIconGuideAndMark(titleText, extraText, identities),
                50 /* delay */);
    }

    private void showTitleIconGuideAndMark(TextView titleText, CharSequence extraText,
            List identities) {
        // The flag is set only when a guide was shown, so an attempt that bails out, such as no
        // spans or a missing icon, is tried again next time.
        if (showTitleIconGuide(titleText, extraText, identities)) {
            PreferenceUtils.putValue("ke.common.pref", "KEY_TITLE_ICON_NOTIFY", true);
        }
    }

    private boolean showTitleIconGuide(TextView titleText, CharSequence extraText,
            List<SpecialIdentity> identities) {
        if (CollectionUtils2.isEmpty(identities)) {
            return false;
        }
        if (!(extraText instanceof Spannable)) {
            return false;
        }
        Spannable spannable;
        ReplacementSpan[] spans =
                (spannable = (Spannable) extraText).getSpans(0, spannable.length(), ReplacementSpan.class);
        if (CollectionUtils2.isEmpty(spans)) {
            return false;
        }
        int rightEndGuideWidth = 0;
        int i = 0;
        // Walks pairs up to the shorter of spans and identities; only identities whose jump path
        // starts with "/systemClass/rights" add width.
        while (i < spans.length && i < identities.size()) {
            SpecialIdentity id = identities.get(i);
            if (!TextUtils.isEmpty(id.getJumpPath())
                    && id.getJumpPath().startsWith("/systemClass/rights")) {
                Drawable drawable = IdentityIconLoader.load(id);
                if (drawable == null) {
                    // One missing icon abandons the whole guide and leaves the flag unset.
                    return false;
                }
                int iconWidth = drawable.getIntrinsicWidth();
                int spanPadding = 9;
                rightEndGuideWidth += iconWidth + spanPadding;
            }
            i++;
        }
        int totalSpanPadding = 9;
        // Each match adds icon width + 9 and one 9 is taken off at the end: icons of 40 and 50 px
        // give 49 + 59 − 9 = 99, while no match gives −9 and returns false.
        rightEndGuideWidth -= totalSpanPadding;
        if (rightEndGuideWidth <= 0) {
            return false;
        }
        GuideLayer layer = new GuideLayer();
        RectF highlightRect = GuideUtils.getViewRect(titleText, 0);

        int screenWidth = ScreenUtils.getWidth();
        int sidePadding = DensityUtils2.dp(12);
        highlightRect.left = sidePadding;
        int horizontalMargin = 6;
        // The highlight starts 12dp from the left and is the icon width plus 6dp wide.
        highlightRect.right = highlightRect.left + rightEndGuideWidth + DensityUtils2.dp(horizontalMargin);
        highlightRect.top -= DensityUtils2.dp(7);
        // The top moves up 7dp and then down by the status bar height before the fixed 27dp height
        // is applied.
        highlightRect.top += DialogWindowUtils.getStatusBarHeight(AppContext.get());
        highlightRect.bottom = highlightRect.top + DensityUtils2.dp(27);
        int cornerRadius = DensityUtils2.dp(8);
        layer.setHighlightPath(GuideUtils.createHighlightPath(new RectF(0, 0, screenWidth, ScreenUtils.getHeight()),
                highlightRect, cornerRadius));
        ImageView guideImage = new ImageView(titleText.getContext());
        guideImage.setImageResource(R.drawable.ke_system_class_guide);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = (int) (highlightRect.bottom + 80);
        guideImage.setLayoutParams(lp);
        layer.addView(guideImage);
        guideManager.show(Collections.singletonList(layer));
        return true;
    }
}
