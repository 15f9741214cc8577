/*
 * Animation and tint helpers: a one-shot slide in and out, a slide toward an expanded or collapsed
 * position, a scroll-offset relay for RecyclerViews, and recursive tinting of a view tree.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ViewEffects {
    public static void startSlideAnimation(View rightView) {
        if (rightView == null) return;
        // Both animators start now: the slide in from 36 dp runs from 300 to 900 ms and the slide
        // back out from 1500 to 2100 ms, holding the view in place between.
        ObjectAnimator animIn = ObjectAnimator.ofFloat(rightView, "translationX", DensityUtils2.dpToPx(36), 0);
        animIn.setStartDelay(300);
        animIn.setDuration(600);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(rightView, "translationX", 0, DensityUtils2.dpToPx(36));
        animOut.setStartDelay(1500);
        animOut.setDuration(600);
        animIn.start();
        animOut.start();
    }

    /**
     * Shared by every call, so only one animateSlideTo animation runs at a time, whichever view it
     * targets.
     */
    static ObjectAnimator animator;

    public static void animateSlideTo(View rightView, int isExpand) {
        if (rightView == null) return;
        rightView.clearAnimation();
        if (animator != null) {
            animator.cancel();
        }
        // Arguments are evaluated before the assignment, so the start value is the previous
        // animator's last translationX and a reversal continues from where it stopped.
        animator = ObjectAnimator.ofFloat(
                rightView,
                "translationX",
                animator == null ? 0 : (float) animator.getAnimatedValue("translationX"),
                isExpand != 0 ? DensityUtils2.dpToPx(66) : 0
        );
        animator.setDuration(400);
        animator.start();
    }

    public static void addScrollOffsetListener(final Activity activity, final RecyclerView recyclerView, final ValueConsumer<Integer> listener) {
        // With a null activity no listener is added; after the activity is destroyed, scroll
        // events are ignored.
        if (activity == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (activity.isDestroyed() || listener == null) {
                    return;
                }
                // Reports the total vertical offset of the list, not the per-event dy.
                listener.accept(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    public static void tintView(View view, int color) {
        applyTint(view, color, null);
    }

    public static void applyTint(View view, int color, ValueMapper<View, Boolean> viewFilter) {
        // A false filter result skips this view and its whole subtree.
        if (viewFilter != null && !viewFilter.apply(view)) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView imageView = ((ImageView) view);
            // ImageViews tint their drawable and never recurse; without a drawable nothing
            // changes.
            if (imageView.getDrawable() == null) return;
            // Lollipop and newer use the view's image tint list; older versions wrap the drawable
            // and tint the wrapper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(ColorStateList.valueOf(color));
            } else {
                Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTint(wrappedDrawable, color);
                imageView.setImageDrawable(wrappedDrawable);
            }
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTint(((ViewGroup) view).getChildAt(i), color, viewFilter);
            }
        }
    }
}
