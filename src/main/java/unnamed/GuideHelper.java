/*
 * Shows one-time highlight guides in an AnswerPopup, positioned relative to a given panel view.
 * Each guide is remembered per user in shared preferences, so it is skipped once shown. Every
 * method follows the same order: check the flag, set the flag, measure the panel, build a
 * highlight path over the full screen, inflate a layout, place its guide_anchor by margins, and
 * show a single GuideLayer.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;

public class GuideHelper {
    public static void showCollapseGuide(AnswerPopup popup, View panelView) {
        // 显示折叠高亮引导
        if (isGuideShown("GUIDE_KEY_COLLAPSE")) {
            return;
        }
        // The flag is set before the layer is built, so the guide is attempted only once per user
        // even if showing it fails later.
        markGuideShown("GUIDE_KEY_COLLAPSE", true);

        GuideLayer layer = new GuideLayer();

        RectF rectF = GuideUtils.getViewRect(panelView, DimenUtils.dpToPx(0));
        // The top is moved down 24 dp. Here the shifted rectangle only positions the anchor; it is
        // not the highlight area.
        rectF.set(rectF.left, rectF.top + DimenUtils.dpToPx(24), rectF.right, rectF.bottom);
        Path path = GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()),
                new RectF(0, 0, 0, 0),
                DimenUtils.dpToPx(0));
        layer.setHighlightPath(path);

        View guideView = ViewUtils.inflateView(panelView.getContext(), R.layout.kaoyan_english_exercise_guide_collapse);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guideView.findViewById(R.id.guide_anchor).getLayoutParams();
        // The anchor's top margin is the shifted top, 24 dp below the panel's top.
        lp.setMargins(0, (int) rectF.top, 0, 0);

        layer.addView(guideView);
        popup.show(Collections.singletonList(layer));
    }

    public static void showDragGuide(AnswerPopup popup, View panelView) {
        // 显示拖动引导
        if (isGuideShown("GUIDE_KEY_DRAG")) {
            return;
        }
        markGuideShown("GUIDE_KEY_DRAG", true);

        GuideLayer layer = new GuideLayer();

        RectF rectF = GuideUtils.getViewRect(panelView, DimenUtils.dpToPx(0));
        rectF.set(rectF.left, rectF.top + DimenUtils.dpToPx(24), rectF.right, rectF.bottom);
        Path path = GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()),
                rectF,
                DimenUtils.dpToPx(0));
        layer.setHighlightPath(path);

        View guideView = ViewUtils.inflateView(panelView.getContext(), R.layout.kaoyan_english_exercise_guide_drag);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guideView.findViewById(R.id.guide_anchor).getLayoutParams();
        // The anchor sits 45 dp above the shifted top, so it ends up 21 dp above the panel's
        // actual top (24 − 45 = −21).
        lp.setMargins(0, (int) rectF.top - DimenUtils.dpToPx(45), 0, 0);

        layer.addView(guideView);
        popup.show(Collections.singletonList(layer));
    }

    public static void showKeywordsGuide(AnswerPopup popup, View panelView) {
        if (isGuideShown("GUIDE_KEY_KEYWORDS")) {
            return;
        }
        markGuideShown("GUIDE_KEY_KEYWORDS", true);

        GuideLayer layer = new GuideLayer();
        RectF rectF = GuideUtils.getViewRect(panelView, DimenUtils.dpToPx(0));

        int len = DimenUtils.dpToPx(40);
        // The rectangle is moved 5 dp right and then reduced to a 40 dp square whose top-left
        // corner sits at the panel's top.
        rectF.offset(DimenUtils.dpToPx(5), 0);
        rectF.set(rectF.left, rectF.top, rectF.left + len, rectF.top + len);

        Path path = GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()),
                rectF,
                len / 2);
        layer.setHighlightPath(path);

        View guideView = ViewUtils.inflateView(panelView.getContext(), R.layout.kaoyan_english_exercise_guide_keywords);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guideView.findViewById(R.id.guide_anchor).getLayoutParams();
        // The anchor lines up with the square's left edge and sits 27 dp below its top.
        lp.setMargins((int) rectF.left, (int) rectF.top + DimenUtils.dpToPx(27), 0, 0);

        layer.addView(guideView);
        popup.show(Collections.singletonList(layer));
    }

    public static void showTransGuide(AnswerPopup popup, View panelView) {
        if (isGuideShown("GUIDE_KEY_TRANS")) {
            return;
        }
        // The steps match showKeywordsGuide exactly, using its own preference key and layout.
        markGuideShown("GUIDE_KEY_TRANS", true);

        GuideLayer layer = new GuideLayer();
        RectF rectF = GuideUtils.getViewRect(panelView, DimenUtils.dpToPx(0));

        int len = DimenUtils.dpToPx(40);
        rectF.offset(DimenUtils.dpToPx(5), 0);
        rectF.set(rectF.left, rectF.top, rectF.left + len, rectF.top + len);

        Path path = GuideUtils.createHighlightPath(
                new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()),
                rectF,
                len / 2);
        layer.setHighlightPath(path);

        View guideView = ViewUtils.inflateView(panelView.getContext(), R.layout.kaoyan_english_exercise_guide_trans);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guideView.findViewById(R.id.guide_anchor).getLayoutParams();
        lp.setMargins((int) rectF.left, (int) rectF.top + DimenUtils.dpToPx(27), 0, 0);

        layer.addView(guideView);
        popup.show(Collections.singletonList(layer));
    }

    private static boolean isGuideShown(String key) {
        // The key joins the guide name and the user id, for example "GUIDE_KEY_DRAG-1234". A
        // missing entry reads as not shown.
        return PreferenceUtils.getValue(
                "business.common.pref",
                String.format("%s-%d", key, UserSession.getInstance().getUserId()),
                false);
    }

    private static void markGuideShown(String key, boolean shown) {
        PreferenceUtils.putValue(
                "business.common.pref",
                String.format("%s-%d", key, UserSession.getInstance().getUserId()),
                shown);
    }
}
