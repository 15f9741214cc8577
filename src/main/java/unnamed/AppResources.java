package unnamed;

import com.vallenix.android.common.R;
import com.vallenix.android.common.theme.IThemable;

/**
 * The resources the common bars and dialogs draw with.
 */
public class AppResources {

    /** Layout of the common title bar: left and right CheckedTextViews around a title TextView. */
    public static final int titleBarLayout = R.layout.common_view_title_bar;
    /** Background colour of the navigation bars. */
    public static final int navigationBarBackground = R.color.common_navigation_bar_bg;
    /** Background drawable of the shadow under a bar. */
    public static final int shadowBarBackground = R.drawable.common_shadow_bar_bg;
    /** Background drawable of the full-screen dialogs. */
    public static final int dialogBackground = R.drawable.dialog_bg;

    /** Whether the object (a view's context) themes its own views. */
    public static boolean isThemed(Object context) {
        return context instanceof IThemable;
    }
}
