/*
 * Draws a horizontal bar chart of daily stats with one selected column: each item stacks a normal
 * and a selected column of the same height and shows one of them via alpha, with a date label and
 * a value pop above. Clicking a column moves the selection, reports the position to the listener,
 * then refreshes old and new positions with payload 1, which the partial bind turns into a
 * cross-fade instead of a full rebind. refreshRange sends payload 0 to replay the column entrance
 * animation. The list is padded with invisible columns up to minItemCount.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.taskstatistics.StatisticsFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreChartAdapter extends RecyclerView.Adapter {
    /**
     * Vertical distance the value pop sits below its shown position while hidden.
     */
    private static final int popOffset = DensityUtils.dp(15);
    private static final int maxColumnHeight = DensityUtils.dp(135);
    private static final int minColumnHeight = DensityUtils.dp(16);

    private List<StatisticsFragment.DailyStat> dailyStats;
    private int selectedIndex;
    private int minItemCount;
    private final ValueConsumer<Integer> selectListener;

    public ScoreChartAdapter(List<StatisticsFragment.DailyStat> dailyStats, int minItemCount, ValueConsumer<Integer> selectListener) {
        if (dailyStats == null) {
            dailyStats = new ArrayList<>();
        }
        this.dailyStats = dailyStats;
        this.minItemCount = minItemCount;
        this.selectListener = selectListener;
        // Selection starts on the last stat, or -1 when the list is empty.
        this.selectedIndex = dailyStats.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_score_chart_item, parent, false);
        return new RecyclerView.ViewHolder(itemView) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView dateText = itemView.findViewById(R.id.date_text);
        View column = itemView.findViewById(R.id.column);
        View columnSelected = itemView.findViewById(R.id.column_selected);
        TextView selectPop = itemView.findViewById(R.id.select_pop);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Every column but the first is pulled 20dp left so neighbouring items overlap.
        lp.leftMargin = DensityUtils.dp(position == 0 ? 0 : -20);
        itemView.setLayoutParams(lp);

        if (position < dailyStats.size()) {
            StatisticsFragment.DailyStat dailyStat = dailyStats.get(position);
            boolean selected = position == selectedIndex;
            dateText.setText(JingpinbanTimeFormatter.formatSlashDate(dailyStat.getDayTime()));
            dateText.setTextColor(selected ? itemView.getResources().getColor(R.color.jpb_detail_score_chart_date_text_select)
                    : itemView.getResources().getColor(R.color.jpb_detail_score_chart_date_text_normal));
            ViewGroup.LayoutParams layoutParams = column.getLayoutParams();
            layoutParams.height = columnHeight(dailyStat.getRatio());
            column.setLayoutParams(layoutParams);
            // Both columns share the same height; only their alpha decides which one is seen.
            column.setAlpha(selected ? 0f : 1f);
            layoutParams = columnSelected.getLayoutParams();
            layoutParams.height = columnHeight(dailyStat.getRatio());
            columnSelected.setLayoutParams(layoutParams);
            columnSelected.setAlpha(selected ? 1f : 0f);

            selectPop.setText(dailyStat.getValue());
            // Values of six or more characters use 10sp text instead of 12sp.
            if (dailyStat.getValue().length() >= 6) {
                selectPop.setTextSize(10);
            } else {
                selectPop.setTextSize(12);
            }
            selectPop.setAlpha(position == selectedIndex ? 1f : 0f);
            selectPop.setTranslationY(position == selectedIndex ? 0f : popOffset);

            itemView.setOnClickListener(v -> onItemClick(position, v));
            dateText.setVisibility(View.VISIBLE);
            columnSelected.setVisibility(View.VISIBLE);
            selectPop.setVisibility(View.VISIBLE);
            column.setVisibility(View.VISIBLE);
        } else {
            // Padding positions beyond the data stay laid out but invisible and unclickable,
            // keeping the chart's width.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            dateText.setVisibility(View.INVISIBLE);
            columnSelected.setVisibility(View.INVISIBLE);
            selectPop.setVisibility(View.INVISIBLE);
            column.setVisibility(View.INVISIBLE);
        }
    }

    private void onItemClick(int position, View v) {
        int lastSelectedIndex = selectedIndex;
        // Re-clicking the selected column changes nothing, but the click is still tracked.
        if (selectedIndex != position) {
            selectedIndex = position;
            if (selectListener != null) {
                selectListener.accept(position);
            }
            // Payload 1 on both positions makes the partial bind animate the old column out and
            // the new one in.
            notifyItemChanged(lastSelectedIndex, 1);
            notifyItemChanged(selectedIndex, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List payloads) {
        // Padding positions and binds without payloads take the full bind; only the first payload
        // is read.
        if (position >= dailyStats.size() || ListUtils.isEmpty(payloads)) {
            onBindViewHolder(holder, position);
            return;
        }
        if (1 == (Integer) payloads.get(0)) {
            // 选中状态变化
            boolean selected = selectedIndex == position;
            // Cross-fades the two columns toward the new state, animates the date colour and
            // raises or lowers the pop, all together.
            AnimatorSet animatorSet = new AnimatorSet();
            View column = holder.itemView.findViewById(R.id.column);
            View columnSelected = holder.itemView.findViewById(R.id.column_selected);
            ObjectAnimator show = (ObjectAnimator) AnimatorInflater.loadAnimator(column.getContext(), R.animator.jpb_detail_alpha_visible);
            ObjectAnimator hide = (ObjectAnimator) AnimatorInflater.loadAnimator(column.getContext(), R.animator.jpb_detail_alpha_invisible);
            show.setTarget(selected ? columnSelected : column);
            hide.setTarget(selected ? column : columnSelected);
            TextView dateText = holder.itemView.findViewById(R.id.date_text);
            ObjectAnimator dateTextColor = (ObjectAnimator) AnimatorInflater.loadAnimator(dateText.getContext(),
                    selected ? R.animator.jpb_detail_date_text_color_select : R.animator.jpb_detail_date_text_color_unselect);
            dateTextColor.setTarget(dateText);
            TextView selectPop = holder.itemView.findViewById(R.id.select_pop);
            AnimatorSet popAnim = (AnimatorSet) AnimatorInflater.loadAnimator(selectPop.getContext(),
                    selected ? R.animator.jpb_detail_score_chart_pop_up : R.animator.jpb_detail_score_chart_pop_down);
            popAnim.setTarget(selectPop);
            animatorSet.playTogether(show, hide, dateTextColor, popAnim);
            animatorSet.start();

        } else {
            // 柱子出现动画，结束后弹出选中项的数值
            Animation show = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.jpb_detail_chart_item_show);
            final TextView selectPop = holder.itemView.findViewById(R.id.select_pop);
            show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The pop is hidden and lowered while the column grows, so that only the
                    // selected item pops it up when the animation ends.
                    selectPop.setAlpha(0f);
                    selectPop.setTranslationY(popOffset);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checked at the end of the animation, so a selection made meanwhile is
                    // honoured.
                    if (selectedIndex == position) {
                        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(selectPop.getContext(),
                                R.animator.jpb_detail_score_chart_pop_up);
                        animatorSet.setTarget(selectPop);
                        animatorSet.start();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Both stacked columns play the entrance animation, so the visible one grows whichever
            // is selected.
            holder.itemView.findViewById(R.id.column).startAnimation(show);
            holder.itemView.findViewById(R.id.column_selected).startAnimation(show);

        }
    }

    @Override
    public int getItemCount() {
        // E.g. 3 stats with minItemCount 7 give 7 items, positions 3 to 6 being blank.
        return Math.max(dailyStats.size(), minItemCount);
    }

    private int columnHeight(float ratio) {
        // Scales the full height by the ratio and clamps it: taking heights in dp, 0.5 gives 67,
        // 0.05 gives 6 which is raised to 16, and 1.2 gives 162 which is capped at 135.
        int height = (int) (maxColumnHeight * ratio);
        if (height > maxColumnHeight) {
            return maxColumnHeight;
        }
        return Math.max(height, minColumnHeight);
    }

    public void refreshRange(int start, int end) {
        // The end index is inclusive and clamped to the data, e.g. start 2, end 10 with 5 stats
        // refreshes 2, 3 and 4; payload 0 replays the entrance animation.
        for (int i = start; i < dailyStats.size() && i <= end; i++) {
            notifyItemChanged(i, 0);
        }
    }
}
