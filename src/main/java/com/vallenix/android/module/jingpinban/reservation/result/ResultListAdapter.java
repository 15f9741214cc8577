/*
 * Displays an array of theme intervals as a list, one row per array slot. setIntervals stores the
 * array and asks the list to redraw, getItemCount sizes the list from it, and each bound row reads
 * its slot by position. Every row uses the same holder type, which inflates its own layout and
 * binds its title and time views.
 */
package com.vallenix.android.module.jingpinban.reservation.result;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.reservation.result.data.ReservationResult;

import unnamed.JingpinbanTimeFormatter;

public class ResultListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed to setIntervals; null stands for an empty list.
     */
    private ReservationResult.ThemeInterval[] intervals;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createSelectedItem, which returns a SelectedItem, so this cast
        // holds.
        bindItem((SelectedItem) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectedItem(parent, viewType);
    }
    public SelectedItem createSelectedItem(ViewGroup parent, int viewType) {
        return new SelectedItem(parent);
    }
    public void bindItem(SelectedItem holder, int position) {
        // position stays below getItemCount, so it indexes inside the array; a null slot is passed
        // on, and the holder blanks its row.
        holder.bind(intervals[position]);
    }

    @Override
    public int getItemCount() {
        // A null array gives 0 rows, so bindItem is never reached and the array is never indexed.
        return intervals == null ? 0 : intervals.length;
    }

    public void setIntervals(ReservationResult.ThemeInterval[] intervals) {
        this.intervals = intervals;
        // Without this call the list would keep showing rows built from the previous array.
        notifyDataSetChanged();
    }

    static class SelectedItem extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.time)
        TextView time;

        public SelectedItem(ViewGroup parent) {
            // The row is inflated with attachToRoot false because RecyclerView adds the row view
            // to the parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_reservation_result_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        public void bind(ReservationResult.ThemeInterval info) {
            // Both texts are blanked first, so a reused holder never shows its earlier text.
            title.setText("");
            time.setText("");
            if (info == null) {
                return;
            }
            if (info.getTheme() != null) {
                title.setText(info.getTheme().getTitle());
            }
            // Theme and interval are checked apart, so a missing one leaves only its own text
            // blank.
            if (info.getInterval() != null) {
                time.setText(JingpinbanTimeFormatter.formatTimeRange(
                        info.getInterval().getStartTime(),
                        info.getInterval().getEndTime()));
            }
        }
    }
}
