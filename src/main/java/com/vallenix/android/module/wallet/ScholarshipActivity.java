/*
 * Shows a paged list of scholarship records. onCreate wires a ScholarshipPager view model, a
 * ScholarshipAdapter and a LoadListController into the container and starts the first refresh. The
 * pager pages WalletApi by offset. The adapter renders each record through ItemHolder, which takes
 * its status label styling from StatusStyle.
 */
package com.vallenix.android.module.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.wallet.data.ScholarshipItemBean;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.uni.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.NumberUtils;
import unnamed.ApiObserver2;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.PagingAdapter;
import unnamed.LoadListController;
import unnamed.SparseObjectMap;
import androidx.lifecycle.ViewModelProviders;
import unnamed.CollectionUtils2;

public class ScholarshipActivity extends BaseActivity {

    @BindView(R.id.container)
    FrameLayout container;

    @Override
    public int getLayoutResId() {
        return R.layout.wallet_scholarship_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScholarshipPager pager = ViewModelProviders.of(this).get(ScholarshipPager.class);
        ScholarshipAdapter adapter = new ScholarshipAdapter(pager::setAutoRefresh);
        LoadListController loadListController = new LoadListController();
        loadListController.initViews(this.container);
        loadListController.bindData(this, pager, adapter, false);
        pager.refresh();
    }

    public static final class ScholarshipPager extends PagingViewModel<ScholarshipItemBean, Integer> {

        @Override
        protected void loadPage(Integer currentKey, int fetchNum, ResultCallback<ScholarshipItemBean> pagingCallback) {
            // Requests fetchNum records starting at offset currentKey; a null data list is passed
            // on as an empty page.
            WalletApi.createApi().scholarshipList(fetchNum, currentKey).subscribe(new ApiObserver2<BaseRsp<List<ScholarshipItemBean>>>() {
                @Override
                public void onNext(BaseRsp<List<ScholarshipItemBean>> rsp) {
                    super.onNext(rsp);
                    List<ScholarshipItemBean> res = rsp.getData();
                    pagingCallback.onSuccess(res == null ? new ArrayList<>() : res);
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    pagingCallback.onError(throwable);
                }
            });
        }

        @Override
        protected Integer initialKey() {
            // Offsets start at zero.
            return 0;
        }

        @Override
        protected Integer nextKey(Integer currentKey, List<ScholarshipItemBean> itemList) {
            // The next offset is the old one plus the records received: offset 0 with 20 records
            // gives 20. An empty page keeps the same offset.
            return currentKey + (CollectionUtils2.isEmpty(itemList) ? 0 : itemList.size());
        }
    }

    static final class ScholarshipAdapter extends PagingAdapter<ScholarshipItemBean, RecyclerView.ViewHolder> {

        public ScholarshipAdapter(LoadMoreCallback loadMoreCallback) {
            super(loadMoreCallback);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind(getItem(position));
            }
        }

        @Override
        public void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
            super.bindLoadMore(holder, position, state);
            // A failed next-page load shows the retry hint in the footer; every other state shows
            // the no-more-data text.
            boolean isLoadFailed = state == LoadState.LOAD_NEXT_FAILED;
            String textHint = holder.itemView.getContext().getString(isLoadFailed
                    ? com.vallenix.android.im.R.string.click_retry_network_request
                    : R.string.scholarship_no_more_data);
            TextView textView = holder.itemView.findViewById(com.vallenix.android.im.R.id.paging_no_more_hint);
            textView.setText(textHint);
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.status)
        TextView status;

        /**
         * bind uses failureColor for additions and successColor for deductions.
         */
        int successColor = 0xff20d010;
        int failureColor = 0xffff6d25;

        /**
         * One formatter per holder, reused on every bind; date and time are separated by two
         * spaces.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm", Locale.getDefault());

        ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        ItemHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_scholarship_item, parent, false));
        }

        void bind(ScholarshipItemBean item) {
            // A null item returns early, leaving the row with whatever it showed before.
            if (item == null) {
                return;
            }
            // Status codes without an entry fall back to DEFAULT_STYLE, which hides the label.
            StatusStyle style = StatusStyle.fromStatus(item.getStatus());
            status.setVisibility(style.visibility);
            status.setTextColor(style.textColor);
            status.setBackgroundResource(style.backgroundRes);
            status.setText(style.text);

            title.setText(item.getTitle());
            time.setText(dateFormat.format(new Date(item.getCreatedTime())));
            // The amount arrives in cents and is converted to yuan before formatting.
            String amountString = NumberUtils.formatNumber(NumberUtils.centsToYuan(item.getAmountCent()));
            // Additions get a "+ " prefix and deductions a "- " prefix.
            if (item.isAddition()) {
                count.setTextColor(failureColor);
                count.setText("+ ".concat(amountString));
            } else {
                count.setTextColor(successColor);
                count.setText("- ".concat(amountString));
            }
        }
    }

    static final class StatusStyle {

        private static StatusStyle DEFAULT_STYLE =
                new StatusStyle(0, R.drawable.wallet_scholarship_item_status_none, "", View.GONE);

        /**
         * Maps status 1 to processing, -100 to failure and 100 to success; fromStatus returns
         * DEFAULT_STYLE for any other code.
         */
        private static SparseObjectMap<StatusStyle> STATUS_STYLES = new SparseObjectMap<>();

        static {
            STATUS_STYLES.put(1, new StatusStyle(0xffff7a00, R.drawable.wallet_scholarship_item_status_processing,
                    "处理中", View.VISIBLE));
            STATUS_STYLES.put(-100, new StatusStyle(0xffff7a00, R.drawable.wallet_scholarship_item_status_failure,
                    "失败", View.VISIBLE));
            STATUS_STYLES.put(100, new StatusStyle(0xff20d010, R.drawable.wallet_scholarship_item_status_success,
                    "成功", View.VISIBLE));
        }

        int textColor;
        int backgroundRes;
        String text;
        int visibility;

        public StatusStyle(int textColor, int backgroundRes, String text, int visibility) {
            this.textColor = textColor;
            this.backgroundRes = backgroundRes;
            this.text = text;
            this.visibility = visibility;
        }

        static StatusStyle fromStatus(int status) {
            return STATUS_STYLES.getOrDefault(status, DEFAULT_STYLE);
        }
    }
}
