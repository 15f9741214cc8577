/*
 * Shows a dialog listing the subjects of one course in a three-column grid and reports the one the
 * user picks. On creation it inflates and binds its layout, shows a progress indicator and
 * requests the course's task selection. When data arrives it hides the indicator and fills the
 * grid through an adapter whose rows call back into the dialog; a pick is forwarded to the
 * caller's listener and closes the dialog. A tap on the dialog's root also closes it, and a failed
 * request only hides the indicator.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.common.TaskSelection;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.ValueConsumer;

public class TaskFilterDialog extends BaseDialog {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.cover)
    View cover;
    /**
     * The course id and initial subject id are fixed by the constructor; the list request and the
     * adapter's starting selection both use them.
     */
    private FbActivity activity;
    private long courseId;
    private long selectedSubjectId;
    private ValueConsumer<TaskSelection.Subject> listener;

    public TaskFilterDialog(FbActivity activity, long courseId, long selectedSubjectId, ValueConsumer<TaskSelection.Subject> listener) {
        super(activity, activity.getDialogManager(), null);
        this.activity = activity;
        this.courseId = courseId;
        this.selectedSubjectId = selectedSubjectId;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jpb_task_filter_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // The progress indicator is shown before the request starts and is hidden in both the data
        // and error paths below.
        activity.getDialogManager().showProgress(activity, "");
        JPBKeApi.getApi().getTaskSelection(courseId).subscribe(new ApiObserverNew<BaseRsp<TaskSelection>>(activity) {
            @Override
            public void onData(BaseRsp<TaskSelection> rsp) {
                activity.getDialogManager().dismissProgress();
                // The subject id passed in becomes the adapter's highlighted row; if no subject
                // has that id, the first row is highlighted.
                TaskFilterAdapter adapter = new TaskFilterAdapter(
                        rsp.getData().subjects,
                        selectedSubjectId,
                        this::onSubjectPicked
                );
                // Three columns per row, so, for example, seven subjects fill two full rows and
                // one row with a single cell.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                recyclerView.setAdapter(adapter);
            }

            private void onSubjectPicked(TaskSelection.Subject subject) {
                // Without a caller listener, a pick only moves the highlight and the dialog stays
                // open.
                if (TaskFilterDialog.this.listener != null) {
                    TaskFilterDialog.this.listener.accept(subject);
                    TaskFilterDialog.this.dismiss();
                }
            }

            @Override
            public void handleError(Throwable e) {
                // The default error handling runs first, then the progress indicator is removed so
                // it does not stay on screen.
                super.handleError(e);
                activity.getDialogManager().dismissProgress();
            }
        });
        // Taps on the root that no child consumes close the dialog; subject rows have their own
        // click handlers.
        view.setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
