/*
 * Provides a filter bar with a course button and a finish-status toggle, and reports the current
 * combination of status and subject to one listener. setData must run first, since the course
 * button does nothing until a positive course id is set. The course button opens a subject dialog,
 * created once and then reused; a pick updates the stored subject and the button's text and state.
 * The status toggle flips between 5 and -1. Both paths call the listener with the latest status
 * and subject together and log a tracking event.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.TaskSelection;

import unnamed.ContextUtils2;
import unnamed.EventTracker;

public class TaskFilterView extends LinearLayout {

    @BindView(R.id.course)
    TextView courseView;
    @BindView(R.id.arrow)
    ImageView arrowView;
    @BindView(R.id.finish_status)
    TextView finishStatusView;
    private long courseId;
    private String productType;
    private OnSelectListener listener;
    /**
     * -1 means no subject has been picked; it is also what the dialog receives as the initial
     * choice until a pick.
     */
    private long selectedSubjectId = -1;
    /**
     * -1 means the status filter is off; 5 is the only other value, set while the finish-status
     * toggle is on.
     */
    private int selectedStatus = -1;
    private TaskFilterDialog dialog;

    public TaskFilterView(Context context) {
        this(context, null);
    }

    public TaskFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.jpb_task_filter_view, this);
        ButterKnife.bind(this);
    }

    public void setData(long courseId, OnSelectListener listener, String productType) {
        this.courseId = courseId;
        this.productType = productType;
        this.listener = listener;
    }

    @OnClick(R.id.course)
    protected void onCourseClick() {
        // A course id of zero or less, including the default before setData, makes the button
        // ignore taps.
        if (courseId <= 0) {
            return;
        }
        // The dialog is built only on the first usable tap, so later taps reopen the same instance
        // with the course and subject given at that time.
        if (dialog == null) {
            Activity activity = ContextUtils2.getActivity(this);
            // Outside an FbActivity no dialog is built and the tap is ignored; a later tap tries
            // again.
            if (!(activity instanceof FbActivity)) {
                return;
            }
            FbActivity fbActivity = (FbActivity) activity;
            dialog = new TaskFilterDialog(fbActivity, courseId, selectedSubjectId, this::onSubjectSelected);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    private void onSubjectSelected(TaskSelection.Subject subject) {
        // With no listener set, a pick from the dialog changes nothing here: the subject id, text
        // and selected state all stay as they were.
        if (listener != null) {
            selectedSubjectId = subject.id;
            listener.onSelect(selectedStatus, selectedSubjectId);
            arrowView.setSelected(true);
            courseView.setSelected(true);
            courseView.setText(subject.name);
            // The tracking event is skipped only when the picked subject's id is -1.
            if (selectedSubjectId != -1) {
                EventTracker.logEvent(60010107L,
                        "product-type", productType
                );
            }
        }
    }

    @OnClick(R.id.finish_status)
    protected void onStatusClick() {
        // Each tap flips the selected state: off to on sets status 5, and the next tap sets it
        // back to -1.
        boolean selected = !finishStatusView.isSelected();
        finishStatusView.setSelected(selected);
        selectedStatus = selected ? 5 : -1;
        if (listener != null) {
            listener.onSelect(selectedStatus, selectedSubjectId);
        }
        // This event is logged on every toggle, whether or not a listener is set.
        EventTracker.logEvent(60010105L,
                "product-type", productType
        );
    }

    /**
     * Receives the status (5 or -1) and the subject id (-1 until one is picked) each time either
     * filter changes.
     */
    public interface OnSelectListener {
        void onSelect(int selectedStatus, long selectedSubjectId);
    }
}
