/*
 * Builds Animator instances, choosing the backend from the platform level of the running device.
 */
package unnamed;

import android.os.Build;

public class AnimatorFactory {

    static final Animator.Factory factory = new Animator.Factory() {
        @Override
        public Animator create() {
            int apiLevel = Build.VERSION.SDK_INT;
            // API level 12 and above get the platform ValueAnimator backend; older devices fall
            // back to Handler-posted frames.
            if (apiLevel >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return new Animator(new ValueAnimatorImpl());
            } else {
                return new Animator(new HandlerAnimatorImpl());
            }
        }
    };

    public static Animator create() {
        return factory.create();
    }
}
