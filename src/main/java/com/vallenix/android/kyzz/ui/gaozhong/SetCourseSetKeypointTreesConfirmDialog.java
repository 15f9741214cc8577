/*
 * Shows a confirmation dialog that lists the chosen courses in two columns. newBundle serialises
 * the course array to JSON under "course", and initView parses it back and adds one single-line,
 * end-ellipsized TextView per course. Confirming runs the base class's positive handling first. It
 * then sends a DialogButtonClickIntent for this dialog synchronously over the local broadcast
 * channel.
 */
package com.vallenix.android.kyzz.ui.gaozhong;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.fragment.base.BaseCommonDialogFragment;

public class SetCourseSetKeypointTreesConfirmDialog extends BaseCommonDialogFragment {
    @Override
    protected void initView(Dialog dialog) {
        ViewGroup left = (ViewGroup) dialog.findViewById(R.id.container_left);
        ViewGroup right = (ViewGroup) dialog.findViewById(R.id.container_right);

        String json = getArguments().getString("course");
        CourseWithConfig[] courses = JsonMapper.jsonToArray(json, CourseWithConfig[].class);
        // Courses alternate between the columns by index. With five courses, indexes 0, 2 and 4 go
        // left and 1 and 3 go right, so the left column is never shorter than the right.
        for (int i = 0; i < courses.length; i++) {
            TextView textView = newCourse(courses[i]);
            if (i % 2 == 0) {
                left.addView(textView);
            } else {
                right.addView(textView);
            }
        }
    }

    private TextView newCourse(CourseWithConfig course) {
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A course named "A" with description "B" is shown as "A(B)".
        textView.setText(String.format("%s(%s)", course.getName(), course.getDesc()));
        UIUtils.setTextSizeById(textView, R.dimen.text_large);
        textView.setTextColor(getResources().getColor(R.color.text_content));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    @Override
    protected String getPositiveButtonLabel() {
        return "确认";
    }

    @Override
    protected String getNegativeButtonLabel() {
        return "返回修改";
    }

    @Override
    protected void onPositiveButtonClick() {
        // The base handling runs before the broadcast, so listeners receive the intent after it.
        super.onPositiveButtonClick();
        DialogButtonClickIntent intent = new DialogButtonClickIntent(this);
        mContextDelegate.sendLocalBroadcastSync(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_course_set_keypoint_trees_confirm_dialog;
    }

    public static Bundle newBundle(CourseWithConfig[] courses) {
        Bundle args = new Bundle();
        args.putString("course", JsonMapper.arrayToJson(courses));
        return args;
    }
}
