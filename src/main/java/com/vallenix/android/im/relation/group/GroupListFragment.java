/*
 * Shows the user's relation groups as an expandable list, either to open a chat or, in forward
 * mode, to pick conversations to forward. Group data comes from a RelationGroupViewModel private
 * to this fragment. Selection, select-all and the search keyword come from a
 * ConversationSelectViewModel taken from the host activity. Keyword and selected-count changes go
 * through filterGroups, while a new groups list goes straight to showGroups; both end by
 * refreshing the header count and the adapter. Deleting a group or removing a member calls IMApis,
 * and local state changes only once the call succeeds.
 */
package com.vallenix.android.im.relation.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.ForwardConfirmDialog;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ChatNavigator;
import unnamed.CollectionUtils;
import unnamed.ConversationListener;
import unnamed.ConversationSelectViewModel;
import unnamed.GroupNameDialog;
import unnamed.RelationGroupAdapter;
import unnamed.RelationGroupViewModel;
import unnamed.StringUtils2;
import androidx.lifecycle.ViewModelProviders;

/**
 * Screen behaviour depends on forwardMode, which is fixed from the arguments when the activity is
 * created.
 */
public class GroupListFragment extends FbFragment {
    private RelationGroupAdapter groupAdapter;
    private RelationGroupViewModel groupViewModel;
    private ConversationSelectViewModel relationViewModel;

    @BindView(R.id.add_group)
    ImageView addGroup;
    @BindView(R.id.all_group_count)
    TextView allGroupCount;
    @BindView(R.id.group_list)
    RecyclerView groupListView;

    /**
     * Stays false when the fragment has no arguments bundle.
     */
    private boolean forwardMode = false;

    /**
     * Passes the flag through the arguments bundle so it is still there when Android recreates the
     * fragment; the key must match the one read in onActivityCreated.
     */
    public static GroupListFragment newInstance(boolean forwardMode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("forward_mode", forwardMode);
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_relation_group_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            forwardMode = getArguments().getBoolean("forward_mode");
        }
        // Built directly rather than through a ViewModelProvider, so it belongs to this fragment
        // instance alone and is not shared.
        groupViewModel = new RelationGroupViewModel();
        // Scoped to the activity, so selection and keyword are the same objects seen by anything
        // else using that activity's provider.
        relationViewModel = ViewModelProviders.of(getActivity()).get(ConversationSelectViewModel.class);
        groupAdapter = new RelationGroupAdapter(this::confirmDeleteGroup, new ConversationListener() {
            @Override
            public void onItemClick(Conversation conversation) {
                if (forwardMode) {
                    // While select-all mode is on, a tap does nothing here; picking then happens
                    // through onSelectionChanged instead of an immediate forward of one
                    // conversation.
                    if (!relationViewModel.isSelectAll()) {
                        FbActivity activity = getFbActivity();
                        new ForwardConfirmDialog(activity, activity.getDialogManager(), Collections.singletonList(conversation)).show();
                    }
                } else {
                    ChatNavigator.openConversation(getContext(), conversation);
                }
            }

            @Override
            public void onSelectionChanged(List<Conversation> conversations, boolean checked) {
                // A group checkbox sends all its members at once, so the whole list is added or
                // removed together.
                if (checked) {
                    relationViewModel.addSelected(conversations);
                } else {
                    relationViewModel.removeSelected(conversations);
                }
            }

            @Override
            public void onGroupItemClick(RelationGroup group, Conversation conversation) {
                // Removes the conversation's peer from the group on the server; the adapter drops
                // the row only in onData, so a failed call leaves the list unchanged.
                IMApis.getApi().removeRelationGroupUsers(group.getId(), conversation.getPeer()).subscribe(new ApiObserverNew<BaseRsp<List<Integer>>>(getFbActivity()) {
                    @Override
                    public void onData(BaseRsp<List<Integer>> BaseRsp) {
                        ToastUtils.showShort("移除成功");
                        groupAdapter.removeFriend(group, conversation);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        ToastUtils.showShort("移除失败");
                    }
                });
            }
        });
        groupListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        groupListView.setAdapter(groupAdapter);
        // The select-all flag switches the adapter's edit mode on or off.
        relationViewModel.getSelectAll().observe(this, groupAdapter::setEditMode);
        // Every change in the selected count redraws the groups held in the view model, keeping
        // the current keyword filter.
        relationViewModel.getSelectedCount().observe(this, this::onGroupCountChanged);
        relationViewModel.getSelected().observe(this, groupAdapter::setSelectedConversations);
        relationViewModel.getKeyword().observe(this, this::filterGroups);
        groupViewModel.getGroups().observe(this, this::showGroups);
        addGroup.setOnClickListener(this::onAddGroupClick);
        // Called after all observers are registered so the loaded groups reach showGroups.
        groupViewModel.loadGroups();
    }

    /**
     * Asks for confirmation only when the group both counts members and actually holds a non-empty
     * member list; for example friendsCount 3 with an empty list deletes at once.
     */
    private void confirmDeleteGroup(RelationGroup group) {
        if (group.getFriendsCount() > 0 && !CollectionUtils.isEmpty(group.getGroupFriends())) {
            FbActivity activity = getFbActivity();
            new AlertDialog.Builder(activity)
                    .dialogManager(activity.getDialogManager())
                    .message("分组下还有学员，确认删除该分组？")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            deleteGroup(group);
                        }
                    }).build().show();
        } else {
            deleteGroup(group);
        }
    }

    /**
     * The count itself is ignored; the groups are refiltered with whatever keyword is current.
     */
    private void onGroupCountChanged(Integer cnt) {
        filterGroups(relationViewModel.getKeyword().getValue());
    }

    private void onAddGroupClick(View v) {
        FbActivity activity = getFbActivity();
        // Opened with no group, and its callback reloads every group.
        new GroupNameDialog(activity, activity.getDialogManager(), null, null, this::onSearchTextChanged).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The text passed in is not used; the full list is fetched again.
     */
    private void onSearchTextChanged(String keyword) {
        groupViewModel.loadGroups();
    }

    private void deleteGroup(RelationGroup group) {
        // On success the group is removed from the view model's list; on failure only a toast is
        // shown.
        IMApis.getApi().deleteRelationGroup(group.getId()).subscribe(new ApiObserverNew<BaseRsp<JsonElement>>() {
            @Override
            public void onData(BaseRsp<JsonElement> BaseRsp) {
                ToastUtils.showShort("删除成功");
                groupViewModel.removeGroup(group);
            }

            @Override
            public void handleError(Throwable e) {
                ToastUtils.showShort("删除失败");
            }
        });
    }

    private void showGroups(List<RelationGroup> groups) {
        // Counts the list passed in, so while filtering the header shows the number of matching
        // groups.
        allGroupCount.setText(String.format("全部分组(%s)", groups.size()));
        groupAdapter.setGroups(groups);
    }

    private void filterGroups(String keyword) {
        // Before the first load there is nothing to filter, so keyword changes are dropped.
        if (groupViewModel.getGroups().getValue() == null) {
            return;
        }
        List<RelationGroup> groups = groupViewModel.getGroups().getValue();
        if (StringUtils2.isEmpty(keyword)) {
            showGroups(groups);
            return;
        }

        List<RelationGroup> filteredGroups = new ArrayList<>();
        for (RelationGroup group : groups) {
            // Matches the group name or its id written as text, both case-sensitive; keyword "12"
            // matches id 3120. Such a group keeps its full member list.
            if (group.getGroup().contains(keyword) || String.valueOf(group.getId()).contains(keyword)) {
                // A copy is expanded so the view model's originals keep their own expanded flag;
                // the copy still shares the original member list.
                RelationGroup copy = new RelationGroup(group);
                copy.setExpanded(true);
                filteredGroups.add(copy);
                continue;
            }
            // Otherwise the group is kept only if some members match, and the copy shows just
            // those members.
            List<RelationGroupFriend> filterdFriend = filterFriends(group.getGroupFriends(), keyword);
            if (filterdFriend.size() != 0) {
                RelationGroup copy = new RelationGroup(group);
                copy.setExpanded(true);
                copy.setGroupFriends(filterdFriend);
                filteredGroups.add(copy);
            }
        }
        showGroups(filteredGroups);
    }

    /**
     * Keeps members whose user id, remark or nickname contains the keyword, case-sensitively; an
     * empty keyword returns the list passed in.
     */
    private List<RelationGroupFriend> filterFriends(List<RelationGroupFriend> friends, String keyword) {
        if (StringUtils2.isEmpty(keyword)) {
            return friends;
        }
        List<RelationGroupFriend> filteredFriends = new ArrayList<>();
        for (RelationGroupFriend friend : friends) {
            if (friend.getUserId().contains(keyword)
                    || friend.getRemark().contains(keyword)
                    || friend.getNickName().contains(keyword)) {
                filteredFriends.add(friend);
            }
        }
        return filteredFriends;
    }
}
