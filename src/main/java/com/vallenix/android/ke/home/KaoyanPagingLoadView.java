/*
 * Connects a pull-to-refresh list screen to a goods view model: the view model's goods and load
 * state are fed into a paging adapter and a state view, and refreshes from a pull or a retry call
 * back into the view model. Views are found by bindViews, which createView calls; bind must come
 * after that, since it uses all three fields. The refresh header is a static progress layout with
 * fixed timings.
 */
package com.vallenix.android.ke.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.uni.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.DensityUtils2;
import unnamed.EmptyStateController;
import androidx.lifecycle.LifecycleOwner;
import unnamed.PagingAdapter;
import unnamed.PagingResult;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;
import unnamed.RefreshHandler;
import unnamed.StateViewController;

public class KaoyanPagingLoadView {
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateViewController stateView;

    public View createView(LayoutInflater inflater, ViewGroup container, int layoutResId) {
        View root = inflater.inflate(layoutResId, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Must run before bind or refreshDelayed, since both use the fields set here.
     */
    public void bindViews(View root) {
        refreshLayout = root.findViewById(R.id.pull_refresh_container);
        recyclerView = root.findViewById(R.id.list_view);
        // The state view switches between the refresh layout, a loading view and a hint view.
        stateView = new EmptyStateController(refreshLayout, root.findViewById(com.vallenix.android.im.R.id.loading), root.findViewById(com.vallenix.android.ke.R.id.hint));
    }

    public KaoyanPagingLoadView bind(LifecycleOwner owner, KaoyanGoodsViewModel viewModel, PagingAdapter<Goods, RecyclerView.ViewHolder> adapter, boolean refresh) {
        recyclerView.setAdapter(adapter);
        setupLayoutManager(recyclerView);
        // Each page of results replaces the adapter's data and ends any running refresh animation.
        viewModel.getGoods().observe(owner, result -> onDataLoaded(adapter, result));
        viewModel.getLoadState().observe(owner, loadState -> onLoadStateChanged(adapter, loadState));
        // When refresh is true the first load starts right away; otherwise it waits for a pull or
        // a retry.
        if (refresh) {
            viewModel.refresh();
        }

        setupRefreshHeader(refreshLayout);
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                viewModel.refresh();
            }
        });
        // The empty or error state's retry runs the same refresh as a pull.
        stateView.setRetryAction(viewModel::refresh);
        return this;
    }

    private void onDataLoaded(PagingAdapter adapter, PagingResult result) {
        adapter.setResult(result);
        refreshLayout.refreshComplete();
    }

    private void onLoadStateChanged(PagingAdapter adapter, LoadState loadState) {
        adapter.setLoadState(loadState);
        // The adapter and the state view get every load state change.
        stateView.showState(loadState);
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            refreshLayout.autoRefresh(true);
        } else {
            refreshLayout.refreshComplete();
        }
    }

    public KaoyanPagingLoadView refreshDelayed(final boolean refreshing) {
        // Defers the change by 10 ms through the layout's handler, so it runs on the UI thread
        // after the current work finishes.
        refreshLayout.postDelayed(() -> setRefreshing(refreshing), 10);
        return this;
    }

    protected void setupRefreshHeader(PtrFrameLayout ptrFrameLayout) {
        ptrFrameLayout.setEnabled(true);
        Header header = new Header(ptrFrameLayout.getContext());
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // The header gets 15 dp of top padding and 10 dp of bottom padding.
        header.setPadding(0, DensityUtils2.dpToPx(15), 0, DensityUtils2.dpToPx(10));
        // A refresh shows for at least 500 ms, and the header takes 300 ms to close.
        ptrFrameLayout.setLoadingMinTime(500);
        ptrFrameLayout.setDurationToCloseHeader(300);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // With false, the refresh starts when the user releases the pull, not as soon as the pull
        // distance is reached.
        ptrFrameLayout.setPullToRefresh(false);
    }

    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * A static progress layout. Every PtrUIHandler callback is empty, so the header does not react
     * to pull position or refresh state.
     */
    static class Header extends FrameLayout implements PtrUIHandler {
        public Header(Context context) {
            super(context);
            inflateContent();
        }

        public Header(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflateContent();
        }

        public Header(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inflateContent();
        }

        public void inflateContent() {
            inflate(getContext(), com.vallenix.android.ke.R.layout.load_progress, this);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte movingDirection, PtrIndicator indicator) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }
    }
}
