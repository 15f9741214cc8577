/*
 * Shows schedule options as pager items, each holding a cards-per-day value, next to the number of
 * days needed to cover totalDays at that rate. totalDays has to be set before items are drawn.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.zhaojiao.kpxx.R;

public class SchedulePagerAdapter extends BaseItemAdapter<Integer> {
    public int totalDays;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled view when one is passed and inflates only when none is.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zjkpxx_schedule_set_pager_item, viewGroup, false);
        }
        // Each entry divides totalDays, so it must be nonzero; for example totalDays 30 at 7 per
        // day gives 4 remainder 2, hence 5 days, while 28 gives exactly 4.
        Integer cardsPerDay = items.get(position);
        // division rounded up
        int dayCount = this.totalDays % cardsPerDay.intValue() == 0 ? this.totalDays / cardsPerDay.intValue() : (this.totalDays / cardsPerDay.intValue()) + 1;
        ((TextView) view.findViewById(R.id.viewCardNum)).setText(String.valueOf(cardsPerDay));
        ((TextView) view.findViewById(R.id.viewDayNum)).setText(String.valueOf(dayCount));
        return view;
    }

    /**
     * Looks the two labels up on whatever view is passed; true shows both, false removes both from
     * layout with GONE.
     */
    public void setLabelsVisible(boolean visible, View view) {
        if (visible) {
            ((TextView) view.findViewById(R.id.viewCardLabel)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.viewDayLabel)).setVisibility(View.VISIBLE);
            return;
        }
        ((TextView) view.findViewById(R.id.viewCardLabel)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.viewDayLabel)).setVisibility(View.GONE);
    }
}
