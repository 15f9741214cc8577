/*
 * Shows three fixed category tiles (latest jam score, interview ability average and lesson
 * listening time) and reports the selected one through the callback, together with the data its
 * chart needs. The starting position, or 0 when none is given, is reported once with the flag true
 * when that tile is first bound; each later tap reports the tapped tile with the flag false. Tiles
 * 0 and 2 carry a ChartData from OverallChartBinder, but tile 1 carries the raw ability stat.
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

public class JamCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mode;
    private final Overall overall;
    /**
     * Set to -1 after the first report, which matches no position, so rebinding the tile does not
     * report it a second time.
     */
    private int selectedPos;
    private final ValueConsumer<CategoryPosWithChatRsp> callback;

    public JamCategoryAdapter(int mode, Overall overall, CategoryPosWithChat categoryPosWithChat, ValueConsumer<CategoryPosWithChatRsp> callback) {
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
        // Every bind replaces the listener, and the lambda keeps the position passed to this bind.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, position, v));
        if (selectedPos == position) {
            holder.itemView.setSelected(true);
            CategoryPosWithChat categoryPosWithChat = new CategoryPosWithChat(position, buildChartData(position));
            // true marks the initial selection, as opposed to the false sent for taps.
            callback.accept(new CategoryPosWithChatRsp(categoryPosWithChat, true));
            selectedPos = -1;
        }
        // A position above 2 would get no icon or text here, but the count is fixed at 3.
        if (position == 0) {
            bindScoreItem(holder, overall);
        } else if (position == 1) {
            bindAbilityItem(holder, overall);
        } else if (position == 2) {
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
        // Selection is set directly on the list's child views rather than through the adapter, so
        // among attached children only the tapped tile stays selected.
        ViewGroup parent = (ViewGroup) holder.itemView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View itemView = parent.getChildAt(i);
            itemView.setSelected(itemView == holder.itemView);
        }
        CategoryPosWithChat categoryPosWithChat = new CategoryPosWithChat(position, buildChartData(position));
        callback.accept(new CategoryPosWithChatRsp(categoryPosWithChat, false));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindScoreItem(RecyclerView.ViewHolder holder, Overall overall) {
        new ViewBinder(holder.itemView)
                .setImageResource(R.id.icon, R.drawable.jpb_overall_forecast_icon)
                .setText(R.id.title, "模考分数")
                .setText(R.id.data, OverallItemHelper.formatValue(overall.getLatestJamScore()));
    }

    private void bindAbilityItem(RecyclerView.ViewHolder holder, Overall overall) {
        new ViewBinder(holder.itemView)
                .setImageResource(R.id.icon, R.drawable.jpb_overall_question_icon)
                .setText(R.id.title, "能力平均分")
                .setText(R.id.data, OverallItemHelper.formatValue(overall.getInterviewFactorAbilityScore()));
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
     * Returns Object because tile 1 has no line chart: it hands back the ability stat, which fits
     * bindAbilityChart's parameter, while tiles 0 and 2 return a ChartData as bindOverallChart
     * takes.
     */
    private Object buildChartData(int position) {
        OverallChartBinder.ChartData data = new OverallChartBinder.ChartData(getTitle(position));
        if (position == 0) {
            return OverallChartBinder.buildJamScoreChart(data, overall.getUserJamScoreStat());
        } else if (position == 2) {
            return OverallChartBinder.buildMasterLiveChart(data, overall.getMasterLiveStat());
        }
        return overall.getUserInterviewAbilityStat();
    }

    /**
     * Chart title per position; it has to follow the same order as the tile bind methods above.
     */
    private String getTitle(int position) {
        return position == 0 ? "模考分数" : position == 1 ? "能力平均分" : "听课时长";
    }
}
