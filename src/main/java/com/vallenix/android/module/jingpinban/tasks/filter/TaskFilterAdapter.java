/*
 * Shows course subjects as selectable rows and tracks a single selected row by its list index. The
 * constructor turns the pre-chosen subject id into an index, each bound row compares its own index
 * with it to style itself, and a tap moves the selection, redraws every row and passes the tapped
 * subject to the listener. The selection lives only in this adapter, shared by all of its view
 * holders.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.TaskSelection;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class TaskFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TaskSelection.Subject> subjects;
    ValueConsumer<TaskSelection.Subject> listener;
    /**
     * The constructor always replaces this -1 with a real index, so every row is compared against
     * a value of at least 0.
     */
    private int selectedIndex = -1;

    public TaskFilterAdapter(List<TaskSelection.Subject> subjects, long selectedTransSubjectIds, ValueConsumer<TaskSelection.Subject> listener) {
        this.subjects = subjects;
        this.listener = listener;
        selectedIndex = findPosition(selectedTransSubjectIds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectSubjectViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectSubjectViewHolder viewHolder = (SelectSubjectViewHolder) holder;
        viewHolder.bind(subjects.get(position));
    }

    @Override
    public int getItemCount() {
        return this.subjects.size();
    }

    /**
     * Scans in list order and returns the index of the first subject whose id matches. With no
     * match, or an empty list, it returns 0, so, for example, an id of -1 marks the first subject
     * as selected.
     */
    private int findPosition(long transSubjectId) {
        for (TaskSelection.Subject subject : subjects) {
            if (subject.id == transSubjectId) {
                return subjects.indexOf(subject);
            }
        }
        return 0;
    }

    public class SelectSubjectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.title_container)
        View titleContainer;

        public SelectSubjectViewHolder(ViewGroup parent) {
            super(ViewUtils.inflateView(parent, R.layout.jpb_task_filter_item, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(TaskSelection.Subject subject) {
            // The index is read from the list rather than from the adapter position and is
            // captured by the click lambda below, so the tap handler uses the index taken at bind
            // time.
            int index = subjects.indexOf(subject);
            title.setText(subject.name);
            titleContainer.setOnClickListener(view -> onItemClick(index, subject, view));
            boolean selected = selectedIndex == index;
            title.setSelected(selected);
            // The selected row gets a bolded title through its paint, on top of the selected state
            // used by the row's styling.
            title.getPaint().setFakeBoldText(selected);
            titleContainer.setSelected(selected);
        }

        private void onItemClick(int index, TaskSelection.Subject subject, View view) {
            selectedIndex = index;
            // A full refresh is needed because both the old and the new selected rows must be
            // rebound to update their highlight.
            notifyDataSetChanged();
            if (listener != null) {
                listener.accept(subject);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
