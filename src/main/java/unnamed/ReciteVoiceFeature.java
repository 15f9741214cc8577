package unnamed;

import android.graphics.Path;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallenix.android.ubb.UbbView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The recite input's rules: after repeated misses on a blank its answer is shown (the hint),
 * and after the third missed voice answer the card moves on to typing, once a session.
 */
public class ReciteVoiceFeature {
    private static boolean switchedToText;

    /**
     * A blank the learner tapped became the focus (the controller moved it); voice and text go to
     * it from now on, and nothing else changes.
     */
    public static void onBlankSelected() {
    }

    public static boolean isHintEnabled() {
        return true;
    }

    public static boolean shouldSwitchToText() {
        return !switchedToText;
    }

    public static void markSwitchedToText() {
        switchedToText = true;
    }

    /** Shows the answer of the blank at index over the card, the blank itself left clear. */
    public static void showAnswer(AnswerPopup popup, UbbView ubbView, int index) {
        AtomicReference<ElementView> found = new AtomicReference<>();
        BlankViewHelper.forEachBlank(ubbView, (Pair<Integer, ElementView> matched) -> {
            if (matched.first == index) {
                found.set(matched.second);
            }
        });
        if (found.get() == null) {
            return;
        }
        ReciteBlankView blank = (ReciteBlankView) found.get().getElement();
        Rect bounds = found.get().getBounds();
        int[] location = new int[2];
        ubbView.getLocationInWindow(location);
        bounds.offset(location[0], location[1]);
        GuideLayer layer = new GuideLayer();
        Path hole = new Path();
        hole.addRect(bounds.left, bounds.top, bounds.right, bounds.bottom, Path.Direction.CW);
        layer.setHighlightPath(hole);
        TextView answerView = new TextView(ubbView.getContext());
        answerView.setText(String.format("答案：%s", blank.getAnswer()));
        answerView.setTextColor(0xFFFFFFFF);
        answerView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = bounds.left;
        params.topMargin = bounds.bottom + DensityUtils2.dp2px(8);
        answerView.setLayoutParams(params);
        layer.addView(answerView);
        popup.show(java.util.Collections.singletonList(layer));
    }
}
