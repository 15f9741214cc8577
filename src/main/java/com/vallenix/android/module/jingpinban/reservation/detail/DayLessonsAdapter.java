/*
 * Shows one row per reservation day, each with a formatted date, an optional limit hint and a
 * horizontal strip of time slots. Each row owns its own IntervalAdapter, and the select listener
 * given to this adapter is passed to every strip, so a tap on a slot goes straight to that
 * listener. The day array is held as given and swapped wholesale by setIntervals, which redraws
 * everything.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.data.DayInterval;

import unnamed.DimenUtils;
import unnamed.IntervalAdapter;
import unnamed.TimeFormatter5;

public class DayLessonsAdapter extends RecyclerView.Adapter<DayLessonsAdapter.DayLessonViewHolder> {
    private DayInterval[] intervals;
    private IntervalAdapter.SelectListener selectListener;

    @Override
    public DayLessonsAdapter.DayLessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is read only when a holder is created, so setSelectListener must run before
        // the list is first laid out. Holders created earlier keep the listener they were built
        // with.
        return new DayLessonViewHolder(parent, selectListener);
    }

    @Override
    public void onBindViewHolder(DayLessonsAdapter.DayLessonViewHolder holder, int position) {
        holder.bind(intervals[position]);
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so the adapter can be attached before any data
        // arrives.
        return intervals == null ? 0 : intervals.length;
    }

    public void setIntervals(DayInterval[] intervals) {
        this.intervals = intervals;
        notifyDataSetChanged();
    }

    /**
     * Returns this so it can be chained. It does not change holders that already exist.
     */
    public DayLessonsAdapter setSelectListener(IntervalAdapter.SelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    static class DayLessonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.day_title)
        TextView title;
        @BindView(R.id.limit_hint)
        TextView hint;
        @BindView(R.id.lesson_list)
        RecyclerView recyclerView;
        private IntervalAdapter intervalAdapter;
        private DayInterval interval;

        /**
         * Sets up the nested slot strip once per holder rather than on each bind. Recycled rows
         * reuse the same IntervalAdapter and only rebind its data.
         */
        public DayLessonViewHolder(ViewGroup parent, IntervalAdapter.SelectListener selectListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_day_lessons_item, parent, false));
            ButterKnife.bind(this, itemView);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Computed once per decoration instance. Every slot except the first gets this gap
                // on its left, so a day with 3 slots has 2 gaps of 13dp each.
                int offset = DimenUtils.dp(13);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    if (position != 0) {
                        outRect.left = offset;
                    }
                }
            });
            intervalAdapter = new IntervalAdapter();
            intervalAdapter.setSelectListener(selectListener);
            recyclerView.setAdapter(intervalAdapter);
        }

        public void bind(DayInterval interval) {
            this.interval = interval;
            // The day is stored before the null check. A null day leaves the views showing
            // whatever they held from an earlier bind.
            if (interval == null) return;
            title.setText(TimeFormatter5.formatDay(interval.getDayTime()));
            // The hint view is toggled on each bind because holders are recycled. Without the GONE
            // branch, a day with no hint would show a hint from an earlier day.
            if (interval.getLessonSelectHint() == null) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setVisibility(View.VISIBLE);
                hint.setText(interval.getLessonSelectHint());
            }

            // Passes the whole day to the nested adapter, which supplies the slots for the
            // horizontal strip.
            intervalAdapter.bind(interval);
        }
    }
}
