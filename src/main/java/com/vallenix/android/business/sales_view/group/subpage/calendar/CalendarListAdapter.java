/*
 * RecyclerView adapter for a study-calendar list that mixes three kinds of rows in one list: a
 * date-range header (Pair of start and end timestamps), section titles (String) and daily task
 * sets (Syllabus.TaskSet). getItemViewType maps each element's runtime class to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder dispatches on holder class
 * and casts the element to the type that holder expects. The caller chooses the element order with
 * setItems, and each change redraws the whole list.
 */
package com.vallenix.android.business.sales_view.group.subpage.calendar;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.pay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.TimeFormatter5;

public class CalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Element classes must match the view-type rules: any element that is neither a Pair nor a
     * String is cast to TaskSet on bind, so other types throw ClassCastException.
     */
    private List<Object> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new DateRangeViewHolder(parent);
            case 1:
                return new TitleViewHolder(parent);
            default:
                return new ItemViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((String) items.get(position));
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((Syllabus.TaskSet) items.get(position));
        } else if (holder instanceof DateRangeViewHolder) {
            ((DateRangeViewHolder) holder).bind((Pair<Long, Long>) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder are not called
        // before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Pair) {
            return 0;
        }

        if (items.get(position) instanceof String) {
            return 1;
        }

        // Every element that is neither a Pair nor a String gets the task row type.
        return 2;
    }

    /**
     * The list reference is stored as given, so later changes to it by the caller show up only
     * after another notify call.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.date)
        TextView data;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.progress)
        TextView progress;
        /**
         * Captured once from the layout so recycled rows can reset the date colour after the blue
         * today highlight.
         */
        private ColorStateList defaultDataColors;

        public ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sales_study_calendar_list_item, parent, false));
            ButterKnife.bind(this, itemView);
            defaultDataColors = data.getTextColors();
        }

        public void bind(Syllabus.TaskSet taskSet) {
            if (taskSet == null) {
                return;
            }

            data.setText(formatSlashDate(taskSet.getDayTime()));
            name.setText(taskSet.getTitle());
            // Clears any check icon left on a recycled row, since only the completed branch sets
            // it again.
            progress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            data.setTextColor(defaultDataColors);

            // Three states follow from the counts: totalCount 0 or less gives faded normal text
            // with no progress; for example finish 3 of 5 gives bold text with "3/5"; finish 5 of
            // 5 gives a check icon instead of text.
            if (taskSet.getTotalCount() <= 0) {
                name.setTextColor(0x99636e92);
                setBold(data, false);
                setBold(name, false);
                progress.setText(null);
            } else if (taskSet.getFinishCount() < taskSet.getTotalCount()) {
                name.setTextColor(0xff636e92);
                setBold(data, true);
                setBold(name, true);

                progress.setText(String.format("%s/%s", taskSet.getFinishCount(), taskSet.getTotalCount()));
            } else {
                name.setTextColor(0xff636e92);
                // Has the same effect as setBold(name, true) but without its null check on the
                // paint.
                name.getPaint().setFakeBoldText(true);
                setBold(data, true);

                progress.setText(null);
                progress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sales_correct_icon, 0);
            }

            // Today's row overrides the state colours after they are set, so a completed row for
            // today still shows its check icon but with blue bold text.
            boolean isToday = TimeFormatter5.isSameDay(System.currentTimeMillis(), taskSet.getDayTime());
            if (isToday) {
                setBold(data, true);
                setBold(name, true);
                data.setTextColor(0xff3c7cfc);
                name.setTextColor(0xff3c7cfc);
            }
        }

        private void setBold(TextView text, boolean bold) {
            TextPaint paint = text.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(bold);
            }
        }
    }

    static class DateRangeViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateRangeView;

        public DateRangeViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sales_study_calendar_list_date_item, parent, false));

            dateRangeView = itemView.findViewById(R.id.date_range);
        }

        public void bind(Pair<Long, Long> dateRange) {
            // For example, a start on March 1 and an end on March 31 give "学习时间 3月1日-3月31日", using
            // the device's default time zone.
            dateRangeView.setText(String.format("学习时间 %s-%s",
                    formatChineseDate(dateRange.first),
                    formatChineseDate(dateRange.second)
            ));
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.sales_study_calendar_list_title, parent, false));

            titleView = (TextView) itemView;
        }

        public void bind(String title) {
            titleView.setText(title);
        }
    }

    /**
     * Each call builds its own SimpleDateFormat, so no formatter state is shared between callers
     * or threads.
     */
    public static String formatChineseDate(long ts) {
        SimpleDateFormat format = new SimpleDateFormat("M月d日", Locale.getDefault());
        return format.format(new Date(ts));
    }

    /**
     * For example, a timestamp on March 5 formats as "03/05", with month and day padded to two
     * digits.
     */
    public static String formatSlashDate(long ts) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        return format.format(new Date(ts));
    }
}
