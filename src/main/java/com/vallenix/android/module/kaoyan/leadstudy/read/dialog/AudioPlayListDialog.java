package com.vallenix.android.module.kaoyan.leadstudy.read.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.read.AudioViewManager;

import java.util.List;

import unnamed.BaseDialog;
import unnamed.DensityUtils;
import unnamed.ReadingTaskViewModel;
import unnamed.ValueConsumer;

/**
 * The lead-reading play list: the camp's reading tasks as the screen's {@link ReadingTaskViewModel} holds them, the
 * task now loaded marked (and said to be playing while the audio view manager plays), a locked task greyed. A
 * tapped task goes to the listener and the list closes.
 */
public class AudioPlayListDialog extends BaseDialog {
    private final BaseActivity activity;
    private final AudioViewManager audioViewManager;
    private final ValueConsumer<Task.LeadReadingTask> listener;

    public AudioPlayListDialog(BaseActivity activity, AudioViewManager audioViewManager,
                               ValueConsumer<Task.LeadReadingTask> listener) {
        super(activity, activity.getDialogManager(), null);
        this.activity = activity;
        this.audioViewManager = audioViewManager;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the screen made the view model (with its factory) before any list can be asked for
        ReadingTaskViewModel viewModel = ViewModelProviders.of(activity).get(ReadingTaskViewModel.class);
        List<Task.LeadReadingTask> tasks = viewModel.getTasks();
        Task.LeadReadingTask current = viewModel.getCurrentTask().getValue();

        RecyclerView list = new RecyclerView(getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(48f)));
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(DensityUtils.dpToPx(20f), 0, DensityUtils.dpToPx(20f), 0);
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Task.LeadReadingTask task = tasks.get(position);
                TextView item = (TextView) holder.itemView;
                boolean isCurrent = current != null && current.getId() == task.getId();
                item.setText(isCurrent && audioViewManager.isPlaying()
                        ? "\u25B6 " + task.getLeadReadingTitle() : task.getLeadReadingTitle());
                item.setTextColor(isCurrent ? 0xFF3C7CFC : task.getStatus() > 0 ? 0xFF3C464F : 0xFFB0B5BE);
                item.setOnClickListener(v -> {
                    dismiss();
                    listener.accept(task);
                });
            }

            @Override
            public int getItemCount() {
                return tasks.size();
            }
        });
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // the list is a sheet at the bottom; the page above it is dimmed
            dimBehind(getWindow());
        }
    }
}
