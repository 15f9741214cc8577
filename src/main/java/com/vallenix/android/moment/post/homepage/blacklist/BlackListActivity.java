/*
 * Shows a paged list of blacklisted users, where each row can be opened or unblocked. onCreate
 * gets a BlackListViewModel, wraps it in a BlackListAdapter and a LoadListController placed in the
 * container view, then calls refresh. The view model pages with a score cursor: it starts at -1,
 * asks the API for count entries at that cursor, and takes the next cursor from the last entry's
 * score. Each ItemHolder fills in the avatar, name and post count, and sends unblock requests; on
 * success it hands the entry to the view model's setFilter.
 */
package com.vallenix.android.moment.post.homepage.blacklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.BlackInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiObserver2;
import unnamed.MomentAvatarLoader;
import unnamed.CollectionUtils2;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PagingViewModel;
import unnamed.ResultCallback;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class BlackListActivity extends BaseActivity {
    @BindView(R.id.container)
    FrameLayout container;
    PagingViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_black_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is created first because the adapter below takes its setAutoRefresh as
        // the load-more callback.
        viewModel = ViewModelProviders.of(this).get(BlackListViewModel.class);
        BlackListAdapter adapter = new BlackListAdapter(viewModel::setAutoRefresh);
        LoadListController controller = new LoadListController<>();
        // initViews builds the list views inside the bound container; bindData then connects this
        // activity, the view model and the adapter, and refresh starts loading.
        controller.initViews(container);
        controller.bindData(this, viewModel, adapter, false);
        viewModel.refresh();
    }

    final class BlackListAdapter extends PagingAdapter<BlackInfo, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Only ItemHolder rows are filled; any other holder type is left untouched.
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bindItem(getItem(position));
            }
        }

        public BlackListAdapter(final LoadMoreCallback callback) {
            super(callback);
        }
    }

    public static final class BlackListViewModel extends PagingViewModel {
        @Override
        public Object nextKey(Object lastKey, List data) {
            return lastScoreOf((Long) lastKey, data);
        }

        @Override
        public void loadPage(Object key, final int count, ResultCallback callback) {
            loadBlackList((Long) key, count, callback);
        }

        @Override
        public Object initialKey() {
            return initialCursor();
        }

        protected void loadBlackList(Long score, final int count, final ResultCallback<BlackInfo> callback) {
            // Requests count entries at the cursor score; the observer turns the raw response into
            // a list for the paging callback, or forwards the error.
            HeraApis.create().blackList(count, score).subscribe(new ApiObserver2() {
                @Override
                public void onNext(Object result) {
                    handleResult((BaseRsp) result);
                }

                public void handleResult(BaseRsp<List<BlackInfo>> result) {
                    super.onNext(result);

                    List data = result.getData();
                    // A response without data is delivered as an empty list, so the callback never
                    // receives null.
                    if (data == null) {
                        data = new ArrayList();
                    }

                    callback.onSuccess(data);
                }

                @Override
                public void onError(Throwable throwable) {
                    // The base observer handles the error first, then the paging callback receives
                    // the same throwable.
                    super.onError(throwable);
                    callback.onError(throwable);
                }
            });
        }

        /**
         * Returns the last entry's score, or -1 (the same as the initial cursor) when
         * CollectionUtils2.isEmpty reports the page empty; for example, a page ending with score
         * 1520 makes the next request use 1520.
         */
        protected Long lastScoreOf(Long score, List<BlackInfo> data) {
            return CollectionUtils2.isEmpty(data) ? -1L : data.get(data.size() - 1).score;
        }

        protected Long initialCursor() {
            return -1L;
        }
    }

    /**
     * Holds one blacklist row; its view fields are filled by ButterKnife.bind in the constructor
     * and are not usable before it runs.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;

        @BindView(R.id.nick)
        TextView nick;

        @BindView(R.id.post_num)
        TextView postNum;

        @BindView(R.id.unblock)
        View unblock;

        ItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_black_list_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bindItem(BlackInfo item) {
            // A null entry leaves the row showing whatever it was last bound to.
            if (item == null) {
                return;
            }

            MomentAvatarLoader.loadAvatar(item.userInfo, avatar);
            nick.setText(item.userInfo.getDisplayName());
            // The post count is shown as the number followed by a fixed text suffix.
            postNum.setText(item.postNum + " 动态");

            // Listeners are set again on every bind, so a recycled row acts on its current entry
            // and not the one it showed before.
            itemView.setOnClickListener(view -> openUserHome(item, view));
            unblock.setOnClickListener(view -> unblockUser(item, view));
        }

        private void openUserHome(BlackInfo item, View view) {
            Router.getInstance().open(getSelf(), "/moment/home/" + item.userInfo.getUserId());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void unblockUser(BlackInfo item, View view) {
            // A loading dialog covers the request; both the success and error paths hide it.
            getSelf().getDialogManager().showLoading(getSelf(), "");
            HeraApis.create().removeBlackList(item.userInfo.getUserId()).subscribe(new ApiObserverNew<BaseRsp<Boolean>>(BlackListActivity.this) {
                @Override
                public void onData(BaseRsp<Boolean> result) {
                    getSelf().getDialogManager().hideLoading();
                    ToastUtils.showShort(R.string.moment_unblock_black);

                    // After the toast, the unblocked entry is passed to the view model's
                    // setFilter.
                    viewModel.setFilter(item);
                }

                @Override
                public void handleError(Throwable throwable) {
                    super.handleError(throwable);
                    getSelf().getDialogManager().hideLoading();
                }
            });

            // The click is reported to analytics right away, before the unblock request completes.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
