/*
 * Extends a ListView with a footer that shows either idle or loading and asks an
 * OnLoadMoreListener for more rows. setLoading creates the footer on demand, and setAdapter does
 * too when none exists. Clicking the footer, or an idle scroll that reaches the last position,
 * goes through triggerLoadMore. triggerLoadMore does nothing while the footer shows loading. The
 * list is its own scroll listener, so a caller's listener is stored aside and sent every event.
 * Header views are remembered so that no context menu opens for views inside them.
 */
package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.WeakHashMap;

import unnamed.OnLoadMoreListener;

/**
 * Improved ListView to provide load more function with customized load more view.
 *
 */
public class ListViewWithLoadMore extends ListView implements AbsListView.OnScrollListener {

    public ListViewWithLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewWithLoadMore(Context context) {
        super(context);
        init();
    }

    protected void init() {
        // super is used because this class's setOnScrollListener only stores the listener. Without
        // this call, onScrollStateChanged would never run and scrolling would never trigger a
        // load.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Creating the footer before super.setAdapter means the footer already exists when
        // ListView receives the adapter, so ListView wraps the adapter in a HeaderViewListAdapter.
        if (getLoadMoreView() == null) {
            // make sure a load more view exists, in the idle state
            setLoading(false);
        }
        super.setAdapter(adapter);
    }

    private void attachLoadMoreView(LoadMoreView loadMoreView) {
        // Any existing footer is removed first, so at most one load more view is attached.
        if (getLoadMoreView() != null) {
            detachLoadMoreView();
        }
        this.loadMoreView = loadMoreView;
        addLoadMoreFooter(loadMoreView);

        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                triggerLoadMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A new footer starts in the loading state. setLoading then applies the requested state: a
        // request for false sees isLoading true and switches the footer to idle.
        loadMoreView.setLoading(true);
    }

    protected void addLoadMoreFooter(LoadMoreView loadMoreView) {
        addFooterView(loadMoreView);
    }

    private void detachLoadMoreView() {
        LoadMoreView lmv = getLoadMoreView();
        if (lmv != null) {
            ListAdapter adapter = getAdapter();
            // With no adapter, or one already wrapped in a HeaderViewListAdapter, the footer is
            // removed directly. Otherwise the adapter is detached, the footer is removed, and the
            // adapter is set again through this class's setAdapter.
            if (adapter == null || adapter instanceof HeaderViewListAdapter) {
                removeLoadMoreView(lmv);
            } else {
                setAdapter(null);
                removeLoadMoreView(lmv);
                setAdapter(adapter);
            }
        }
    }

    protected void removeLoadMoreView(LoadMoreView view) {
        removeFooterView(view);
        // Clearing the field makes getLoadMoreView return null. isLoading then reports false, and
        // the next setLoading inflates a fresh footer.
        loadMoreView = null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // keep reference to scroll listener and do not pass it to super.setScrollListener
        scrollListener = l;
    }

    protected void triggerLoadMore() {
        LoadMoreView loadMoreView = getLoadMoreView();
        // triggerLoadMore never sets the loading state itself. The listener or the caller must
        // call setLoading(true), or repeated clicks and scroll stops will each call onLoadMore.
        if (loadMoreView == null || loadMoreView.isLoading()) {
            return;
        }

        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading) {
        if (getLoadMoreView() == null) {
            attachLoadMoreView(LoadMoreView.inflate(LayoutInflater.from(getContext())));
        }

        // The footer is touched only when the requested state differs from what it shows.
        if (loading) {
            if (!isLoading()) {
                getLoadMoreView().setLoading(true);
            }
        } else {
            if (isLoading()) {
                getLoadMoreView().setLoading(false);
            }
        }
    }

    /**
     * Remove load more view when reset content.
     */
    public void resetLoadMore() {
        detachLoadMoreView();
    }

    public void setLoadingState(boolean loading) {
        setLoading(loading);
    }

    /** Shows the load more footer, loading or idle. */
    public void showLoadMore(boolean loading) {
        setLoading(loading);
    }

    /** Takes the footer away, so no more loads are triggered (the last page has come). */
    public void hideLoadMore() {
        detachLoadMoreView();
    }

    public boolean hasOnLoadMoreListener() {
        return loadMoreListener != null;
    }

    protected OnScrollListener scrollListener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes header and footer rows. With 20 items plus the footer, the count
            // is 21, so a last visible position of 20 means the footer row is on screen.
            if (!isLoading() && getLastVisiblePosition() == getCount() - 1) {
                triggerLoadMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public boolean isLoading() {
        LoadMoreView loadMoreView = getLoadMoreView();
        return loadMoreView != null && loadMoreView.isLoading();
    }

    // Load more capability
    private OnLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    protected LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    // Views inside header views do not pop up a context menu.
    private static final Object FOOTER_TOKEN = new Object();

    /**
     * Weak keys let removed header views be garbage-collected, and the stored value is never read.
     */
    private WeakHashMap<View, Object> headerViews = new WeakHashMap<View, Object>();
    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        headerViews.put(v, FOOTER_TOKEN);
    }

    private boolean isHeaderView(View v) {
        for (View it : headerViews.keySet()) {
            // A view counts as inside a header when a search of that header's tree by the view's
            // id returns this same instance.
            if (it.findViewById(v.getId()) == v) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean showContextMenuForChild(View child) {
        // Returning false means no context menu opens for the header's content.
        if (isHeaderView(child)) {
            return false;
        }
        return super.showContextMenuForChild(child);
    }

}
