/*
 * Shows a paged list of a user's fans; the user id comes from the fragment arguments.
 * onActivityCreated builds a FanListViewModel for that id and wires a UserFollowsPagingAdapter
 * with follow-toggle and open-profile callbacks. It binds both through a LoadListController, whose
 * view createContentView returned earlier. Toggling a follow or returning from a profile screen
 * redraws the whole adapter.
 */
package com.vallenix.android.moment.post.homepage.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsViewHolder;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EventTracker;
import unnamed.FanListViewModel;
import unnamed.LoadListController;
import unnamed.PullRefreshable;
import unnamed.Router;
import unnamed.UserFollowHelper;
import unnamed.UserFollowsPagingAdapter;
import androidx.lifecycle.ViewModelProviders;

/**
 * 用户主页 粉丝列表
 */
public class UserFansFragment extends FbFragment implements PullRefreshable {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Created with the fragment so that createContentView can get the list view from it before
     * onActivityCreated binds data.
     */
    private LoadListController<FollowItem, Long, UserFollowsViewHolder> delegate2 = new LoadListController<>();
    private UserFollowHelper relationHelper = new UserFollowHelper();
    private UserFollowsPagingAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return delegate2.createView(inflater, parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getLong returns 0 when the user.id argument is absent.
        long userId = getArguments().getLong("user.id");

        // Scoped to the host activity under the key "false" and built by a factory that carries
        // userId, so the same instance is returned for as long as the activity lives.
        FanListViewModel viewModel = ViewModelProviders.of(getActivity(), new FanListViewModel.FanListFactory(userId))
                .get(Boolean.FALSE.toString(), FanListViewModel.class);

        adapter = new UserFollowsPagingAdapter(viewModel::setAutoRefresh,
                this::checkFollowRelation,
                this::openUserHome);
        delegate2.bindData(this, viewModel, adapter, false);
        viewModel.reloadIfEmpty();
    }

    /**
     * Returns false without navigating when the item has no user info; otherwise it logs an event
     * and opens that user's home with request code 2002, which onActivityResult handles.
     */
    private Boolean openUserHome(FollowItem follow) {
        if (follow.getUserInfo() == null) {
            return false;
        }
        EventTracker.logEvent(30040512L);
        return Router.getInstance().open(this, "/moment/home/" + follow.getUserInfo().getUserId(), 2002);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 2002:
                // Any result for request 2002 redraws every row, whatever the result code; the
                // adapter is null until onActivityCreated has run.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    private boolean checkFollowRelation(FollowItem item) {
        UserRelation userRelation = item.getUserRelation();
        // isFollow() is read after toggleFollow has been started, and the event is logged only
        // when it is false at that point; the method always returns true.
        relationHelper.toggleFollow(this, userRelation, this::refreshAdapter);
        if (!userRelation.isFollow()) {
            EventTracker.logEvent(30040511L);
        }
        return true;
    }

    private Boolean refreshAdapter(Boolean isRelationOnly) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
