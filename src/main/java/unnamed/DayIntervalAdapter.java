/*
 * Lists a reservation's days: each row shows the day's formatted title and holds its own
 * horizontal RecyclerView of that day's lesson times. setIntervals swaps the whole array and
 * redraws. Each row's nested adapter is made once, when the row is created, and is rebound with
 * the row's day on every bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.data.DayInterval;

/**
 * The confirmed days of a reservation, each with its lesson times; nothing is selectable.
 */
public class DayIntervalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DayInterval[] dayIntervals = new DayInterval[0];

    public void setIntervals(DayInterval[] dayIntervals) {
        // Null becomes an empty array, so getItemCount and onBindViewHolder never read a null.
        this.dayIntervals = dayIntervals != null ? dayIntervals : new DayInterval[0];
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_day_lessons_item, parent, false);
        RecyclerView lessons = view.findViewById(R.id.lesson_list);
        lessons.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Made once per row; recycled rows keep it, and onBindViewHolder only rebinds it.
        lessons.setAdapter(new IntervalAdapter());
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayInterval dayInterval = dayIntervals[position];
        ((TextView) holder.itemView.findViewById(R.id.day_title)).setText(TimeFormatter5.formatDay(dayInterval.getDayTime()));
        holder.itemView.findViewById(R.id.limit_hint).setVisibility(View.GONE);
        RecyclerView lessons = holder.itemView.findViewById(R.id.lesson_list);
        ((IntervalAdapter) lessons.getAdapter()).bind(dayInterval);
    }

    @Override
    public int getItemCount() {
        return dayIntervals.length;
    }
}
