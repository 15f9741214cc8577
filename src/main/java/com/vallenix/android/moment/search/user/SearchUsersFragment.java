/*
 * Shows user search results in a RecyclerView list. onActivityCreated creates a UserSearchLoader
 * once and builds a SearchUsersAdapter with three callbacks: paging, follow taps and avatar taps.
 * It then hands the loader and adapter to a LoadListController and starts exposure tracking on the
 * list. search() passes a new keyword to the loader, and onDestroy reports the exposures collected
 * under the page key. A follow tap runs UserFollowHelper.toggleFollow, and when the result comes
 * back the whole list is redrawn.
 */
package com.vallenix.android.moment.search.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EventTracker;
import unnamed.UserFollowHelper;
import unnamed.SearchUsersAdapter;
import unnamed.UserSearchLoader;
import unnamed.UserMainPageStatLogger;
import unnamed.UserMainPageExposureTracker;
import unnamed.LoadListController;
import unnamed.Router;

/**
 * 内容搜索：用户搜索结果页
 */
public class SearchUsersFragment extends FbFragment {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;

    private UserMainPageExposureTracker exposureTracker = new UserMainPageExposureTracker();
    private UserSearchLoader searchLoader;
    private LoadListController<UserMainPageInfo, Integer, SearchUsersViewHolder> listController = new LoadListController<>();
    private SearchUsersAdapter adapter;
    private String keyword;
    private UserFollowHelper followHelper = new UserFollowHelper();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listController.createView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing loader is kept, so a second onActivityCreated on the same instance reuses
        // the loader made on the first pass.
        if (searchLoader == null) {
            createLoader();
        }

        // The first argument is the loader's setAutoRefresh. The follow and avatar callbacks
        // return true only when they handled a non-null item, and false otherwise.
        this.adapter = new SearchUsersAdapter(searchLoader::setAutoRefresh,
                (UserMainPageInfo info) -> {
                    EventTracker.logEvent(30050004);
                    if (info != null) {
                        follow(info);
                        return true;
                    }
                    return false;
                },
                (UserMainPageInfo info) -> {
                    if (info != null) {
                        EventTracker.logEvent(30050003, "type", "用户");
                        UserMainPageStatLogger.logUserMainPageClick(info, 1, getPageKey());
                        // Opens the user's home route, built from the user id, with request code
                        // 2002 and returns what the router reports. getUserInfo() must be non-null
                        // here.
                        return Router.getInstance().open(getContext(), "/moment/home/" + info.getUserInfo().getUserId(),
                                2002);
                    }
                    return false;
                });

        // Runs after the adapter exists, because the controller binds the loader and the adapter
        // together.
        this.listController.bindData(this, this.searchLoader, this.adapter);
        this.exposureTracker.startTracking(this.listView, getPageKey());
    }

    private void createLoader() {
        this.searchLoader = new UserSearchLoader();
    }

    @Override
    public void onDestroy() {
        // Exposures gathered since startTracking are reported once, at destroy, under the same
        // page key used to start tracking.
        if (this.exposureTracker != null) {
            this.exposureTracker.reportExposures();
        }
        super.onDestroy();
    }

    private boolean follow(UserMainPageInfo userMainPageInfo) {
        UserRelation userRelation = userMainPageInfo.getUserRelation();
        // onFollowResult receives the outcome later. The true returned here does not depend on
        // whether the toggle succeeds.
        followHelper.toggleFollow(this, userRelation, this::onFollowResult);
        return true;
    }

    /**
     * Ignores the result value and redraws every row so follow buttons show the new relation. The
     * adapter is null before onActivityCreated.
     */
    private Boolean onFollowResult(Boolean result) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Only a changed keyword, or reSearch true, reaches the loader. For example, searching "abc"
     * twice with reSearch false sends it once. keyword must be non-null, and the loader must
     * already exist from onActivityCreated.
     */
    public void search(String keyword, boolean reSearch) {
        if (!keyword.equals(this.keyword) || reSearch) {
            searchLoader.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    /**
     * The same key tags exposure tracking and the avatar-click stat log.
     */
    protected String getPageKey() {
        return "vallenix.feeds.search.user";
    }
}
