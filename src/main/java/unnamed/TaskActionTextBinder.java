/*
 * Sets an action label from the task's status name and colours it by status, hiding the label when
 * there is no name.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;

public class TaskActionTextBinder {
    public static void bindActionText(TextView textView, Task task) {
        // A null or empty status name hides the label, so a reused view does not keep an old one.
        if (!TextUtils.isEmpty(task.getStatusShowName())) {
            textView.setText(task.getStatusShowName());
            // STATUS_FINISHED gets the finished colour. Every other status gets blue.
            if (task.getStatus() == Task.STATUS_FINISHED) {
                textView.setTextColor(textView.getResources().getColor(R.color.jpb_lecture_action_text_finished));
            } else {
                textView.setTextColor(textView.getResources().getColor(R.color.fb_blue));
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
