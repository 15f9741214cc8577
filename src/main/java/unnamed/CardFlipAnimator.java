/*
 * Flips between two card views by running two inflated animator sets at the same time, after
 * pushing each view's camera back so the 3D rotation is not distorted.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.View;

import com.vallenix.android.module.kaoyan.wordbase.R;

public class CardFlipAnimator {
    public static void flipCards(View viewIn, View viewOut) {
        AnimatorSet in = (AnimatorSet) AnimatorInflater.loadAnimator(viewIn.getContext(), R.animator.kaoyan_wordbase_card_anim_in);
        AnimatorSet out = (AnimatorSet) AnimatorInflater.loadAnimator(viewIn.getContext(), R.animator.kaoyan_wordbase_card_anim_out);

        applyCameraDistance(viewOut);
        // The set loaded from the "in" resource plays on viewOut, and the "out" set plays on
        // viewIn.
        in.setTarget(viewOut);

        applyCameraDistance(viewIn);
        out.setTarget(viewIn);

        in.start();
        out.start();
    }

    private static void applyCameraDistance(View view) {
        int distance = 16000;
        // Scaled by screen density so the distance is the same in dp on every device: density 2.0
        // gives 32000 px.
        float scale = view.getResources().getDisplayMetrics().density * distance;
        view.setCameraDistance(scale);
    }
}
