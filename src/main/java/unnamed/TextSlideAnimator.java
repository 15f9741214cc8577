/*
 * Sets text on a TextView and, when the text is non-empty, plays a slide. For 1.3 s the view
 * slides down from 28 dp above into place, slowing as it goes, then for 1.3 s it slides back up,
 * speeding up. The view becomes visible when the set starts and gone when it ends or is cancelled.
 * The AnimatorSet is built on first use and then reused.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class TextSlideAnimator {

    private final TextView textView;
    private AnimatorSet animatorSet;

    public TextSlideAnimator(TextView textView) {
        this.textView = textView;
    }

    public void setTextAndAnimate(String text) {
        textView.setText(text);
        // Empty text is still set, but nothing animates and visibility is left as it was.
        if (!TextUtils.isEmpty(text)) {
            startScrollAnimation();
        }
    }

    private void startScrollAnimation() {
        if (this.animatorSet == null) {
            final int distance = UiHelper.dpToPx(28);
            ObjectAnimator up = ObjectAnimator.ofFloat(textView, "translationY", -distance, 0).setDuration(1300);
            up.setInterpolator(new DecelerateInterpolator(2f));

            ObjectAnimator down = ObjectAnimator.ofFloat(textView, "translationY", 0, -distance).setDuration(1300);
            down.setInterpolator(new AccelerateInterpolator(2f));
            this.animatorSet = new AnimatorSet();
            this.animatorSet.play(up).before(down);
            this.animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    textView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // Jumps a running set to its end so that start replays it from the beginning.
            animatorSet.end();
        }
        animatorSet.start();
    }
}
