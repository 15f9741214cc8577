/*
 * Wires a pull-to-refresh layout, a RecyclerView and a state view to a paging view model.
 * createView or initViews must run first, since they find the views and build the default
 * EmptyStateController. bindData then attaches the adapter and observes the model's results and
 * load state for the given lifecycle. It routes pull, retry and the optional initial refresh to
 * viewModel.refresh. Loaded results go into the adapter and end the refresh animation, while each
 * load state goes to both the adapter and the state view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.Header;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.paging.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import androidx.lifecycle.LifecycleOwner;

public class LoadListController<T, Key, VH extends RecyclerView.ViewHolder> {
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StateViewController stateListener;

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container, R.layout.load_list_view);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        View view = inflater.inflate(layoutId, container, false);
        initViews(view);
        return view;
    }

    /**
     * Calling this again replaces any listener set through setStateListener, so a custom listener
     * has to be set after this.
     */
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.pull_refresh_container);
        recyclerView = view.findViewById(R.id.list_view);
        stateListener = new EmptyStateController(refreshLayout,
                view.findViewById(R.id.loading),
                view.findViewById(R.id.hint));
    }

    /**
     * Set it before bindData, which installs the retry action on whichever listener is current at
     * that moment.
     */
    public LoadListController<T, Key, VH> setStateListener(StateViewController stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public LoadListController<T, Key, VH> bindData(LifecycleOwner lifecycleOwner,
                                                   PagingViewModel<T, Key> viewModel,
                                                   PagingAdapter<T, VH> adapter) {
        return bindData(lifecycleOwner, viewModel, adapter, true);
    }

    public LoadListController<T, Key, VH> bindData(LifecycleOwner lifecycleOwner,
                                                   PagingViewModel<T, Key> viewModel,
                                                   PagingAdapter<T, VH> adapter,
                                                   boolean autoRefresh) {
        recyclerView.setAdapter(adapter);
        setupLayoutManager(recyclerView);
        // Both observers follow lifecycleOwner, so updates stop once that owner is destroyed.
        viewModel.getResults().observe(lifecycleOwner, t -> onDataLoaded(adapter, t));
        viewModel.getLoadState().observe(lifecycleOwner, t -> onStateChanged(adapter, t));
        if (autoRefresh) {
            viewModel.refresh();
        }

        initPullRefresh(refreshLayout);
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                viewModel.refresh();
            }
        });
        stateListener.setRetryAction(() -> {
            viewModel.refresh();
        });
        return this;
    }

    private void onDataLoaded(PagingAdapter<T, VH> adapter, PagingResult<T> results) {
        adapter.setResult(results);
        refreshLayout.refreshComplete();
    }

    private void onStateChanged(PagingAdapter<T, VH> adapter, LoadState state) {
        adapter.setLoadState(state);
        stateListener.showState(state);
    }

    public LoadListController<T, Key, VH> refresh() {
        return autoRefresh(false);
    }

    private void performAutoRefresh(boolean isAuto) {
        refreshLayout.autoRefresh(isAuto);

    }

    /**
     * The call is posted with a 10 ms delay on the refresh layout, so it runs later on the
     * layout's UI thread rather than inside the caller. It drives the layout's own auto refresh,
     * and refresh simply passes false.
     */
    public LoadListController<T, Key, VH> autoRefresh(boolean isAuto) {
        refreshLayout.postDelayed(() -> {
           performAutoRefresh(isAuto);
        }, 10);
        return this;
    }

    /**
     * Subclasses may override this or setupLayoutManager to change the pull header or list layout.
     * The defaults are the shared header setup and a vertical linear list.
     */
    protected void initPullRefresh(PtrFrameLayout refreshLayout) {
        configurePullRefresh(refreshLayout);
    }

    protected void setupLayoutManager(RecyclerView recycleView) {
        recycleView.setLayoutManager(new LinearLayoutManager(recycleView.getContext(),
                LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The header gets 15 dp top padding and 10 dp bottom padding, converted to pixels. It stays
     * open at least 500 ms while loading and takes 300 ms to close. Pull-to-refresh is turned off,
     * so refresh starts on release rather than as soon as the pull passes the threshold.
     */
    public static void configurePullRefresh(PtrFrameLayout refreshLayout) {
        refreshLayout.setEnabled(true);
        Header header = new Header(refreshLayout.getContext());
        // The header spans the full
        // width.
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        header.setPadding(0, DensityUtils2.dpToPx(15.f), 0, DensityUtils2.dpToPx(10.f));
        refreshLayout.setLoadingMinTime(500);
        refreshLayout.setDurationToCloseHeader(300);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPullToRefresh(false);
    }
}
