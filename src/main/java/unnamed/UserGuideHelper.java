/*
 * Shows each of three guide popups once. Each show method reads a boolean flag under its own key
 * in the "host.user.pref" store, and if it is unset, inflates the guide layout with the given
 * drawable, shows it at a fixed spot near the anchor, and then sets the flag so later calls do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.vallenix.android.question.common.R;

public class UserGuideHelper {
    public static void showSymmetryLineGuide(Context context, View anchor) {
        if (!isSymmetryLineGuideShown()) {
            PopupWindow window = createGuidePopup(context, R.drawable.symmetry_line_guide);
            window.showAsDropDown(anchor);
            // The flag is set right after showing, whether or not the user looks at or closes the
            // popup.
            markSymmetryLineGuideShown();
        }
    }

    public static void showSymmetryLineAnswerGuide(Context context, View anchor) {
        if (!isSymmetryLineAnswerGuideShown()) {
            PopupWindow window = createGuidePopup(context, R.drawable.symmetry_line_answer_guide);
            // Shown below the anchor but moved 500 px up.
            window.showAsDropDown(anchor, 0, -500);
            markSymmetryLineAnswerGuideShown();
        }
    }

    public static void showLongPressGuide(Context context, View anchor) {
        if (!isLongPressGuideShown()) {
            PopupWindow window = createGuidePopup(context, R.drawable.long_press_guide);
            // Centered in the anchor's window and moved 350 px up.
            window.showAtLocation(anchor, Gravity.CENTER, 0, -350);
            markLongPressGuideShown();
        }
    }

    private static PopupWindow createGuidePopup(Context context, int drawableResId) {
        View guideLayout = LayoutInflater.from(context).inflate(R.layout.question_answer_guide, null);
        ImageView guide = guideLayout.findViewById(R.id.show_question_guide);

        // Wraps the content and is focusable, so it takes input while shown.
        final PopupWindow window = new PopupWindow(guideLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Lets touches outside the popup reach it, so tapping elsewhere can close it.
        window.setOutsideTouchable(true);
        guide.setImageResource(drawableResId);
        window.setContentView(guideLayout);

        return window;
    }

    private static void markSymmetryLineGuideShown() {
        PreferenceUtils.putValue(
                "host.user.pref",
                "symmetry.line.guide.showed",
                true);
    }

    private static boolean isSymmetryLineGuideShown() {
        // The false default makes a key never written read as not yet shown.
        return (boolean) PreferenceUtils.getValue(
                "host.user.pref",
                "symmetry.line.guide.showed",
                false);
    }

    private static void markSymmetryLineAnswerGuideShown() {
        PreferenceUtils.putValue(
                "host.user.pref",
                "symmetry.line.answer.guide.showed",
                true);
    }

    private static boolean isSymmetryLineAnswerGuideShown() {
        return (boolean) PreferenceUtils.getValue(
                "host.user.pref",
                "symmetry.line.answer.guide.showed",
                false);
    }

    private static void markLongPressGuideShown() {
        PreferenceUtils.putValue(
                "host.user.pref",
                "long.press.guide.showed",
                true);
    }

    private static boolean isLongPressGuideShown() {
        return (boolean) PreferenceUtils.getValue(
                "host.user.pref",
                "long.press.guide.showed",
                false);
    }
}
