/*
 * Base list screen offering pull-to-refresh and load-more paging around a ListViewWithLoadMore.
 * setupViews wires both features when the overridable canPullRefresh and canLoadMore allow them,
 * and keeps pull refresh enabled only while the list sits at its top. The refreshing and
 * loadingMore flags track which request is in flight, and starting one clears the visual state of
 * the other. Subclasses call finishLoading once data arrives, which stops whichever is active and
 * says whether another page may load.
 */
package com.vallenix.android.ke.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.OnLoadMoreListener;
import unnamed.UiHelper2;
import in.srain.cube.views.ptr.PtrDefaultHandler;

public class BaseListFragment extends BaseFragment {

    @BindView(R.id.pull_refresh_wrapper)
    protected ViewGroup pullRefreshWrapper;

    @BindView(R.id.pull_refresh_container)
    protected PtrFrameLayout pullRefreshContainer;

    @BindView(R.id.list_view)
    protected ListViewWithLoadMore listView;

    /**
     * Set by startRefresh and cleared by stopRefresh; finishLoading checks it before loadingMore.
     */
    protected boolean refreshing = false;
    protected boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_base_fragment, container, false);
        return view;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if (canPullRefresh()) {
            // canPullRefresh is checked again on each pull, so a subclass whose answer changes
            // after setup can still block a refresh.
            UiHelper2.setupRefresh(getActivity(), pullRefreshContainer, new PtrDefaultHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    if (!canPullRefresh()) {
                        return false;
                    }
                    return super.checkCanDoRefresh(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    startRefresh();
                }
            });
            // Scroll callbacks recompute whether pulling is allowed each time the list moves or
            // changes scroll state.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private void updateRefreshEnabled() {
                    // Pull refresh is allowed only when the list is empty or its first item shows
                    // with its top exactly at 0, i.e. scrolled to the top. A host implementing
                    // PullRefreshEnabler can still turn it off there.
                    if (listView.getCount() == 0 || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0) != null && listView.getChildAt(0).getTop() == 0)) {
                        if (getActivity() instanceof PullRefreshEnabler) {
                            pullRefreshContainer.setEnabled(((PullRefreshEnabler) getActivity()).isPullRefreshEnabled());
                        } else {
                            pullRefreshContainer.setEnabled(true);
                        }
                    } else {
                        pullRefreshContainer.setEnabled(false);
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    updateRefreshEnabled();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updateRefreshEnabled();
                }
            });
        } else {
            // Without pull refresh the frame is disabled and any touch listener on the list is
            // removed.
            pullRefreshContainer.setEnabled(false);
            listView.setOnTouchListener(null);
        }

        if (canLoadMore()) {
            listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    startLoadMore();
                }
            });
        } else {
            // Without load-more no listener is set and the footer is reset.
            listView.resetLoadMore();
        }
    }

    protected boolean canPullRefresh() {
        return true;
    }

    protected boolean canLoadMore() {
        return true;
    }

    /**
     * Starting a refresh during a page load only stops the footer's spinner; loadingMore stays
     * true, and finishLoading will take the refresh branch.
     */
    protected void startRefresh() {
        refreshing = true;
        if (loadingMore) {
            clearLoadingState();
        }
    }

    protected void stopRefresh() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    /**
     * Likewise, a page load during a refresh only closes the refresh header while refreshing stays
     * true, so finishLoading later calls stopRefresh and leaves loadingMore set.
     */
    protected void startLoadMore() {
        loadingMore = true;
        listView.setLoading(true);
        if (refreshing) {
            finishRefreshView();
        }
    }

    protected void stopLoadMore() {
        loadingMore = false;
        listView.setLoading(false);
    }

    /**
     * Ends any loading as if no further page exists, which removes the load-more footer.
     */
    public void resetList() {
        finishLoading(false);
    }

    public void finishLoading(boolean hasMore) {
        // listView is null once the bindings are cleared, so a result that arrives late does
        // nothing.
        if (listView == null) {
            return;
        }
        // At most one stop path runs, and refresh wins when both flags are set.
        if (refreshing) {
            stopRefresh();
        } else if (loadingMore) {
            stopLoadMore();
        }
        // hasMore leaves the load-more footer idle for the next page; otherwise it is taken away.
        if (hasMore) {
            listView.setLoading(false);
        } else {
            listView.resetLoadMore();
        }
    }

    protected void clearLoadingState() {
        listView.setLoading(false);
    }

    protected void finishRefreshView() {
        pullRefreshContainer.refreshComplete();
    }

    /**
     * Lets the host activity veto pull refresh even while the list is at its top.
     */
    public interface PullRefreshEnabler {
        boolean isPullRefreshEnabled();
    }
}
