/*
 * Shows the step-button guide at most once: the first call flips a stored flag and returns one
 * guide layer, and later calls return an empty list. The layer highlights the button's area on a
 * full-screen path and places a guide image under it.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;
import java.util.List;

public class StepGuideHelper {

    public static List<GuideLayer> createStepGuides(View btnShowStep) {
        boolean isShown;
        isShown = PreferenceUtils.getValue(
                "business.common.pref",
                "sentenceStep.guide.showed",
                Boolean.valueOf(false)).booleanValue();
        if(isShown) {
            return Collections.emptyList();
        } else {
            // The flag is written before the layer is built, so the guide counts as shown even if
            // the layer is never displayed.
            PreferenceUtils.putValue("business.common.pref",
                    "sentenceStep.guide.showed",
                    Boolean.valueOf(true));
            GuideLayer guideLayer = new GuideLayer();
            RectF targetRect = GuideUtils.getViewRect(btnShowStep, 0);
            // The full-screen rectangle from the screen size, the button's rectangle and a 10dp
            // value together make the highlight path.
            Path circlePath = GuideUtils.createHighlightPath(
                    new RectF(0.0F, 0.0F, (float)ScreenUtils.getScreenWidth(), (float)ScreenUtils.getScreenHeight()),
                    targetRect, (float)DimenUtils.dp2px(10));

            guideLayer.setHighlightPath(circlePath);
            ImageView guideImage = new ImageView(btnShowStep.getContext());
            guideImage.setImageResource(R.drawable.kaoyan_sentence_step_guide);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DimenUtils.dp2px(163),
                    DimenUtils.dp2px(138));

            // The 163x138dp image is centred
            // horizontally and sits 5dp below the button's bottom edge.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = (int)(targetRect.bottom + (float)DimenUtils.dp2px(5));
            guideImage.setLayoutParams(layoutParams);
            guideLayer.addView(guideImage);
            // Collections.singletonList returns an immutable one-element list.
            return Collections.singletonList(guideLayer);
        }
    }
}
