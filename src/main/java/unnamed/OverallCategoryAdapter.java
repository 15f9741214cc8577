/*
 * Shows three fixed tiles (forecast score, answered question count and lesson listening time) and
 * reports the selected one, with line-chart data for it, through the callback. The starting
 * position, or 0 when none is given, is reported on its first bind with the flag true; each later
 * tap re-marks the selected child and reports with the flag false. Unlike JamCategoryAdapter,
 * every position yields a ChartData built by the matching OverallChartBinder method.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Overall;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChat;
import com.vallenix.android.module.jingpinban.overall.data.CategoryPosWithChatRsp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class OverallCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mode;
    private final Overall overall;
    /**
     * Holds the position still waiting for its first report, then -1 once reported.
     */
    private int selectedPos;
    private final ValueConsumer<CategoryPosWithChatRsp> callback;

    public OverallCategoryAdapter(int mode, Overall overall, CategoryPosWithChat categoryPosWithChat, ValueConsumer<CategoryPosWithChatRsp> callback) {
        this.mode = mode;
        this.overall = overall;
        this.selectedPos = categoryPosWithChat == null ? 0 : categoryPosWithChat.categoryPos;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_overall_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is replaced on each bind and uses the position from this bind.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));
        // Only the starting tile is marked here; any other tile keeps whatever selected state its
        // view already has, which the click handler sets.
        if (selectedPos == position) {
            holder.itemView.setSelected(true);
            CategoryPosWithChat categoryPosWithChat = new CategoryPosWithChat(position, buildChartData(position));
            callback.accept(new CategoryPosWithChatRsp(categoryPosWithChat, true));
            selectedPos = -1;
        }
        if (position == 0) {
            bindForecastItem(holder, overall);
        } else if (position == 1) {
            bindQuestionItem(holder, overall);
        } else {
            bindDurationItem(holder, overall);
        }
        OverallItemHelper.bindMode(new ViewBinder(holder.itemView), mode);
    }

    private void onItemClick(RecyclerView.ViewHolder holder, int position, View v) {
        // mode为2时，点击已选中的item不再重复回调
        if (mode == 2 && holder.itemView.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Walks every child of the list and leaves only the tapped view selected; the new state
        // never goes through the adapter.
        ViewGroup parent = (ViewGroup) holder.itemView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            itemView.setSelected(itemView == holder.itemView);
        }
        // Data is rebuilt from the stored Overall on every tap, so it reflects whatever that
        // object holds now.
        CategoryPosWithChat categoryPosWithChat = new CategoryPosWithChat(position, buildChartData(position));
        callback.accept(new CategoryPosWithChatRsp(categoryPosWithChat, false));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindForecastItem(RecyclerView.ViewHolder holder, Overall overall) {
        new ViewBinder(holder.itemView)
                .setImageResource(R.id.icon, R.drawable.jpb_overall_forecast_icon)
                .setText(R.id.title, "预测分")
                .setText(R.id.data, OverallItemHelper.formatValue(overall.getForecastScore()));
    }

    private void bindQuestionItem(RecyclerView.ViewHolder holder, Overall overall) {
        new ViewBinder(holder.itemView)
                .setImageResource(R.id.icon, R.drawable.jpb_overall_question_icon)
                .setText(R.id.title, "做题量")
                .setText(R.id.data, OverallItemHelper.formatValue(overall.getAnswerQuestionCount()));
    }

    private void bindDurationItem(RecyclerView.ViewHolder holder, Overall overall) {
        new ViewBinder(holder.itemView)
                .setImageResource(R.id.icon, R.drawable.jpb_overall_episode_duration_icon)
                .setText(R.id.title, "听课时长")
                .setText(R.id.data, OverallItemHelper.formatValue(overall.getFinishEpisodeTime()));
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * Positions other than 0 and 1 fall through to the listening-time chart, matching
     * bindDurationItem.
     */
    private OverallChartBinder.ChartData buildChartData(int position) {
        OverallChartBinder.ChartData data = new OverallChartBinder.ChartData(getTitle(position));
        if (position == 0) {
            return OverallChartBinder.buildForecastScoreChart(data, overall.getForecastScoreStat());
        } else if (position == 1) {
            return OverallChartBinder.buildAnswerQuestionChart(data, overall.getAnswerQuestionStat());
        }
        return OverallChartBinder.buildMasterLiveChart(data, overall.getMasterLiveStat());
    }

    /**
     * Keep in step with the tile titles set by the bind methods, since the chart title comes from
     * here.
     */
    private String getTitle(int position) {
        return position == 0 ? "预测分" : position == 1 ? "做题量" : "听课时长";
    }
}
