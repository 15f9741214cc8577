/*
 * Shows a paged list of follow entries for the user id passed in the arguments, inside a
 * pull-to-refresh container. onActivityCreated builds a view model scoped to the activity, gives
 * the adapter three callbacks, binds everything through listController and asks for a load.
 * Tapping a row opens that user's home page with request code 2002. When that page returns, or
 * when a follow toggle completes, the adapter redraws every row.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.user.data.UserRelation;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.FollowListViewModel;
import unnamed.LoadListController;
import unnamed.PullRefreshable;
import unnamed.Router;
import unnamed.UserFollowHelper;
import unnamed.UserFollowsPagingAdapter;
import androidx.lifecycle.ViewModelProviders;

/**
 * 用户主页 关注列表: the users the page's owner follows, each with a follow button.
 */
public class UserFollowsFragment extends FbFragment implements PullRefreshable {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    /**
     * Used twice and in order: createContentView has it build the view, and later
     * onActivityCreated binds the data to it.
     */
    private LoadListController<FollowItem, Long, UserFollowsViewHolder> listController = new LoadListController<>();
    private UserFollowHelper relationHelper = new UserFollowHelper();
    private UserFollowsPagingAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return listController.createView(inflater, parent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must be set, or this line throws. If the "user.id" key is missing, getLong
        // returns 0.
        long userId = getArguments().getLong("user.id");
        // The key "false" and the activity scope mean this fragment shares one instance with any
        // caller in the same activity that uses the same key and class. The factory only runs on
        // first creation, so a later fragment with another userId would get the existing model.
        FollowListViewModel viewModel = ViewModelProviders.of(getActivity(), new FollowListViewModel.FollowListFactory(userId))
                .get(Boolean.FALSE.toString(), FollowListViewModel.class);

        // The three callbacks are the view model's auto-refresh switch, the follow-button handler
        // and the row-tap handler.
        adapter = new UserFollowsPagingAdapter(viewModel::setAutoRefresh,
                this::checkFollowRelation,
                this::openUserHome);
        listController.bindData(this, viewModel, adapter, false);
        viewModel.reloadIfEmpty();
    }

    /**
     * If the item has no user info, nothing opens and the result is false. Otherwise the Router's
     * result is returned, and code 2002 ties the return to onActivityResult.
     */
    private Boolean openUserHome(FollowItem follow) {
        if (follow.getUserInfo() == null) {
            return false;
        }
        return Router.getInstance().open(this, "/moment/home/" + follow.getUserInfo().getUserId(), 2002);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only 2002, the code from openUserHome, is handled here. Other codes go to the
        // superclass. The adapter is null until onActivityCreated has run.
        if (requestCode == 2002) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // This is the PullRefreshable hook. Disabling the frame turns off the pull gesture for the
        // whole list.
        ptrFrameLayout.setEnabled(enabled);
    }

    /**
     * The helper gets this fragment and refreshAdapter as its completion callback. The method
     * returns true whatever the toggle's outcome.
     */
    private boolean checkFollowRelation(FollowItem item) {
        UserRelation userRelation = item.getUserRelation();
        relationHelper.toggleFollow(this, userRelation, this::refreshAdapter);
        return true;
    }

    /**
     * isRelationOnly is ignored, so every completion redraws the entire list.
     */
    private Boolean refreshAdapter(Boolean isRelationOnly) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return true;
    }
}
