package unnamed;

import android.app.Activity;

/** Helpers of the training camp screens. */
public class TrainingCampUtils {

    /** The camp's full-screen pages close with a fade rather than the default slide. */
    public static void applyFinishTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
