/*
 * Renders a study-calendar phase as one flat list that holds three kinds of rows: a date-range
 * header, subject titles and per-day task sets. The kind of each row is decided by the Java type
 * of its item, not by a separate type field. onCreateViewHolder and onBindViewHolder choose the
 * holder and the cast from that kind. Task rows report taps to the click listener captured when
 * each holder is created.
 */
package com.vallenix.android.module.jingpinban.home.calendar;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.home.data.Syllabus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.JingpinbanTimeFormatter;
import unnamed.TimeFormatter5;

public class CalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes: getItemViewType maps a Pair to DATE_RANGE, a String to TITLE and anything
     * else to TASK.
     */
    private static final int DATE_RANGE = 0;
    private static final int TITLE = 1;
    private static final int TASK = 2;

    /**
     * Mixed, untyped list set by setItems; null counts as empty.
     */
    private List<Object> items;
    private OnTaskClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE:
                return new TitleViewHolder(parent);
            case DATE_RANGE:
                return new DateRangeViewHolder(parent);
        }
        // TASK and any unrecognised code fall through to a task row.
        return new ItemViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bind((String) items.get(position));
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.bind((Syllabus.TaskSet) items.get(position));
        } else if (holder instanceof DateRangeViewHolder) {
            DateRangeViewHolder viewHolder = (DateRangeViewHolder) holder;
            // The cast is unchecked; a Pair whose parts are not Long fails only when bindRange
            // reads them.
            viewHolder.bindRange((Pair<Long, Long>) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so items is non-null whenever this is
        // reached.
        if (items.get(position) instanceof Pair) {
            return DATE_RANGE;
        } else if (items.get(position) instanceof String) {
            return TITLE;
        } else {
            return TASK;
        }
    }

    /**
     * Keeps the caller's list by reference and redraws every row; later changes to that list
     * appear only after another notify.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are created, because each ItemViewHolder copies the listener in
     * its constructor. It returns this so calls can be chained.
     */
    public CalendarListAdapter setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
        return this;
    }

    static class DateRangeViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateRangeText;

        public DateRangeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_study_calendar_list_date_item, parent, false));
            dateRangeText = itemView.findViewById(R.id.date_range);
        }

        public void bindRange(Pair<Long, Long> range) {
            // Both ends use the same date formatter and are joined by a hyphen after a fixed
            // label.
            dateRangeText.setText("学习时间 " + JingpinbanTimeFormatter.formatChineseDate(range.first) + "-" + JingpinbanTimeFormatter.formatChineseDate(range.second));
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;

        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_study_calendar_list_title, parent, false));
            titleText = (TextView) itemView;
        }

        public void bind(String title) {
            titleText.setText(title);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView data;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.progress)
        TextView progress;

        private Syllabus.TaskSet taskSet;
        private OnTaskClickListener listener;
        private ColorStateList defaultDataColors;

        public ItemViewHolder(ViewGroup parent, OnTaskClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_study_calendar_list_item, parent, false));
            ButterKnife.bind(this, itemView);
            // Captured before any bind changes the colour, so bind can restore the layout's colour
            // on a recycled row.
            defaultDataColors = data.getTextColors();
            this.listener = listener;
            itemView.setOnClickListener(v -> onItemClick(listener, v));
        }

        private void onItemClick(OnTaskClickListener listener, View v) {
            if (listener != null) {
                listener.onClick(taskSet);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void bind(Syllabus.TaskSet taskSet) {
            // A null item returns early and leaves whatever the recycled row showed before.
            if (taskSet == null) {
                return;
            }
            this.taskSet = taskSet;
            data.setText(JingpinbanTimeFormatter.formatSlashDate(taskSet.getDayTime()));
            name.setText(taskSet.getTitle());
            // The drawable and date colour are reset first, because a recycled row may still show
            // a tick or today's blue from a previous item.
            progress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            data.setTextColor(defaultDataColors);
            // There are three states by count. No tasks gives a faded name and no progress text.
            // An unfinished day, for example 2 of 5, shows bold text and "2/5". A finished day
            // shows a tick icon in place of the text.
            if (taskSet.getTotalCount() <= 0) {
                // The 0x99 alpha makes this the same colour as the other states at about 60%
                // opacity.
                name.setTextColor(0x99636E92);
                setBold(data, false);
                setBold(name, false);
                progress.setText(null);
            } else if (taskSet.getFinishCount() < taskSet.getTotalCount()) {
                name.setTextColor(0xFF636E92);
                setBold(data, true);
                setBold(name, true);
                progress.setText(taskSet.getFinishCount() + "/" + taskSet.getTotalCount());
            } else {
                name.setTextColor(0xFF636E92);
                name.getPaint().setFakeBoldText(true);
                setBold(data, true);
                progress.setText(null);
                progress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jpb_correct_icon, 0);
            }

            // Today's row overrides the state styling with a bold blue date and name, whatever its
            // counts.
            if (TimeFormatter5.isSameDay(System.currentTimeMillis(), taskSet.getDayTime())) {
                setBold(data, true);
                setBold(name, true);
                data.setTextColor(0xFF3C7CFC);
                name.setTextColor(0xFF3C7CFC);
            }
        }

        private void setBold(TextView data, boolean bold) {
            TextPaint paint = data.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(bold);
            }
        }
    }

    public interface OnTaskClickListener {
        void onClick(Syllabus.TaskSet taskSet);
    }
}
