/*
 * One row of the group list: a title with the group name and member count, an optional group
 * checkbox, and a nested RecyclerView of the group's member conversations. bind fills these from a
 * RelationGroup and the set of selected conversations. Tapping the title toggles the member list,
 * the checkbox reports every member to the listener at once, and a long press opens an edit and
 * delete sheet. The expanded state is written back into the RelationGroup, so a later bind
 * restores it.
 */
package com.vallenix.android.im.relation.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.BottomSheet;
import unnamed.CollectionUtils;
import unnamed.ContextUtils2;
import unnamed.ConversationAdapter;
import unnamed.ConversationListener;
import unnamed.GroupDeleteListener;
import unnamed.GroupNameDialog;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.check)
    ImageView checkView;
    @BindView(R.id.expand_arrow)
    ImageView expandArrow;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.divide_line)
    View divideLine;
    @BindView(R.id.group_title)
    View groupTitle;
    @BindView(R.id.friend_list)
    RecyclerView friendListView;

    protected ConversationAdapter friendAdapter;

    /**
     * Inflated without attaching to the parent, since RecyclerView adds the row itself; the views
     * are bound straight after.
     */
    public GroupViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_forward_group_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    /**
     * Called for each display of a row; it builds a fresh layout manager and member adapter every
     * time.
     */
    public void bind(RelationGroup group, ConversationListener listener, GroupDeleteListener menuListener,
                     Set<Conversation> conversations, boolean checkable) {
        // Uses friendsCount, not the size of the member list; a group "A" with count 3 shows
        // "A(3人)".
        groupName.setText(String.format(Locale.getDefault(), "%s(%d人)", group.getGroup(), group.getFriendsCount()));
        // The checkbox is set up only when a selection set is supplied.
        if (checkView != null && conversations != null) {
            checkView.setVisibility(checkable ? View.VISIBLE : View.GONE);
            // checked only when every friend's conversation is among the selected ones
            boolean checked = true;
            // The group counts as checked when every member's conversation is in the set; an empty
            // member list leaves it checked.
            for (RelationGroupFriend friend : group.getGroupFriends()) {
                boolean selected = false;
                for (Conversation conversation : conversations) {
                    if (conversation.equals(friend.getConversation())) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    checked = false;
                    break;
                }
            }
            checkView.setSelected(checked);
            checkView.setOnClickListener(v -> onCheckClick(listener, group, v));
        }
        friendListView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
        friendAdapter = new ConversationAdapter(listener);
        friendAdapter.setCheckable(checkable);
        friendListView.setAdapter(friendAdapter);
        friendAdapter.setSelected(conversations);
        // The member adapter is handed the group only when it has members.
        if (!CollectionUtils.isEmpty(group.getGroupFriends())) {
            friendAdapter.setGroup(group);
        }
        friendListView.setVisibility(group.isExpanded() ? View.VISIBLE : View.GONE);
        expandArrow.setSelected(group.isExpanded());
        // Deletable groups get a light grey title, others plain white.
        groupTitle.setBackgroundColor(group.isCanDelete() ? 0xfff7f9fc : 0xffffffff);
        groupTitle.setOnClickListener(v -> onTitleClick(group, v));
        groupTitle.setOnLongClickListener(v -> onTitleLongClick(group, menuListener, v));
    }

    private void onCheckClick(ConversationListener listener, RelationGroup group, View v) {
        // The state is flipped first, so the listener receives the new value along with all member
        // conversations.
        checkView.setSelected(!checkView.isSelected());
        if (listener != null) {
            List<Conversation> conversations =  new ArrayList<>();
            for (RelationGroupFriend friend : group.getGroupFriends()) {
                conversations.add(friend.getConversation());
            }
            listener.onSelectionChanged(conversations, checkView.isSelected());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The current visibility decides the direction, and the group records it so rebinding shows
     * the same state.
     */
    private void onTitleClick(RelationGroup group, View v) {
        if (friendListView.getVisibility() == View.GONE) {
            friendListView.setVisibility(View.VISIBLE);
            expandArrow.setSelected(true);
            group.setExpanded(true);
        } else {
            friendListView.setVisibility(View.GONE);
            expandArrow.setSelected(false);
            group.setExpanded(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returning true consumes the long press so no ordinary click follows it.
     */
    private boolean onTitleLongClick(RelationGroup group, GroupDeleteListener menuListener, View v) {
        new BottomSheet()
                .addItem("编辑")
                .addItem("删除")
                .setCancelText("取消")
                .setItemClickListener((index, bottomSheetItem) -> onMenuItemClick(group, menuListener, index, bottomSheetItem))
                .show(v);
        return true;
    }

    private void onMenuItemClick(RelationGroup group, GroupDeleteListener menuListener, int index, BottomSheet.BottomSheetItem bottomSheetItem) {
        FbActivity activity = (FbActivity) ContextUtils2.getActivity(groupTitle);
        // Index 0 is the first item added (edit), index 1 the second (delete); cancel reaches
        // neither case.
        switch (index) {
            case 0:
                // Renaming changes only this row's group and title text.
                new GroupNameDialog(activity, activity.getDialogManager(), null, group, (name) -> renameGroup(group, name)).show();
                break;
            case 1:
                // Non-deletable groups get a toast; otherwise the delete listener decides, which
                // in GroupListFragment may ask for confirmation.
                if (!group.isCanDelete()) {
                    ToastUtils.showShort("该分组不可删除");
                } else {
                    if (menuListener != null) {
                        menuListener.onGroupDelete(group);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The member count in the title is left as it was.
     */
    private void renameGroup(RelationGroup group, String name) {
        group.setGroup(name);
        groupName.setText(String.format(Locale.getDefault(), "%s(%d人)", group.getGroup(), group.getFriendsCount()));
    }
}
