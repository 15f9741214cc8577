/*
 * Shows a one-time guide bubble inside an AnswerPopup, pointing at the first annotation element in
 * a question's rich text. A preference flag records that the guide was shown, and both showGuide
 * and showGuideInGroup return true at once when it is set. showGuideInGroup searches a view tree
 * for QuestionDescPanel children and hands each one's UbbView to showGuide. showGuide builds the
 * message view, sets the flag and posts showGuidePopup. showGuidePopup places a copy of the
 * annotation, an arrow and a scrolling bubble above or below it in one GuideLayer.
 */
package com.vallenix.android.question.common.view.analysishint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.guide.GuideUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

import unnamed.AnnotationRenderer;
import unnamed.AnswerPopup;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.ElementView;
import unnamed.GuideLayer;
import unnamed.PreferenceUtils;
import unnamed.ScreenUtils;
import unnamed.ViewBinder;

public class AnalysisHintUtils {

    /**
     * Walks the children depth-first. A QuestionDescPanel is tried through showGuide, other groups
     * are searched recursively, and the first success ends the walk. Returns false for a null
     * group unless the flag is already set.
     */
    public static boolean showGuideInGroup(ViewGroup viewGroup, AnswerPopup answerPopup) {
        boolean show = PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref", "KEY_SHOW_ANALYSIS_HINT_GUIDE", false);
        if (show) {
            return true;
        }
        if (viewGroup == null) {
            return false;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof QuestionDescPanel) {
                if (showGuide(answerPopup, ((QuestionDescPanel) child).getUbbView())) {
                    return true;
                }
            } else if (child instanceof ViewGroup) {
                if (showGuideInGroup((ViewGroup) child, answerPopup)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean showGuide(AnswerPopup answerPopup, UbbView ubbView) {
        boolean show = PreferenceUtils.getValue("com.vallenix.android.gwy.question.pref", "KEY_SHOW_ANALYSIS_HINT_GUIDE", false);
        if (show) {
            // 已经展示过了
            return true;
        }
        // Only the first annotation element is targeted. A view without any returns false and
        // leaves the flag unset, so a later question can still show the guide.
        List<?> annotations = ubbView.getElements(AnnotationRenderer.class);
        if (CollectionUtils2.isEmpty(annotations)) {
            return false;
        }
        ElementView ann = (ElementView) annotations.get(0);
        View guideView = LayoutInflater.from(ubbView.getContext()).inflate(R.layout.question_ann_guide, null);
        // The message mixes text with the annotation icon inline, and the ok button dismisses the
        // whole popup.
        new ViewBinder(guideView)
                .setText(R.id.message, new SpanUtils()
                        .append("解题遇阻，可点击").appendImage(R.drawable.ubb_ann, 2)
                        .append("获得提示哦").create())
                .setOnClick(R.id.ok, v -> onGuideConfirm(answerPopup, v));
        // post defers building the popup until after the current UI work. The flag below is
        // written before that runs, so a repeat call returns true even before the popup appears.
        ubbView.post(() -> postGuidePopup(answerPopup, ubbView, ann, guideView));
        PreferenceUtils.putValue("com.vallenix.android.gwy.question.pref", "KEY_SHOW_ANALYSIS_HINT_GUIDE", true);
        return true;
    }

    private static void onGuideConfirm(AnswerPopup answerPopup, View view) {
        answerPopup.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void postGuidePopup(AnswerPopup answerPopup, UbbView ubbView, ElementView ann, View guideView) {
        showGuidePopup(answerPopup, ubbView, ann, guideView);
    }

    /**
     * 使用动态提示文案的气泡
     */
    public static void showGuideWithText(AnswerPopup answerPopup, UbbView ubbView, ElementView ann, String text) {
        // The given text is rendered by a new UbbView, which becomes the bubble's content in place
        // of an inflated message.
        UbbView ubbView1 = new UbbView(ubbView.getContext());
        ubbView1.setUbb(text);
        showGuidePopup(answerPopup, ubbView, ann, ubbView1);
    }

    /**
     * 展示引导气泡
     */
    private static void showGuidePopup(AnswerPopup answerPopup, UbbView ubbView, ElementView ann, View guideView) {
        // rect is the content view's rect from GuideUtils. The annotation copy gets that exact
        // size and position, so the element's own bounds, which later math offsets by rect.left
        // and rect.top, line up with the original.
        RectF rect = GuideUtils.getViewRect(ubbView, 0);
        AnnPopView annPopView = new AnnPopView(ubbView.getContext(), ann);
        FrameLayout.LayoutParams annLayoutParams = new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
        annLayoutParams.topMargin = (int) rect.top;
        annLayoutParams.leftMargin = (int) rect.left;
        annPopView.setLayoutParams(annLayoutParams);

        // The bubble goes below the annotation when the annotation's center lies in the top half
        // of the screen. Example: screen 2000 high, rect.top 300, center y 200 gives (300+200)*2 =
        // 1000 < 2000, so the arrow points up and the bubble sits underneath.
        boolean displayTopIcon = (rect.top + ann.getBounds().centerY()) * 2 < ScreenUtils.getScreenHeight();
        ImageView arrow = new ImageView(ubbView.getContext());
        // 箭头图标
        arrow.setImageResource(displayTopIcon ? R.drawable.img_ubbselector_popup_arrow_above : R.drawable.img_ubbselector_popup_arrow_below);
        // Image tint lists exist from Lollipop on; older versions tint the wrapped drawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            arrow.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            DrawableCompat.setTint(DrawableCompat.wrap(arrow.getDrawable()), Color.WHITE);
        }
        int arrowHeight = DensityUtils2.dp(10.0F);
        // The arrow is twice as wide as it is high, 20 dp by 10 dp.
        FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(arrowHeight * 2, arrowHeight);
        if (displayTopIcon) arrowLayoutParams.topMargin = (int) (rect.top + ann.getBounds().bottom);
        else {
            arrowLayoutParams.gravity = (Gravity.START | Gravity.BOTTOM);
            // When the bubble is above, it is anchored from the screen bottom: the margin is the
            // distance from the annotation's top to the screen bottom, plus a 10 dp gap.
            arrowLayoutParams.bottomMargin = (int) (ScreenUtils.getScreenHeight() - (rect.top + ann.getBounds().top)) + DensityUtils2.dp(10.0F);
        }

        // The arrow is centered horizontally on the annotation.
        arrowLayoutParams.leftMargin = (int) (rect.left + ann.getBounds().centerX() - arrowLayoutParams.width / 2);
        arrow.setLayoutParams(arrowLayoutParams);

        // The bubble's height is capped at two fifths of the screen and its width at 610/750 of
        // it; a 1080-wide screen gives 878 after integer division.
        int maxHeight = ScreenUtils.getScreenHeight() * 2 / 5;
        ScrollView scrollView = new MaxHeightScrollView(ubbView.getContext(), maxHeight);
        int maxWidth = ScreenUtils.getScreenWidth() * 610 / 750;
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble overlaps the arrow by 1 dp on either side it is placed.
        if (displayTopIcon) scrollLayoutParams.topMargin = arrowLayoutParams.topMargin + arrowHeight - DensityUtils2.dp(1.0F);
        else {
            scrollLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            scrollLayoutParams.bottomMargin = arrowLayoutParams.bottomMargin + arrowHeight - DensityUtils2.dp(1.0F);
        }
        int left = (int) (rect.left + ann.getBounds().centerX() - scrollLayoutParams.width / 2);
        // The bubble is centered on the annotation but clamped to keep a 5 dp margin on both
        // sides. Example at 3x density, width 1080, maxWidth 878: left stays within [15, 187], so
        // a computed -100 becomes 15.
        scrollLayoutParams.leftMargin = Math.max(DensityUtils2.dp(5.0F),
                Math.min(left, ScreenUtils.getScreenWidth() - DensityUtils2.dp(5.0F) - maxWidth));
        scrollView.setLayoutParams(scrollLayoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(arrowHeight);
        scrollView.setBackground(gradientDrawable);
        scrollView.setPadding(DensityUtils2.dp(20.0F), DensityUtils2.dp(30.0F), DensityUtils2.dp(20.0F), DensityUtils2.dp(30.0F));
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setScrollBarSize(DensityUtils2.dp(4.0F));
        scrollView.setScrollBarFadeDuration(100);
        scrollView.addView(guideView);

        GuideLayer guideLayer = new GuideLayer();
        if (displayTopIcon) {
            guideLayer.setHighlightPath(GuideUtils.createHighlightPath(
                    new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()),
                    new RectF(),
                    arrowHeight));
        } else {
            guideLayer.setHighlightPath(GuideUtils.createHighlightPath(
                    new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()),
                    new RectF(),
                    arrowHeight));
        }
        guideLayer.addView(annPopView);
        guideLayer.addView(arrow);
        guideLayer.addView(scrollView);
        // The layer is handed to the popup as its only view.
        answerPopup.show(Collections.singletonList(guideLayer));
    }

    /**
     * ScrollView that grows with its content up to maxHeight and scrolls past it.
     */
    static class MaxHeightScrollView extends ScrollView {

        private final int maxHeight;

        public MaxHeightScrollView(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A positive cap replaces the parent's height spec with AT_MOST maxHeight; zero or
            // less keeps the parent's spec.
            if (maxHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Draws the given annotation element onto its own canvas, repeating it on the guide layer.
     */
    static class AnnPopView extends View {

        private final ElementView info;

        public AnnPopView(Context context, ElementView info) {
            super(context);
            this.info = info;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (info != null) {
                info.draw(canvas);
            }
        }
    }
}
