/*
 * Shows one-time coach marks on the recite screen, each gated by a boolean preference that reads
 * false until it is marked true. The click-focus path runs in order: a delayed post, a layout
 * observation, a bounds check on the reported element, then a full-screen highlight layer handed
 * to the answer popup. The keyboard-suggest flag has only read and mark helpers here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;

class ReciteGuide {
    /**
     * True until markClickFocusShown has stored the flag, since a missing value reads as false.
     */
    public static boolean shouldShowClickFocusGuide() {
        return !PreferenceUtils.getValue("com.vallenix.android.module.recite.pref", "KEY_CLICK_FOCUS", Boolean.FALSE);
    }

    public static void markClickFocusShown() {
        PreferenceUtils.putValue("com.vallenix.android.module.recite.pref", "KEY_CLICK_FOCUS", Boolean.TRUE);
    }

    public static void showClickFocusGuide(AnswerPopup answerPopup, UbbView ubbView, int position) {
        if (!shouldShowClickFocusGuide()) {
            return;
        }
        ubbView.postDelayed(() -> waitForLayout(ubbView, position, answerPopup), 500L);
    }

    private static void waitForLayout(UbbView ubbView, int position, AnswerPopup answerPopup) {
        ReciteViewUtils.observeLayout(ubbView, pair -> checkFocusGuideBounds(position, ubbView, answerPopup, pair));
    }

    private static void checkFocusGuideBounds(int position, UbbView ubbView, AnswerPopup answerPopup,
                                              Pair<Integer, ElementView> pair) {
        // Checked again because the flag may have been set between scheduling and this callback.
        if (!shouldShowClickFocusGuide()) {
            return;
        }
        // Only a reported index above the given position goes on.
        if (pair.first <= position) {
            return;
        }
        int[] loc = new int[2];
        ubbView.getLocationOnScreen(loc);
        Rect rect = ReciteViewUtils.getRect(pair.second);
        // Shifts the element's rect by the view's on-screen origin so it is in screen coordinates,
        // like the full-screen highlight.
        rect.offset(loc[0], loc[1]);

        RectF targetRect = new RectF(rect);
        // Needs room around the target: bottom at least 200 dp above the screen bottom, left at
        // least 146 dp in, right at least 46 dp from the right edge; at density 3 on a 2000 px
        // screen, bottom must be at most 1400 px.
        boolean show = (rect.bottom <= ScreenUtils.getScreenHeight() - DensityUtils2.dp(200.0F)) &&
                (rect.left >= DensityUtils2.dp(146.0F)) &&
                (rect.right <= ScreenUtils.getScreenWidth() - DensityUtils2.dp(46.0F));

        if (show) {
            answerPopup.setListener(new AnswerPopup.GuideDialogListener() {
                @Override
                public void onDismiss() {
                    ubbView.requestLayout();
                    ubbView.postInvalidate();
                }
            });
            // Marked before showing, so the guide is not offered again.
            markClickFocusShown();
            showFocusGuide(ubbView.getContext(), answerPopup, targetRect);
        }
    }

    public static void showFocusGuide(Context context, AnswerPopup answerPopup, RectF targetRect) {
        RectF screenRect = new RectF(0, 0, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        Path path = GuideUtils.createHighlightPath(screenRect, targetRect, DensityUtils2.dp(20.0F));
        GuideLayer layer = new GuideLayer();
        layer.setHighlightPath(path);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.recite_focus_guide);
        int h = DensityUtils2.dp(96.0F);
        int w = DensityUtils2.dp(186.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.topMargin = (int) (screenRect.top + targetRect.top + DensityUtils2.dp(5.0F));

        // Puts the image 120 dp left of the target centre, clamped so its 186 dp width stays on
        // screen; at density 3 and width 1080, a centre of 1000 gives 640, clamped to 522. The
        // bounds check keeps the centre at least 146 dp in, so an unclamped result is at least 26
        // dp.
        float leftMargin = Math.min(screenRect.width() - DensityUtils2.dp(186.0F),
                screenRect.left + targetRect.centerX() - DensityUtils2.dp(120.0F));
        params.leftMargin = (int) leftMargin;
        imageView.setLayoutParams(params);
        layer.addView(imageView);
        answerPopup.show(Collections.singletonList(layer));
    }

    static boolean shouldShowKeyboardSuggest() {
        return !PreferenceUtils.getValue("com.vallenix.android.module.recite.pref", "KEY_KEYBOARD_INPUT_SUGGEST", Boolean.FALSE);
    }

    public static void markKeyboardSuggestShown() {
        PreferenceUtils.putValue("com.vallenix.android.module.recite.pref", "KEY_KEYBOARD_INPUT_SUGGEST", Boolean.TRUE);
    }
}
