/*
 * Connects a pull-to-refresh list screen to a paging view model. createView must run first,
 * because it inflates the layout and finds the refresh container, the list and the loading/hint
 * status controller that bindWithLoad uses. bindWithLoad sets the adapter and layout manager,
 * observes results and load state, can refresh at once, and sends both pull-to-refresh and the
 * status view's retry to viewModel.refresh. Results go to the adapter and stop the refresh
 * spinner; load states go to both the adapter and the status view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.paging.LoadState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import androidx.lifecycle.LifecycleOwner;

public class FeedListBinder<T,Key, VH extends RecyclerView.ViewHolder> {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateViewController statusView;

    /**
     * The layout must hold pull_refresh_container, list_view, loading and hint views; it is
     * inflated without attaching to contentView, so the caller adds the returned view.
     */
    public View createView(LayoutInflater inflater, ViewGroup contentView, int layoutRes) {
        View view = inflater.inflate(layoutRes, contentView, false);
        refreshLayout = view.findViewById(R.id.pull_refresh_container);
        recyclerView = view.findViewById(R.id.list_view);
        statusView = new EmptyStateController(refreshLayout, view.findViewById(R.id.loading),
                view.findViewById(R.id.hint));
        return view;
    }

    public FeedListBinder<T, Key,VH> bind(LifecycleOwner lifecycleOwner, PagingViewModel<T, Key> viewModel, PagingAdapter<T, VH> adapter) {
        return bindWithLoad(lifecycleOwner, viewModel, adapter, true);
    }

    /**
     * With loadOnCreate false nothing loads until a pull or a retry calls refresh.
     */
    public FeedListBinder<T, Key,VH> bindWithLoad(LifecycleOwner lifecycleOwner, PagingViewModel<T, Key> viewModel,
            PagingAdapter<T, VH> adapter, boolean loadOnCreate) {
        recyclerView.setAdapter(adapter);
        setupLayoutManager(recyclerView);
        viewModel.getResults().observe(lifecycleOwner, (data) -> onDataChanged(adapter, data));
        viewModel.getLoadState().observe(lifecycleOwner, (state) -> onStateChanged(adapter, state));
        if (loadOnCreate) {
            viewModel.refresh();
        }

        onRefreshLayoutReady(refreshLayout);
        refreshLayout.setOnRefreshListener((refreshLayout) -> onRefresh(viewModel, refreshLayout));
        statusView.setRetryAction(viewModel::refresh);
        return this;
    }

    private void onDataChanged(PagingAdapter<T, VH> adapter, PagingResult<T> data) {
        adapter.setResult(data);
        // Stops the pull-to-refresh spinner whenever a new result arrives.
        refreshLayout.finishRefresh();
    }

    private void onStateChanged(PagingAdapter<T, VH> adapter, LoadState loadState) {
        adapter.setLoadState(loadState);
        statusView.showState(loadState);
    }

    /**
     * The refreshLayout argument is unused; the spinner is stopped in onDataChanged instead.
     */
    private static <T,Key> void onRefresh(PagingViewModel<T,Key> viewModel, RefreshLayout refreshLayout) {
        viewModel.refresh();
    }

    public FeedListBinder<T, Key,VH> setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
        return this;
    }

    /**
     * Hook for subclasses to configure the refresh container; it runs before the refresh listener
     * is set.
     */
    protected void onRefreshLayoutReady(SmartRefreshLayout refreshLayout) {}

    /**
     * Subclasses may override this for another layout; the default is a vertical, non-reversed
     * list.
     */
    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(),
                RecyclerView.VERTICAL, false));
    }
}
