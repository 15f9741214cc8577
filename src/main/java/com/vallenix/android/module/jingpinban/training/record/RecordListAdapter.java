/*
 * Displays a flat list that mixes section titles with exercise rows. getItemViewType gives 0 for
 * String entries and 1 otherwise, onCreateViewHolder builds a TitleViewHolder or ItemViewHolder
 * from that, and onBindViewHolder checks the entry's class again before binding. Item rows report
 * taps to the listener with the ExerciseStatus at the tapped position.
 */
package com.vallenix.android.module.jingpinban.training.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.training.record.data.ExerciseRecord;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.JingpinbanTimeFormatter;

public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Strings are titles and ExerciseStatus entries are rows; this is the caller's list itself,
     * held until the next setItems.
     */
    private List<Object> items;
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(parent);
        } else {
            return new ItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // An entry that is neither String nor ExerciseStatus gets an item row that is left
        // unbound.
        if (item instanceof String) {
            ((TitleViewHolder) holder).bindTitle((String) item);
        } else if (item instanceof ExerciseRecord.ExerciseStatus) {
            ((ItemViewHolder) holder).bind((ExerciseRecord.ExerciseStatus) item);
        }
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null and the adapter shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }

    /**
     * Replaces the whole list and redraws every row; there is no per-item change tracking.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecordListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {
        void onClicked(ExerciseRecord.ExerciseStatus status);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_record_title_item, parent, false));
            // If the title layout's root is not a TextView, titleView stays null and bindTitle
            // does nothing.
            if (itemView instanceof TextView) {
                titleView = (TextView) itemView;
            }
        }

        public void bindTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Non-static so onClick can read the adapter's items and listener.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.status)
        TextView status;

        @BindView(R.id.detail)
        TextView detail;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_training_record_data_item, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(ExerciseRecord.ExerciseStatus status) {
            // A row with no exercise keeps whatever text its recycled views already show.
            if (status == null || status.getExercise() == null) {
                return;
            }
            ExerciseRecord.Exercise exercise = status.getExercise();
            title.setText(status.getTitle());
            // Correct share as a whole percent, truncated: 7 correct of 9 gives 77.7 and shows 77,
            // and a question count of 0 shows 0 instead of dividing by zero.
            int percent = exercise.getQuestionCount() > 0 ? (int) ((float) exercise.getCorrectCount() / exercise.getQuestionCount() * 100) : 0;
            String detailString = itemView.getContext().getString(R.string.jpb_training_record_data, exercise.getQuestionCount(), percent, JingpinbanTimeFormatter.formatSeconds(exercise.getElapsedSeconds()));
            detail.setText(detailString);
            if (status.isReachStandard()) {
                this.status.setText("已达标");
                this.status.setTextColor(0xFF3C7CFC);
            } else {
                this.status.setText("未达标");
                this.status.setTextColor(0xFFCFD6E1);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the click to the row's entry in the current list, or is
            // NO_POSITION while that is unknown.
            final int position = getAdapterPosition();
            // Bounds-checked lookup, so a stale or unknown position yields null and no callback.
            final Object item = position != RecyclerView.NO_POSITION && items != null && position < items.size() ? items.get(position) : null;
            if (listener != null && item instanceof ExerciseRecord.ExerciseStatus) {
                listener.onClicked((ExerciseRecord.ExerciseStatus) item);
            }
            // Reports the click to the Sensors Data SDK whether or not the listener was called.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
