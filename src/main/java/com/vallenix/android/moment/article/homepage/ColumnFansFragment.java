/*
 * Shows a column's fans as a list of users who can be followed. The column id from the arguments
 * selects an activity-scoped view model, which a LoadListController binds to a paging adapter.
 * Follow taps toggle the relation through UserFollowHelper and redraw the list when the result
 * comes back. User taps open that user's home page for a result, and the list is redrawn again
 * when that page returns.
 */
package com.vallenix.android.moment.article.homepage;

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

import unnamed.ColumnFansViewModel;
import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.OffsetItemDecoration;
import unnamed.PullRefreshable;
import unnamed.Router;
import unnamed.UserFollowHelper;
import unnamed.UserFollowsPagingAdapter;
import androidx.lifecycle.ViewModelProviders;

public class ColumnFansFragment extends FbFragment implements PullRefreshable {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    private LoadListController<FollowItem, Long, UserFollowsViewHolder> listHelper = new LoadListController<>();
    private UserFollowHelper followHelper = new UserFollowHelper();

    private UserFollowsPagingAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.addItemDecoration(new OffsetItemDecoration(getContext()));

        Bundle arguments = getArguments();
        // getArguments must be non-null, and an absent key gives column id 0. Because the view
        // model key is "false", an existing instance in this activity is reused whatever the new
        // factory holds.
        int columnId = arguments.getInt("column.id");
        ColumnFansViewModel viewModel = ViewModelProviders.of(getActivity(), new ColumnFansViewModel.ColumnFansFactory(columnId))
                .get(Boolean.FALSE.toString(), ColumnFansViewModel.class);

        adapter = new UserFollowsPagingAdapter(viewModel::setAutoRefresh, this::onFollowClick, this::onUserClick);
        listHelper.bindData(this, viewModel, adapter, false);
        viewModel.loadIfEmpty();
    }

    private Boolean onUserClick(FollowItem followItem) {
        if (followItem.getUserInfo() == null) {
            // Without user info there is nothing to open, so the click reports false.
            return false;
        }
        EventTracker.logEvent(30040512L, new Object[0]);
        // Request code 2002 links this navigation to the redraw in onActivityResult.
        return Router.getInstance().open(this, "/moment/home/" + followItem.getUserInfo().getUserId(),
                2002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2002:
                // Returning from the user page redraws every row, whatever the resultCode. Other
                // request codes go to the default handling.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    private boolean onFollowClick(FollowItem followingItem) {
        UserRelation userRelation = followingItem.getUserRelation();
        followHelper.toggleFollow(this, userRelation, this::onFollowResult);
        // The flag is read after the toggle has been started, and the event is logged only when it
        // reads as not followed.
        if (!userRelation.isFollow()) {
            EventTracker.logEvent(30040511L, new Object[0]);
        }

        return true;
    }

    private Boolean onFollowResult(Boolean result) {
        // Whatever the result, all rows are redrawn from their current relation data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        return true;
    }
}
