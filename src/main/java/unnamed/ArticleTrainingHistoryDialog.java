/*
 * Shows a dialog that lists training summaries as tappable rows, marks the row whose id equals
 * selectedId, and reports the user's choice to the caller's HistorySelectListener. onCreate wires
 * the content area and close button to dismiss, sets up the history list and wires the buy-more
 * button. The list's HistoryAdapter gets the same selectedId and summaries and calls back through
 * onHistorySelected with the tapped summary's id. Each path that notifies the listener dismisses
 * the dialog first, then calls it. The summaries list is stored by reference and read again
 * whenever rows are bound.
 */
package unnamed;

import unnamed.Consumer;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingSummary;
import com.vallenix.android.ui.RoundCornerButton;
import com.vallenix.android.ui.recyclerview.HeightLimitRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ArticleTrainingHistoryDialog extends BaseDialog {
    /**
     * Id of the currently chosen training; rows whose summary id equals it are drawn as selected.
     */
    private final long selectedId;
    private final List<ArticleTrainingSummary> summaries;
    private final HistorySelectListener listener;

    public ArticleTrainingHistoryDialog(@NonNull FbActivity activity, long selectedId,
                                        @NonNull List<ArticleTrainingSummary> summaries,
                                        @NonNull HistorySelectListener listener) {
        super(activity, activity.getDialogManager(), null);
        this.selectedId = selectedId;
        this.summaries = summaries;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 给Dialog设置视图
        setContentView(R.layout.article_training_home_history_dialog);

        // 监听关闭按钮点击
        findViewById(R.id.content_container).setOnClickListener(this::onContainerClick);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);

        HeightLimitRecyclerView historyList = findViewById(R.id.history_list);
        // Every row gets 15 dp on the left and right, and 15 dp above except the first row. For
        // three rows the tops are 0, 15 and 15 dp, so the list starts flush with its top edge.
        historyList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int index = parent.getChildAdapterPosition(view);
                outRect.left = outRect.right = DimenUtils.dp2px(15);
                outRect.top = DimenUtils.dp2px(index == 0 ? 0 : 15);
            }
        });
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 监听历史记录点击
        historyList.setAdapter(new HistoryAdapter(selectedId, summaries, this::onHistorySelected));
        // 监听购买更多点击
        findViewById(R.id.buy_more).setOnClickListener(this::onBuyMoreClick);
    }

    /**
     * 历史记录切换监听器
     */
    public interface HistorySelectListener {
        /**
         * Receives the id of the tapped summary after the dialog has been dismissed.
         */
        void onSelect(long id);

        /**
         * The empty default lets listeners that have no purchase flow ignore the buy-more button;
         * the tap then only closes the dialog.
         */
        default void onBuyMore() {
        }
    }

    /**
     * 内容区域点击处理
     */
    private void onContainerClick(View v) {
        // 关闭刷题记录切换对话框
        dismiss();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 关闭按钮点击处理
     */
    private void onCloseClick(View v) {
        // 关闭刷题记录切换对话框
        dismiss();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换刷题记录
     */
    private void onHistorySelected(Long id) {
        // Dismisses before notifying, so the listener runs with the dialog already closed. The
        // boxed id from the adapter is unboxed for onSelect.
        dismiss();
        listener.onSelect(id);
    }

    /**
     * 购买更多题库点击处理
     */
    private void onBuyMoreClick(View v) {
        dismiss(); // 关闭切换对话框
        listener.onBuyMore();
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * RecyclerView 适配器，用于展示历史记录列表
     */
    public static class HistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {
        /**
         * Fixed copy of the dialog's selection; a tap does not restyle rows, because the dialog
         * closes instead.
         */
        private final long selectedId;
        private final List<ArticleTrainingSummary> summaries;
        private final Consumer<Long> listener;

        public HistoryAdapter(long selectedId,
                              List<ArticleTrainingSummary> summaries,
                              Consumer<Long> listener) {
            this.selectedId = selectedId;
            this.summaries = summaries;
            this.listener = listener;
        }

        @Override
        public HistoryItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryItemHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryItemHolder h, int position) {
            // A row is selected when its summary id equals selectedId. For example, selectedId 42
            // marks only the summary with id 42; if no id matches, no row is highlighted.
            h.bind(summaries.get(position), selectedId == summaries.get(position).getId(), listener);
        }

        @Override
        public int getItemCount() {
            return summaries.size();
        }
    }

    /**
     * RecyclerView 的单条历史记录视图 ViewHolder
     */
    public static class HistoryItemHolder extends RecyclerView.ViewHolder {

        public HistoryItemHolder(@NonNull ViewGroup parent) {
            // Inflates the row without attaching it to parent, because RecyclerView attaches
            // holder views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_training_home_history_item, parent, false));
        }

        public void bind(ArticleTrainingSummary summary, boolean selected, Consumer<Long> listener) {
            // 绑定条目数据
            RoundCornerButton button = itemView.findViewById(R.id.item_text);
            // Every property is set for both states, so a recycled holder never keeps the previous
            // row's styling. Selected rows also get a 0.5 dp border and a visible select icon;
            // other rows get a zero border and the icon set to GONE.
            button.setTextColor(selected ? 0xffff8c19 : 0xff3c464f);
            button.setText(summary.getTitle());
            button.withBorderWidth(DimenUtils.dp2px(selected ? 0.5f : 0));
            // Replaced on each bind so the listener captures the summary shown now, not one from
            // an earlier bind.
            button.setOnClickListener(v -> onItemClicked(listener, summary, v));
            itemView.findViewById(R.id.select_icon).setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        private static void onItemClicked(Consumer<Long> listener, ArticleTrainingSummary summary, View v) {
            // Hands the id to the adapter's listener, which in the dialog is onHistorySelected.
            listener.accept(summary.getId());
            com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
