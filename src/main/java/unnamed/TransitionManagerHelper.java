/*
 * Three static forwards to androidx TransitionManager.beginDelayedTransition, so each animates the
 * layout changes made to sceneRoot before the next frame.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

/**
 * Animates the next layout change of a view group with the given transition.
 */
public class TransitionManagerHelper {

    /**
     * Call before changing sceneRoot's children; changes made before the call are not animated.
     */
    public static void beginTransition(ViewGroup sceneRoot, Transition transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    /**
     * Same effect as beginTransition.
     */
    public static void beginWith(ViewGroup sceneRoot, Transition transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }
}
