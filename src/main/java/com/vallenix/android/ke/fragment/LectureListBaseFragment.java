package com.vallenix.android.ke.fragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.R;

import unnamed.UiHelper;

/**
 * Base of the my-lecture lists: pages are asked from loadData, startIndex is the offset of the
 * next page, and a refresh starts again from 0.
 */
public abstract class LectureListBaseFragment extends BaseListFragment {

    protected int listType;

    protected int startIndex;

    @Override
    public void setupViews() {
        super.setupViews();
        initViews();
        loadData(false);
    }

    public void initViews() {
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        stopLoading(true);
        startIndex = 0;
        loadData(false);
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        loadData(true);
    }

    /**
     * Subclasses cancel their pending request here.
     */
    protected void stopLoading(boolean refresh) {
    }

    protected abstract void loadData(boolean append);

    /**
     * Ends the current load and leaves load-more on.
     */
    public void finishLoading() {
        finishLoading(true);
    }

    public void setAllLoaded(boolean allLoaded) {
        finishLoading(!allLoaded);
    }

    protected void showEmptyView() {
        UiHelper.showEmptyView(pullRefreshWrapper, getString(R.string.lecture_list_empty));
    }

    protected void hideEmptyView() {
        UiHelper.hideEmptyView(pullRefreshWrapper);
    }

    protected FbActivity getRequestOwner() {
        return getFbActivity();
    }

    @Override
    public void onDestroyView() {
        stopLoading(false);
        super.onDestroyView();
    }
}
