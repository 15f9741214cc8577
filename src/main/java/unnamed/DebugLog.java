/*
 * Debug helpers that log stack frames and turn view, resource and layout state ids into readable
 * names, returning placeholder text when a name can't be found.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class DebugLog {
    /**
     * Frame 0 is this method, so frames start at 1 and count is capped at the frames left. Each
     * line adds one space of indent: with count 3, the lines carry 2, 3 and 4 spaces.
     */
    public static void logStack(String tag, String message, int count) {
        StackTraceElement[] stes = new Throwable().getStackTrace();
        count = Math.min(count, stes.length - 1);
        String spaces = " ";
        for (int i = 1; i <= count; i++) {
            String s = ".(" + stes[i].getFileName() + ":" + stes[i].getLineNumber() + ") " + stes[i].getMethodName();
            spaces += " ";
            Log.v(tag, message + spaces + s + spaces);
        }
    }

    /**
     * Returns "UNKNOWN" when the lookup throws, for example for a view without an id.
     */
    public static String getViewName(View view) {
        try {
            Context context = view.getContext();
            String name = context.getResources().getResourceEntryName(view.getId());
            return name;
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * NO_ID gives "UNKNOWN"; an id with no resource entry gives "?" plus the number.
     */
    public static String getResourceName(Context context, @IdRes int id) {
        try {
            if (id != View.NO_ID)
                return context.getResources().getResourceEntryName(id);
            else
                return "UNKNOWN";
        } catch (Exception e){
            return "?"+id;
        }
    }

    /**
     * Only UNSET is handled; any other id with no resource entry throws from getResourceEntryName.
     */
    public static String getLayoutStateName(MotionLayout layout, @IdRes int id) {
        if (id == ConstraintSet.UNSET)
            return "UNDEFINED";
        else
            return layout.getContext().getResources().getResourceEntryName(id);
    }

    public static String getCallerLocation() {
        // Index 0 is this method, so index 1 is its caller.
        StackTraceElement s = new Throwable().getStackTrace()[1];
        return ".(" + s.getFileName() + ":" + s.getLineNumber() + ")";
    }
}
