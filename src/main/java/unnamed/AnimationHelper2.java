/*
 * Loads an animation resource using the view's own context, attaches the given listener to it, and
 * starts it on that view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper2 {
    public static void playAnimation(View view, int animationResourceId, Animation.AnimationListener animationListener) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationResourceId);
        animation.setAnimationListener(animationListener);
        view.startAnimation(animation);
    }
}
