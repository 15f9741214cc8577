/*
 * Shows a dialog listing the user's prime manual records, fetched with getUserPrimeManuals, and
 * highlights the record whose id matches selectedId. Picking a row hands its id to the
 * HistoryItemListener and closes the dialog. Tapping the root or the container closes the dialog,
 * and the optional buy button opens the buy route with guideId. Each of these actions also records
 * a click event through trackClick, and an empty result or a request error dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.api.PrimeManualKeApi;
import com.vallenix.android.module.prime_manual.history.PrimeManualHistoryItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 精品人工批改历史弹窗
 */

public class PrimeManualHistoryDialog extends BaseDialog {

    /**
     * Callback for the row the user picks. The dialog's listener is cast to this type, so callers
     * must pass an implementation of it.
     */
    public interface HistoryItemListener extends DialogListener{

        void itemSelected(long paperId);
    }
    private String coursePrefix;
    /**
     * Id of the record to highlight. When no loaded item has this id, no row is selected.
     */
    private long selectedId;
    private RecyclerView recyclerView;
    private HistoryAdapter historyAdapter;
    private boolean showBuyButton;
    /**
     * Sent as selectedGuideId when the buy route opens.
     */
    private int guideId;

    public PrimeManualHistoryDialog(Context context,
                                    DialogManager dialogManager,
                                    PrimeManualHistoryDialog.HistoryItemListener listener,
                                    String coursePrefix,
                                    long selectedId,
                                    boolean showBuyButton,
                                    int guideId) {
        super(context, dialogManager, listener);
        this.coursePrefix = coursePrefix;
        this.selectedId = selectedId;
        this.showBuyButton = showBuyButton;
        this.guideId = guideId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.prime_manual_history_dialog, null);
        recyclerView = root.findViewById(R.id.recycler_view);
        // Clicks on the root and on the container both dismiss the dialog and track the same close
        // label.
        root.setOnClickListener(this::onCloseClicked);
        root.findViewById(R.id.container).setOnClickListener(this::onBackgroundClicked);
        setContentView(root);

        View buy = root.findViewById(R.id.buy);
        // GONE when showBuyButton is false, so the button takes no space. Its click listener is
        // still set.
        buy.setVisibility(showBuyButton ? View.VISIBLE : View.GONE);
        buy.setOnClickListener(this::onBuyClicked);

        // The list arrives asynchronously, and the RecyclerView has no adapter until onData runs.
        PrimeManualKeApi.create().getUserPrimeManuals(coursePrefix)
                .subscribe(new ApiObserverNew<BaseRsp<List<PrimeManualHistoryItem>>>() {
                    @Override
                    public void onData(BaseRsp<List<PrimeManualHistoryItem>> data) {
                        // With no records, the user sees a short toast and the dialog closes
                        // without showing a list.
                        if (CollectionUtils.isEmpty(data.getData())) {
                            ToastUtils.showShort("没有精品人工批改");
                            dismiss();
                            return;
                        }
                        historyAdapter = new HistoryAdapter(data.getData(),
                                selectedId,
                                this::onItemSelected);
                        recyclerView.setAdapter(historyAdapter);
                    }

                    // Notifies the listener and tracks the click only when a listener exists, but
                    // always dismisses, so any pick closes the dialog.
                    private void onItemSelected(Long paperId) {
                        if (PrimeManualHistoryDialog.this.listener != null) {
                            ((HistoryItemListener) PrimeManualHistoryDialog.this.listener).itemSelected(paperId);
                            trackClick("历史卡片");
                        }
                        dismiss();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // A failed request also closes the dialog, after the base observer
                        // handling.
                        dismiss();
                    }
                });
    }

    private void onCloseClicked(View v) {
        dismiss();
        trackClick("关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackgroundClicked(View v) {
        dismiss();
        trackClick("关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBuyClicked(View v) {
        // Tracks first, then opens the buy route (for example "/abc/prime_manual/buy" for
        // coursePrefix "abc") with selectedGuideId, then dismisses.
        trackClick("购买更多");
        Router.getInstance().open(v.getContext(), new RouteRequest
                .Builder()
                .setUrl(String.format("/%s/prime_manual/buy", coursePrefix))
                .putParam("selectedGuideId", guideId)
                .build());
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Every dialog click event shares the same page value and event name; only element_content
     * differs.
     */
    private void trackClick(String content) {
        EventPropertyBuilder.obtain()
                .put("current_page", "详情页面")
                .put("element_content", content)
                .track("ky_manualrule_floating_click");
    }

    /**
     * Plain list adapter over the loaded records. It fixes the highlighted row at construction and
     * forwards taps to the callback.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PrimeManualHistoryItem> items;
        private ValueConsumer<Long> onItemSelectedCallback;
        /**
         * Stays -1, which matches no position, when selectedId is absent. With duplicate ids the
         * last match wins, because the loop does not stop early.
         */
        private int selectedIndex = -1;

        public HistoryAdapter(List<PrimeManualHistoryItem> items, long selectedId, ValueConsumer<Long> onItemSelectedCallback) {
            this.onItemSelectedCallback = onItemSelectedCallback;
            this.items = items;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == selectedId) {
                    selectedIndex = i;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.prime_manual_history_item,
                    parent, false);
            return new RecyclerView.ViewHolder(root) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PrimeManualHistoryItem item = items.get(position);

            // The root of the row layout must itself be a TextView for this cast to work.
            TextView textView = (TextView) holder.itemView;
            textView.setText(item.getManualReview().getTitle());

            // 设置选中状态
            holder.itemView.setSelected(position == selectedIndex);

            holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void onItemClicked(PrimeManualHistoryItem item, View v) {
            // Passes the record id, which the dialog forwards to the listener as paperId.
            onItemSelectedCallback.accept(item.getId());

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
