/*
 * Binds each day to a DateViewHolder and gives it onSelected to call. onSelected clears the
 * selected flag on every other day, redraws the whole list, and then tells the outer callback
 * which day was chosen.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.reservation.date.Date;
import com.vallenix.android.one_to_one.reservation.date.DateViewHolder;

import java.util.List;

/**
 * The days of the booking calendar. Only one day is chosen at a time: choosing a day clears the
 * others before the callback hears of it.
 */
public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
    private final List<Date> dates;
    private final Callback2<Date, Void> onDateSelected;

    public DateAdapter(List<Date> dates, Callback2<Date, Void> onDateSelected) {
        this.dates = dates;
        this.onDateSelected = onDateSelected;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        // The holder gets this adapter's method, not the outer callback, so the other days are
        // cleared first.
        holder.bind(dates.get(position), this::onSelected);
    }

    private Void onSelected(Date selected) {
        for (Date date : dates) {
            // Dates are compared by identity; the chosen day's own flag is left as it is.
            if (date != selected) {
                date.setSelected(false);
            }
        }
        // Every row is redrawn, because any earlier chosen day may lose its mark.
        notifyDataSetChanged();
        if (onDateSelected != null) {
            onDateSelected.apply(selected);
        }
        // Callback2 expects a value back, so null is returned.
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list shows no days.
        return dates == null ? 0 : dates.size();
    }
}
