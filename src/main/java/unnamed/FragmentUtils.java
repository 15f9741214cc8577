package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Removing fragments from their activity.
 */
public class FragmentUtils {

    /**
     * Plays the animation on the fragment's view, then removes the fragment. A fragment without a
     * view is removed at once.
     */
    public static void animate(Fragment fragment, int animRes) {
        View view = fragment.getView();
        if (view == null) {
            remove(fragment);
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove(fragment);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static void remove(Fragment fragment) {
        FragmentManager manager = fragment.getFragmentManager();
        if (manager != null && !manager.isStateSaved()) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Pops the back stack down to the entry named after the fragment class. */
    public static void popFragment(FragmentManager manager, Class<? extends Fragment> fragmentClass, int flags) {
        manager.popBackStack(fragmentClass.getName(), flags);
    }
}
