/*
 * bind swaps in one day's times and redraws every row. Each holder keeps the time it shows, so a
 * tap and setSelected act on that same object. Selection is stored on the time itself, so a
 * recycled row redraws its state from the data. The listener decides which holders to select or
 * clear.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.data.DayInterval;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The lesson times of one reservation day. A tap hands the time and its holder to the select
 * listener, which decides whether the holder turns selected; without a listener the times only
 * show.
 */
public class IntervalAdapter extends RecyclerView.Adapter<IntervalAdapter.IntervalViewHolder> {

    public interface SelectListener {
        void onIntervalSelect(DayInterval.Interval interval, IntervalViewHolder holder);
    }

    /**
     * Starts empty, so the list has no rows before bind.
     */
    private DayInterval.Interval[] intervals = new DayInterval.Interval[0];
    private SelectListener selectListener;

    /**
     * Reaches rows only when they are next bound; setting it does not redraw them.
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void bind(DayInterval dayInterval) {
        // The array getIntervals returns is kept as the adapter's data; null means no rows.
        intervals = dayInterval.getIntervals() != null ? dayInterval.getIntervals() : new DayInterval.Interval[0];
        notifyDataSetChanged();
    }

    @Override
    public IntervalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IntervalViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(IntervalViewHolder holder, int position) {
        holder.bind(intervals[position], selectListener);
    }

    @Override
    public int getItemCount() {
        return intervals.length;
    }

    public static class IntervalViewHolder extends RecyclerView.ViewHolder {
        private DayInterval.Interval interval;

        IntervalViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_interval_item, parent, false));
        }

        void bind(DayInterval.Interval interval, SelectListener listener) {
            this.interval = interval;
            // Two times joined by a hyphen, each formatted with the HH:mm pattern.
            String text = TimeFormatter5.format(interval.getStartTime(), "HH:mm") + "-"
                    + TimeFormatter5.format(interval.getEndTime(), "HH:mm");
            // A limited time shows the places left.
            if (interval.isHasLimit()) {
                text += "\n剩余" + interval.getRestCount() + "个名额";
            }
            ((TextView) itemView).setText(text);
            // Set on every bind, so a recycled view drops the previous row's state.
            itemView.setSelected(interval.isSelect());
            // Clearing the click listener when none is set stops a recycled view from firing an
            // old one.
            itemView.setOnClickListener(listener == null ? null : v -> onClick(listener, v));
        }

        private void onClick(SelectListener listener, View v) {
            listener.onIntervalSelect(interval, this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /** Marks the time chosen or not, on the data and on the view. */
        public void setSelected(boolean selected) {
            // Writes to the data as well as to the view, so the choice survives rebinding.
            interval.setSelect(selected);
            itemView.setSelected(selected);
        }
    }
}
