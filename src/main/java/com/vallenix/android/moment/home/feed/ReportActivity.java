/*
 * Shows a two-column grid of report reasons for one post, lets the user pick one, and sends the
 * report. onCreate fetches the reason list, wraps it with a blank header entry in front and a
 * blank footer entry at the end, and hands it to ReportAdapter. The adapter maps position 0 to the
 * header, the last position to the submit footer and everything between to reason cells. Tapping a
 * reason makes it the only selected entry and marks the footer selected, which enables submit.
 * Submitting reads the selected reason's type, calls the report API and, on success, finishes with
 * RESULT_OK carrying the post id.
 */
package com.vallenix.android.moment.home.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.ReportContent;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

public class ReportActivity extends BaseActivity {

    /**
     * Id of the post being reported, filled from the launch request; the adapter sends it with the
     * report and returns it in the result intent.
     */
    @RequestParam
    long postId;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.loading)
    View loadingView;

    @BindView(R.id.pull_refresh_container)
    View pullRefreshContainer;

    @BindView(R.id.hint)
    View hintView;

    @Override
    public int getLayoutId() {
        return R.layout.moment_home_feed_report_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the adapter so that onAttachedToRecyclerView finds a GridLayoutManager and
        // installs the rule that gives header and footer a full row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        ReportAdapter rAdapter = new ReportAdapter(postId);
        recyclerView.setAdapter(rAdapter);
        // The loading view stays up until one of the callbacks runs; both paths hide it and then
        // show either the list container or the hint.
        HeraApis.create()
                .getReportContentList()
                .subscribe(new ApiObserver<BaseRsp<List<ReportContent>>>() {
                    @Override
                    public void onData(BaseRsp<List<ReportContent>> result) {
                        loadingView.setVisibility(View.GONE);
                        // A null response or null data is handled like a failure and shows the
                        // hint instead of the list.
                        if (result != null && result.getData() != null) {
                            hintView.setVisibility(View.GONE);
                            pullRefreshContainer.setVisibility(View.VISIBLE);
                            List<ReportContent> list = result.getData();
                            // The placeholders go into the returned list itself, so it must accept
                            // additions: index 0 becomes the header and the last index the footer,
                            // e.g. 4 reasons give 6 rows with reasons at positions 1 to 4.
                            list.add(0, new ReportContent());
                            list.add(new ReportContent());
                            rAdapter.setItems(list);
                        } else {
                            hintView.setVisibility(View.VISIBLE);
                            pullRefreshContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingView.setVisibility(View.GONE);
                        hintView.setVisibility(View.VISIBLE);
                        pullRefreshContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Lets a reason cell report the tapped entry and its adapter position back to the adapter.
     */
    public interface ItemClickListener {
        void onClickItem(ReportContent item, int pos);
    }

    /**
     * Lets the footer tell the adapter that an enabled submit was tapped.
     */
    public interface ClickListener {
        void onClickItem();
    }

    /**
     * Adapter over the padded list; view types are 1 for the header, 2 for reason cells and 3 for
     * the footer.
     */
    static final class ReportAdapter
            extends RecyclerView.Adapter {

        /**
         * Empty until setItems runs, so no rows show while loading; setItems replaces this
         * reference rather than copying into it.
         */
        List<ReportContent> items = new ArrayList<>();
        private long postId;

        public ReportAdapter(long postId) {
            this.postId = postId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // The viewType comes from getItemViewType; any value other than 1 or 3 produces a
            // reason cell.
            if (1 == viewType) {
                return new HeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_home_feed_report_item_header, parent, false));
            } else if (3 == viewType) {
                return new FooterHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_home_feed_report_item_footer, parent, false));
            } else {
                return new ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_home_feed_report_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh,
                                     int pos) {
            // The header has nothing to bind; the footer is bound to the last entry, whose
            // selection flag decides whether submit is enabled.
            if (vh instanceof ItemHolder) {
                ((ItemHolder) vh).bind(items.get(pos), pos, this::toggleSelection);
            } else if (vh instanceof FooterHolder) {
                ((FooterHolder) vh).bind(items.get(items.size() - 1), () -> submitReport(vh));
            }
        }

        private void toggleSelection(ReportContent item, int position) {
            item.setLocalIsSelected(!item.isLocalIsSelected());
            // single select
            for (int i = 0; i < items.size(); i++) {
                // Every entry's flag is rewritten here, so afterwards only the tapped position is
                // selected; e.g. tapping position 2 of 6 rows leaves only 2 set before the footer
                // at 5 is set too.
                items.get(i).setLocalIsSelected(i == position);
            }
            // Before the first tap this flag is false, so the submit button ignores taps until a
            // reason has been chosen.
            items.get(items.size() - 1).setLocalIsSelected(true); //footer always selected
            // Rebinds every row so the old selection, the new selection and the footer state all
            // redraw together.
            notifyDataSetChanged();
        }

        private void submitReport(RecyclerView.ViewHolder vh) {
            // Scans from the front and stops at the first selected entry; the header is never
            // selected, so this finds the chosen reason ahead of the footer.
            int reportType = 0;
            for (int i = 0; i < items.size(); i++) {
                ReportContent item = items.get(i);
                if (item.isLocalIsSelected()) {
                    reportType = item.getReportType();
                    break;
                }
            }

            // The hosting activity is taken from the footer's context; the report call is observed
            // with it, and it receives the result and is finished.
            FbActivity activity = (FbActivity) vh.itemView.getContext();
            HeraApis.create()
                    .postReport(postId, 2, reportType)
                    .subscribe(new ApiObserver<BaseRsp<Boolean>>(activity) {
                        @Override
                        public void onData(BaseRsp<Boolean> data) {
                            // Success needs both code 1 and a true payload; anything else shows
                            // the server message, or a fixed fallback text when that message is
                            // empty.
                            if(data.getCode() == 1 && data.getData()) {
                                // Returns the reported post id so the calling screen can tell
                                // which post was reported.
                                Intent intent = new Intent().putExtra("postId", postId);
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            } else {
                                String message = data.getMessage();
                                ToastUtils.showShort(CollectionUtils2.isEmpty(message)? "举报失败" : message);
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // API failures carry their own message to show; every other error
                            // falls back to the fixed text.
                            if(e instanceof ApiFailException) {
                                ToastUtils.showShort(((ApiFailException) e).getMsg());
                            } else {
                                ToastUtils.showShort("举报失败");
                            }
                        }
                    });

        }

        public void setItems(List<ReportContent> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // With 6 rows, position 0 gives 1, position 5 gives 3 and positions 1 to 4 give 2; the
            // header check comes first, so with a single row position 0 would count as the header.
            if (position == 0) {
                return 1;
            } else if (position == items.size() - 1) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        // With the two-column grid, header and footer span 2 and each reason cell
                        // spans 1, so cells pair up two per row.
                        return isFullSpan(viewType) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        // header and footer take the whole row
        protected boolean isFullSpan(int viewType) {
            return viewType == 3 || viewType == 1;
        }
    }


    /**
     * Reason cell whose margins depend on the grid column it falls in.
     */
    static final class ItemHolder
            extends RecyclerView.ViewHolder {

        private TextView contentView;
        private View contentPanel;
        /**
         * Pixel margins are computed once, when the class is loaded.
         */
        static int smallMargin = DensityUtils2.dp2px(10.0F);
        static int largeMargin = DensityUtils2.dp2px(30.0F);

        ItemHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.content);
            this.contentPanel = itemView.findViewById(R.id.contentPanel);
        }

        public void bind(ReportContent item, int position, ItemClickListener listener) {

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
            // Because the header takes position 0, odd positions fall in the left column: position
            // 1 gets 30dp left and 10dp right, position 2 gets 10dp left and 30dp right, giving
            // wide outer edges and a narrow middle gap.
            int itemPos = position % 2;
            if(itemPos == 1) {
                lp.leftMargin = largeMargin;
                lp.rightMargin = smallMargin;
            } else {
                lp.leftMargin = smallMargin;
                lp.rightMargin = largeMargin;
            }

            contentView.setText(item.getReportDesc());
            contentView.setOnClickListener(view -> onItemClicked(listener, item, position, view));
            // Selection is shown through the panel's selected state, taken from the entry's local
            // flag.
            contentPanel.setSelected(item.isLocalIsSelected());
        }

        /**
         * Forwards the tap to the adapter first, then reports the click to the analytics SDK.
         */
        private static void onItemClicked(ItemClickListener clickListener, ReportContent item, int position, View view) {
            clickListener.onClickItem(item, position);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Submit row; the button's selected state also serves as its enabled state.
     */
    static final class FooterHolder
            extends RecyclerView.ViewHolder {

        private TextView submitView;

        public FooterHolder(View itemView) {
            super(itemView);
            this.submitView = itemView.findViewById(R.id.submit);
        }

        public void bind(ReportContent item, ReportActivity.ClickListener listener) {
            submitView.setSelected(item.isLocalIsSelected());
            itemView.setOnClickListener(view -> onItemClicked(listener, view));
        }

        private void onItemClicked(ReportActivity.ClickListener clickListener, View view) {
            // While the button is unselected, a tap only reaches the analytics tracking.
            if(submitView.isSelected()) {
                clickListener.onClickItem();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Header row with a fixed layout and no bound data.
     */
    static final class HeaderHolder
            extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }

    }
}
