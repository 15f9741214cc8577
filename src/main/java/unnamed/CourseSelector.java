/*
 * Shows the recite courses as a dialog filled with a column of white text rows on a translucent
 * dark backdrop. Tapping a row closes the dialog and passes that course's prefix to the listener.
 * Tapping the backdrop only closes it. An empty list shows just the backdrop.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.recite.home.ReciteCourse;

import java.util.List;

/**
 * The recite course picker under the books screen's title: one row a course; a pick hands the
 * course's prefix on.
 */
public class CourseSelector {
    private final Activity activity;
    private final DialogManager dialogManager;

    public CourseSelector(Activity activity, DialogManager dialogManager) {
        this.activity = activity;
        this.dialogManager = dialogManager;
    }

    public void show(Activity activity, List<ReciteCourse> courses, ValueConsumer<String> listener) {
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null);
        LinearLayout options = new LinearLayout(activity);
        options.setOrientation(LinearLayout.VERTICAL);
        // Rows stack from the top, so the rest of the backdrop stays tappable below them.
        options.setGravity(Gravity.TOP);
        options.setBackgroundColor(0x99000000);
        options.setOnClickListener(v -> dialog.dismiss());
        for (ReciteCourse course : courses) {
            TextView option = new TextView(this.activity);
            option.setText(course.getName());
            option.setGravity(Gravity.CENTER);
            // These are raw pixels, not dp, so row height varies with screen density.
            option.setPadding(0, 40, 0, 40);
            option.setBackgroundColor(0xFFFFFFFF);
            option.setTextColor(0xFF3C464F);
            option.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener can open the
                // next screen on a closed picker.
                dialog.dismiss();
                listener.accept(course.getPrefix());
            });
            options.addView(option, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(options);
        dialog.show();
    }
}
