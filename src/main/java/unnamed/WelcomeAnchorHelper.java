package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.vallenix.android.common.activity.FbActivity;

/**
 * The coaching class home's first-visit guide: each step (0 the teacher header, 1 the first
 * teacher, 2 the calendar) is pointed out once over its anchor view, and a tap dismisses it.
 */
public class WelcomeAnchorHelper {
    private static final String PREF = "com.vallenix.android.module.jingpinban.pref";

    private final FbActivity activity;

    public WelcomeAnchorHelper(FbActivity activity) {
        this.activity = activity;
    }

    /** Points out the step over the anchor now, or once the anchor is on screen. */
    public void show(View anchor, int step) {
        if (anchor == null || PreferenceUtils.getValue(PREF, key(step), false)) {
            return;
        }
        if (anchor.isAttachedToWindow() && anchor.getWidth() > 0) {
            popup(anchor, step);
        } else {
            anchor.post(() -> {
                if (anchor.isAttachedToWindow()) {
                    popup(anchor, step);
                }
            });
        }
    }

    /** Same as {@link #show}, for anchors bound before they are laid out. */
    public void attach(View anchor, int step) {
        show(anchor, step);
    }

    private void popup(View anchor, int step) {
        if (activity == null || activity.isFinishing() || PreferenceUtils.getValue(PREF, key(step), false)) {
            return;
        }
        PreferenceUtils.putValue(PREF, key(step), true);
        View highlight = new View(activity);
        highlight.setBackgroundColor(Color.argb(0x66, 0xFF, 0xC1, 0x07));
        PopupWindow window = new PopupWindow(highlight, Math.max(anchor.getWidth(), 1), Math.max(anchor.getHeight(), 1), true);
        window.setOutsideTouchable(true);
        highlight.setOnClickListener(v -> window.dismiss());
        // Shown at the anchor's place rather than dropped down from it: a dropped-down popup follows its
        // anchor, and a list row re-attached before the popup's window exists has nothing to follow.
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, at[0], at[1]);
    }

    private static String key(int step) {
        return "welcome_anchor_shown_" + step;
    }
}
