/*
 * Animates an AppBarLayout's top edge to a target offset by feeding per-frame distances into the
 * second-floor behavior's nested-scroll callbacks, as a non-touch scroll would. The running
 * ValueAnimator is kept as the view's tag, so starting a new animation first stops the old one,
 * and the tag is cleared when it is stopped or ends. The short overload picks a duration from the
 * distance and delegates to the timed overload. The view's parent is cast to CoordinatorLayout, so
 * it must be one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.vallenix.android.ui.secondfloor.SecondFloorAppbarLayoutBehavior;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarAnimator {

  public static void cancelAnimation(AppBarLayout headerView) {
    // The tag doubles as the handle to the running animation; pausing it stops further frames from
    // scrolling the header.
    Object tag = headerView.getTag();
    if (tag instanceof ValueAnimator) {
      ((ValueAnimator) tag).pause();
      headerView.setTag(null);
    }
  }

  public static void animateToOffset(SecondFloorAppbarLayoutBehavior behavior,
                                     int offset, AppBarLayout view, Runnable onEndOfAnimation) {
    int deltaOffset = view.getTop() - offset;
    // 每毫秒约平移 3px，时长限制在 500ms 到 1000ms 之间
    long maxDuration = 1000;
    long minDuration = 500;
    int pxMs = 3;
    // Duration is the distance divided by 3 px per ms, using integer division, and then clamped.
    // For example, 900 px gives 300 ms, which is raised to 500 ms; 2400 px gives 800 ms; 4000 px
    // gives 1333 ms, which is capped at 1000 ms.
    long time = Math.max(Math.min(maxDuration, Math.abs(deltaOffset) / pxMs), minDuration);

    animateToOffset(behavior, offset, view, time, onEndOfAnimation);
  }

  public static void animateToOffset(
          SecondFloorAppbarLayoutBehavior behavior,
          int offset, AppBarLayout view, long time, Runnable onEndOfAnimation) {
    CoordinatorLayout parent = (CoordinatorLayout) view.getParent();
    // Stops any earlier animation on the same view so that two animators never push the header at
    // once.
    AppBarAnimator.cancelAnimation(view);

    final int startOffset = view.getTop();
    // 消耗的数组
    int[] consumed = new int[2];
    ValueAnimator valueAnimator = ValueAnimator.ofInt(startOffset, offset)
            .setDuration(time);

    view.setTag(valueAnimator);
    final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
              int lastOffset = startOffset;

              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                int currentOffset = (int) animation.getAnimatedValue();
                // The step is measured against the view's real top rather than the previous
                // animated value, so any distance the behavior did not take on one frame is
                // retried on the next.
                int dy = currentOffset - view.getTop();
                AppBarAnimator.scrollHeaderBy(
                        behavior, parent, view, consumed, dy);
                lastOffset = currentOffset;
              }
            };
    valueAnimator.addUpdateListener(updateListener);
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.setTag(null);
        // 补齐到目标位置的剩余距离
        int dy = offset - view.getTop();
        AppBarAnimator.scrollHeaderBy(
                behavior, parent, view, consumed, dy);

        if (onEndOfAnimation != null) {
          onEndOfAnimation.run();
        }
      }
    });
    valueAnimator.start();
  }
  private static void scrollHeaderBy(SecondFloorAppbarLayoutBehavior behaviour,
                                     CoordinatorLayout parent, AppBarLayout view,
                                     int[] consumed, int yCord) {
    // Zero needs no scroll.
    if (yCord == 0) {
      return;
    }
    if (yCord < 0) {
      // Moving up (negative dy) goes through pre-scroll with a positive dy; moving down goes
      // through onNestedScroll with a negative unconsumed dy.
      behaviour.onNestedPreScroll(parent, view, null, 0,
          -yCord, consumed, ViewCompat.TYPE_NON_TOUCH);
    } else if (yCord > 0){
      behaviour.onNestedScroll(parent, view, null, 0, 0,
          0, -yCord, ViewCompat.TYPE_NON_TOUCH, consumed);
    }
  }
}
