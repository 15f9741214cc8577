/*
 * Adapter for a horizontal strip of formatted period start times with single selection. Tapping a
 * tab forwards its index to the OnPeriodClickListener and then highlights only that tab. The
 * choice is kept in selectedPosition so rebinding restores it. Every created holder is kept in
 * viewHolders so resetSelection can clear highlights on views that are not currently bound.
 * setPeriodTimes does not notify, so callers refresh afterwards.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主页-课程表-列表顶部tab的adapter
 */

public class PeriodTimeAdapter extends RecyclerView.Adapter {
    public interface OnPeriodClickListener {
        void onClick(int index);
    }
    private List<Long> periodTimes = Collections.emptyList();
    private OnPeriodClickListener clickListener;
    private List<PeriodTimeViewHolder> viewHolders = new ArrayList<>();
    /**
     * NO_POSITION means no tab is highlighted; otherwise this matches one adapter position in
     * bindPeriodTime.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public class PeriodTimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public PeriodTimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.period_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPeriodTime((PeriodTimeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePeriodViewHolder(parent, viewType);
    }

    public void setOnPeriodClickListener(OnPeriodClickListener l) {
        clickListener = l;
    }

    public void setPeriodTimes(List<Long> times) {
        periodTimes = times;
    }

    //重置所有时间选项为默认
    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        for (PeriodTimeViewHolder viewHolder : viewHolders) {
            viewHolder.timeText.setSelected(false);
            viewHolder.timeText.setBackgroundResource(0);
        }
    }

    public PeriodTimeViewHolder inflatePeriodViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_episode_today_period_time, parent, false);
        PeriodTimeViewHolder periodTimeViewHolder = new PeriodTimeViewHolder(itemView);
        if (!viewHolders.contains(periodTimeViewHolder)) {
            viewHolders.add(periodTimeViewHolder);
        }
        return periodTimeViewHolder;
    }

    public void bindPeriodTime(PeriodTimeViewHolder holder, int position) {
        holder.timeText.setText(DateFormatter.formatTime(periodTimes.get(position)));
        // Selected state and background are set on every bind, because a recycled view may still
        // carry the highlight from another position.
        boolean selected = position == selectedPosition;
        holder.timeText.setSelected(selected);
        holder.timeText.setBackgroundResource(selected ? R.drawable.profile_header_today_live_tab_light_bg : 0);
        // The lambda captures this bind's position, so the click reports the index the view was
        // last bound to.
        holder.itemView.setOnClickListener(v -> onPeriodClick(position, holder, v));
    }

    private void onPeriodClick(int position, PeriodTimeViewHolder holder, View v) {
        // The highlight changes only when a listener is attached, and only after the listener
        // returns. resetSelection first clears every kept holder, then this holder is marked.
        if (clickListener != null) {
            clickListener.onClick(position);
            resetSelection();
            selectedPosition = position;
            holder.timeText.setSelected(true);
            holder.timeText.setBackgroundResource(R.drawable.profile_header_today_live_tab_light_bg);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int getItemCount() {
        return periodTimes.size();
    }
}
