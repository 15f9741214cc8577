/*
 * Drives the full-width level background from scroll callbacks: onScroll pans the visible image in
 * proportion to the scroll position inside the current segment, and showLevel picks a drawable for
 * a y position and crossfades to it. Two ImageViews take turns. currentView shows the image and
 * receives onScroll offsets, and hiddenView holds the outgoing image. crossfadeTo swaps the two
 * roles before each fade. The parent must already contain both background views, because the
 * constructor looks them up by id and reads their visibility at once.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

/**
 * This class controls the background.
 */
public class BackgroundController implements FlipPageScrollView.ScrollCallback {
    /**
     * Default cycle of nine drawables; backgroundFor wraps level indices around it.
     */
    private static final int[] levelBackgrounds = new int[]{
            R.drawable.camp_levels_bg_1, R.drawable.camp_levels_bg_2, R.drawable.camp_levels_bg_3,
            R.drawable.camp_levels_bg_4, R.drawable.camp_levels_bg_5, R.drawable.camp_levels_bg_6,
            R.drawable.camp_levels_bg_7, R.drawable.camp_levels_bg_8, R.drawable.camp_levels_bg_9
    };

    private final int[] backgrounds;
    private final LevelPathDecoration layout;
    /**
     * Resource set by the last crossfade. It is 0 until the first crossfade, so the first request
     * for any real resource id runs one.
     */
    private int currentBackgroundRes;
    private ImageView currentView;
    private ImageView hiddenView;

    public BackgroundController(ViewGroup parent, LevelPathDecoration decoration) {
        this(parent, decoration, levelBackgrounds);
    }

    public BackgroundController(ViewGroup parent, LevelPathDecoration decoration, int[] backgrounds) {
        this.backgrounds = backgrounds;
        this.layout = decoration;
        currentView = parent.findViewById(R.id.background);
        hiddenView = parent.findViewById(R.id.background_fadeout);
        // Settles the roles so that currentView is the view already visible; if neither view is
        // visible, the background view is shown and the fade-out view hidden.
        if (currentView.getVisibility() == View.VISIBLE) {
            hiddenView.setVisibility(View.INVISIBLE);
        } else if (hiddenView.getVisibility() == View.VISIBLE) {
            ImageView tempView = currentView;
            currentView = hiddenView;
            hiddenView = tempView;
        } else {
            currentView.setVisibility(View.VISIBLE);
            hiddenView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 背景的规则是：宽度撑满，然后高度由图片自己决定。
     */
    @Override
    public void onScroll(int vy, int top, int bottom) {
        // An empty range would divide by zero in the percent step below.
        if (top == bottom)
            return;
        // Height the drawable takes when scaled to the view's full width with its aspect ratio
        // kept.
        int currentHeight = currentView.getDrawable().getIntrinsicHeight() * currentView.getWidth() / currentView.getDrawable().getIntrinsicWidth();
        vy = Math.min(bottom, Math.max(top, vy));
        vy = vy - top;
        // Extra image height per pixel of scroll range. Example: view 1000 high, image scaled to
        // 1400, range 0..800: percent is 0.5, so vy 0, 400 and 800 give dy -200, 0 and 200,
        // panning the 400 extra pixels evenly around the centre. Above 1 the image moves
        // one-for-one with the scroll.
        float percent = (currentHeight - currentView.getHeight()) * 1f / (bottom - top);
        int dy = percent > 1 ? vy : (int) (percent * vy);
        dy -= (currentHeight - currentView.getHeight()) / 2;
        currentView.scrollTo(0, dy);
    }

    @Override
    public boolean interceptScroll(int scrollY, int top, int bottom) {
        // Never takes over a scroll; the background only follows it.
        return false;
    }

    void showLevel(int targetY) {
        this.crossfadeTo(backgroundFor(targetY));
    }

    /**
     * Get the background resource ID for given position.
     */
    private int backgroundFor(int index) {
        // Negative indices from the layout fall back to 0, and the modulo repeats the list: with
        // nine drawables, index 10 uses the second one.
        index = Math.max(0, layout.getIndexAt(index));
        return backgrounds[index % backgrounds.length];
    }

    /**
     * Change the view to the given image with a fade transition.
     */
    private void crossfadeTo(int backgroundRes) {
        // A repeated request for the same resource does nothing, so scrolling within one level
        // doesn't restart the fade.
        if (currentBackgroundRes == backgroundRes) {
            return;
        }
        currentBackgroundRes = backgroundRes;
        ImageView temp = currentView;
        currentView = hiddenView;
        hiddenView = temp;
        currentView.setImageResource(backgroundRes);
        // Places the new image at the offset onScroll gives for scroll position 0 of a range as
        // tall as the view, before it fades in.
        onScroll(0, 0, currentView.getHeight());
        Transition transition = new Fade().setDuration(500L).setInterpolator(new EaseInterpolator());
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                // Reads the fields when the fade ends, so it releases the image of whichever view
                // is hidden at that moment.
                if (hiddenView != currentView)
                    hiddenView.setImageBitmap(null);
            }

            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionCancel(Transition transition) {

            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // Must come before the visibility changes below, so the transition records them and
        // animates the swap.
        TransitionManager.beginDelayedTransition(((ViewGroup) currentView.getParent()), transition);
        hiddenView.setVisibility(View.INVISIBLE);
        currentView.setVisibility(View.VISIBLE);
    }
}
