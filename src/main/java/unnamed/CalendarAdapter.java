/*
 * Fills a RecyclerView from the day list of a LeadStudyCalendar. setCalendar replaces the days and
 * the selectable flag, and setSelectedDay moves the mark; both redraw every cell.
 * onCreateViewHolder builds each cell in code as a fixed-size pair of text views. onBindViewHolder
 * fills and colours them from the day's status and the selected day. A tap passes the day's
 * getDay() value to the listener.
 */
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.detail.calendar.data.LeadStudyCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * The lead-study calendar strip: a column a day (its weekday over its date), the chosen day marked, days done in
 * green, days not open or without tasks greyed. A tapped day goes to the listener while days may be chosen.
 */
public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the tapped day's getDay() value, the same kind of value setSelectedDay takes. The
     * adapter does not move the mark itself; the caller must call setSelectedDay.
     */
    private final ValueConsumer<Integer> dayListener;
    private final List<LeadStudyCalendar.CalendarDay> days = new ArrayList<>();
    /**
     * Null means no day is marked. It is compared with each day's getDay() when a cell is bound.
     */
    private Integer selectedDay;
    /**
     * Read when a tap happens, not when the cell is bound, so a later setCalendar call changes
     * what cells already on screen do.
     */
    private boolean canSelect;

    public CalendarAdapter(ValueConsumer<Integer> dayListener) {
        this.dayListener = dayListener;
    }

    public void setSelectedDay(Integer day) {
        selectedDay = day;
        // Every cell is rebound because the positions of the old and new marked days are not
        // tracked.
        notifyDataSetChanged();
    }

    public void setCalendar(LeadStudyCalendar calendar, boolean canSelect) {
        // The calendar itself must not be null; a null day list leaves the strip empty.
        days.clear();
        if (calendar.getCalendar() != null) {
            days.addAll(calendar.getCalendar());
        }
        this.canSelect = canSelect;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dpToPx(52f), DensityUtils.dpToPx(64f)));
        // Exactly two children are added. onBindViewHolder reads them by index, 0 as the weekday
        // and 1 as the date, so their order must stay.
        for (int i = 0; i < 2; i++) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            item.addView(text);
        }
        // ViewHolder is abstract, hence the empty anonymous subclass. The text views are found by
        // child index, not kept in fields.
        return new RecyclerView.ViewHolder(item) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeadStudyCalendar.CalendarDay day = days.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        TextView week = (TextView) item.getChildAt(0);
        TextView date = (TextView) item.getChildAt(1);
        week.setText(day.getWeek());
        // day is yyyyMMdd (the key tasks are matched by); the cell shows the day of the month
        date.setText(String.valueOf(day.getDay() % 100));
        // selectedDay is checked for null before it is compared with the day's value.
        boolean selected = selectedDay != null && selectedDay == day.getDay();
        // Selection is checked before status, so a marked day always takes the selected colour
        // whatever its status. Otherwise, any status at or above STATUS_OPEN_PASSED gets one
        // colour and exactly STATUS_OPEN_NOT_PASSED another. Every other status falls to the last
        // colour.
        int color = selected ? 0xFFFFFFFF
                : day.getStatus() >= LeadStudyCalendar.CalendarDay.STATUS_OPEN_PASSED ? 0xFF00C885
                : day.getStatus() == LeadStudyCalendar.CalendarDay.STATUS_OPEN_NOT_PASSED ? 0xFF3C464F : 0xFFB0B5BE;
        week.setTextColor(color);
        date.setTextColor(color);
        // Unmarked cells are given a fully transparent background, so a recycled cell loses a mark
        // it showed before.
        item.setBackgroundColor(selected ? 0xFF3C7CFC : 0x00000000);
        // Set on each bind, replacing the recycled cell's listener, so the tap reports the day now
        // in this cell.
        item.setOnClickListener(v -> {
            if (canSelect) {
                dayListener.accept(day.getDay());
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
