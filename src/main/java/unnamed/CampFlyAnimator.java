/*
 * Animates image views so each flies onto the seek bar's current progress position, one after
 * another, and then moves the seek bar forward by one unit. playFlyAnimation reads the on-screen
 * positions of the anchor, the seek bar and each image, and turns them into translation offsets.
 * It builds one staggered animator per image plus one progress animator, and runs them all in a
 * single AnimatorSet. updateFlyFrame and updateProgressFrame apply each frame's value, and the
 * optional end callback runs when the whole set finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;

//图片依次飞向进度条当前位置，随后进度条前进一格的动画
public class CampFlyAnimator {
    public static void playFlyAnimation(final View anchorView, final SeekBar backgroundSeekBar,
                                        final SeekBar flySeekBar, Runnable onAnimationEnd,
                                        final ImageView... flyViews) {

        // Screen coordinates, so the anchor, seek bar and images can sit in different parents and
        // still share one frame of reference.
        final int[] anchorLocation = new int[2];
        final int[] seekBarLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        backgroundSeekBar.getLocationOnScreen(seekBarLocation);
        int progressDrawableWidth = backgroundSeekBar.getProgressDrawable().getBounds().width();
        // The progress drawable is taken to be centred in the seek bar, so the space before it is
        // half the leftover width, e.g. view width 600 and drawable width 560 give 20.
        int prefixWidth = (backgroundSeekBar.getWidth() - progressDrawableWidth) / 2;
        // Multiplication comes before integer division, so the fraction is not cut to 0; e.g. seek
        // bar at x=40, prefix 20, drawable 560, progress 3 of 10 gives 40 + 20 + 1680/10 = 228.
        int targetX = seekBarLocation[0] + prefixWidth + progressDrawableWidth * backgroundSeekBar.getProgress()
                / backgroundSeekBar.getMax();
        // Despite its name, this is the screen Y of the seek bar's vertical centre, where each
        // image ends its flight.
        int targetXServer = seekBarLocation[1] + backgroundSeekBar.getHeight() / 2;
        // The anchor's vertical centre is where each image starts its flight vertically.
        int targetY = anchorLocation[1] + anchorView.getHeight() / 2;
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < flyViews.length; i++) {
            final ImageView flip = flyViews[i];
            int[] ints = new int[2];
            flip.getLocationOnScreen(ints);
            int centerX = ints[0] + (flip.getWidth() / 2);
            int centerY = ints[1] + (flip.getHeight() / 2);
            ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
            // Offsets are relative to each image's own centre, because they are applied as
            // translations from its laid-out position.
            float ydiffToProgress = targetXServer - centerY;
            float xdiffToProgress = targetX - centerX;
            float ydiffToAnchor = targetY - centerY;
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // X moves from 0 to the progress point, while Y starts at the anchor's line
                    // and ends at the seek bar's line, so an image snaps to the anchor's height on
                    // its first frame.
                    updateFlyFrame(flip, 0.0f, xdiffToProgress, ydiffToAnchor, ydiffToProgress, animation);
                }
            });
            anim.setDuration(666);
            // Image i starts at (i+1)*100 ms, so with three images the flights start at 100, 200
            // and 300 ms.
            anim.setStartDelay((i + 1) * 100);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The translation is cleared and the image hidden, so the view is back at its
                    // laid-out place and out of sight, ready for another run.
                    flip.setTranslationX(0.0f);
                    flip.setTranslationY(0.0f);
                    flip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorList.add(anim);
        }
        // Scaling by 100 lets one step be animated smoothly in 100 sub-steps; e.g. progress 3 of
        // 10 becomes 300 of 1000.
        final int startProgress = backgroundSeekBar.getProgress() * 100;
        final int maxProgress = backgroundSeekBar.getMax() * 100;
        // Its animated value ends at 100, which adds exactly one step on the x100 scale.
        ValueAnimator progressAnim = ValueAnimator.ofInt(100);
        progressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgressFrame(startProgress, backgroundSeekBar, maxProgress, flySeekBar, animation);
            }
        });
        // This starts 100 ms after the last flight ends; with two images the last flight starts at
        // 200 ms and ends at 866 ms, and this starts at 966 ms.
        progressAnim.setStartDelay((flyViews.length + 1) * 100 + 666);
        progressAnim.setDuration(333);
        progressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorList.add(progressAnim);
        // Everything is started together; the order comes only from each animator's own start
        // delay.
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.run();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Linear interpolation per axis, start + (end - start) * fraction, with the fraction taken
     * from the animator's 0..1 float.
     */
    private static void updateFlyFrame(ImageView flipView, float xstart, float xDiff, float ystart, float yDiff, ValueAnimator anim) {
        flipView.setVisibility(View.VISIBLE);
        flipView.setTranslationX(xstart + ((xDiff - xstart) * ((Float) anim.getAnimatedValue())));
        flipView.setTranslationY(ystart + ((yDiff - ystart) * ((Float) anim.getAnimatedValue())));
    }

    /**
     * Writes the scaled max and the current value to both bars on every frame, so they move in
     * step; when the animation ends, both bars keep the x100 scale.
     */
    private static void updateProgressFrame(int startProgress, SeekBar backgroundSeekBar, int maxProgress, SeekBar flySeekBar, ValueAnimator anim) {
        int currentProgress = startProgress + ((Integer) anim.getAnimatedValue()).intValue();
        backgroundSeekBar.setMax(maxProgress);
        backgroundSeekBar.setProgress(currentProgress);
        // The second bar is optional; when it is null, only the background bar is driven.
        if (flySeekBar != null) {
            flySeekBar.setMax(maxProgress);
            flySeekBar.setProgress(currentProgress);
        }
    }
}
