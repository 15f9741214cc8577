package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图动画帮助类
 */
public class ViewAnimationHelper {

    /**
     * 平移，淡入淡出 动画
     *
     * @param translationView 平移view
     * @param alphaView       淡入淡出view
     * @param duration        时间
     * @param forward         true表示显示(从屏幕高度处平移回原位，以及淡入)，false表示消失(平移到屏幕高度处，以及淡出)
     * @param endCallback     动画结束(true)或取消(false)时的回调
     */
    public static void animateTranslateAndFade(View translationView, View alphaView, int duration, boolean forward, final ValueConsumer<Boolean> endCallback) {

        // Builds one ObjectAnimator per non-null view, plays them together for the given duration,
        // and reports the end or cancel through the callback.
        List<Animator> animatorList = new ArrayList<>();

        if (translationView != null) {
            // Showing slides from screen height to 0, and hiding slides from 0 to screen height;
            // with a screen height of 1920, a hide ends with the view 1920 below its place.
            animatorList.add(ObjectAnimator.ofFloat(translationView, "translationY",
                new float[]{forward ? ScreenUtils.getScreenHeight() : 0.0F, forward ? 0.0F : ScreenUtils.getScreenHeight()}));
        }

        if (alphaView != null) {
            animatorList.add(ObjectAnimator.ofFloat(alphaView, "alpha", new float[]{forward ? 0.0F : 1.0F, forward ? 1.0F : 0.0F}));
        }

        // With both views null there is nothing to play, so the callback is not called either.
        if (CollectionUtils2.isEmpty(animatorList)) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts both animators at once, and setDuration on the set overrides each
        // child's own duration.
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(duration);
        animatorSet.start();

        if (CollectionUtils2.isEmpty(endCallback)) {
            return;
        }

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                endCallback.accept(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                endCallback.accept(false);
            }
        });
    }

}
