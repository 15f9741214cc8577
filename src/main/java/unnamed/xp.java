package unnamed;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Converts sizes between dp and pixels.
 */
public class xp {

    /** dp to pixels. */
    public static int a(float dp) {
        return SizeUtils.dp2px(dp);
    }

    /** Pixels to dp. */
    public static int b(float px) {
        return SizeUtils.px2dp(px);
    }
}
