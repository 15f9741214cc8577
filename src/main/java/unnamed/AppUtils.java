package unnamed;

import com.vallenix.android.common.R;

/**
 * The older screens' app helpers: the exit animations a screen leaves with (the same ones
 * {@link AnimationHelper#slideOut} and {@link AnimationHelper#slideOutToTop} play).
 */
public class AppUtils {
    public static final int leftRightExitAnim = R.anim.activity_out;
    public static final int upDownExitAnim = R.anim.activity_out_top_down;
}
