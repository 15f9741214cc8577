/*
 * Binds teacher review steps on top of the lockable step frame. When the step is unlocked,
 * content_container shows the review text, with the summary line first when there is one. The text
 * is shown in full for STATUS_OPEN_PASSED, and is otherwise cut to three lines with an expand
 * control. Expanding shows everything and reports the step through the callback only for
 * STATUS_OPEN_NOT_PASSED. Locked steps hide the container.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class TeacherStepViewHolder extends LockableStepViewHolder {

    public TeacherStepViewHolder(@NonNull ViewGroup parent) {
        super(parent);
    }


    @Override
    protected void bindContent(CampSummary summary, CampReportStep step, Callback2<CampReportStep, Boolean> callback) {
        super.bindContent(summary, step, callback);
        View itemView = this.itemView;
        bindTeacherGroup(step, callback, itemView.findViewById(R.id.content_container));
    }

    private static void bindTeacherGroup(CampReportStep step, Callback2<CampReportStep, Boolean> callback, ViewGroup parent) {
        // Only teacher review steps get the extra content. Other types keep just the common frame.
        if (step.getType() != CampReportStep.TYPE_TEACHER_REVIEW) {
            return;
        }
        parent.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (step.isUnLocked()) {
            bindReview(step, callback, parent);
        }

    }

    private static void bindReview(CampReportStep step, Callback2<CampReportStep, Boolean> callback, ViewGroup parent) {
        // Inflate the review view only on the first bind, and reuse it afterwards.
        if (parent.getChildCount() == 0) {
            View childView = StepViewFactory.createStepView(step, parent);
            parent.addView(childView);
        }
        // The cast assumes that every teacher review step is a TeacherStep.
        CampReportStep.TeacherStep teacherStep = (CampReportStep.TeacherStep) step;
        TextView reviewView = parent.findViewById(R.id.review);
        View expandGroup = parent.findViewById(R.id.expand_group);
        if (step.isUnLocked()) {
            reviewView.setVisibility(View.VISIBLE);
            expandGroup.setVisibility(View.VISIBLE);
        } else {
            reviewView.setVisibility(View.GONE);
            expandGroup.setVisibility(View.GONE);
            return;
        }
        // An empty summary shows only the review. Otherwise the summary, a newline and then the
        // review are joined.
        String summary = teacherStep.getSummary();
        if (CollectionUtils2.isEmpty(summary)) {
            reviewView.setText(teacherStep.getReview());
        } else {
            reviewView.setText(summary.concat("\n").concat(teacherStep.getReview()));
        }
        // The expanded state is recalculated from the status on every bind. STATUS_OPEN_PASSED shows the
        // full text. Any other status collapses to three lines, which undoes a manual expand.
        teacherStep.setExpand(step.getStatus() == CampReportStep.STATUS_OPEN_PASSED);
        if (teacherStep.isExpand()) {
            expandGroup.setVisibility(View.GONE);
            reviewView.setMaxLines(Integer.MAX_VALUE);
        } else {
            expandGroup.setVisibility(View.VISIBLE);
            reviewView.setMaxLines(3);
            // The listener is set again on every collapsed bind. The callback's result is not
            // used.
            parent.findViewById(R.id.expand).setOnClickListener(view -> {
                teacherStep.setExpand(true);
                expandGroup.setVisibility(View.GONE);
                reviewView.setMaxLines(Integer.MAX_VALUE);
                if (step.getStatus() == CampReportStep.STATUS_OPEN_NOT_PASSED) {
                    callback.apply(step);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

    }

}
