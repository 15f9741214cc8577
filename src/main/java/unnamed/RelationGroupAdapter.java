/*
 * RecyclerView adapter for relation groups. Each row is bound by GroupViewHolder with the shared
 * presenter, delete listener, edit mode and selection set. The adapter keeps its own copies of the
 * group list and the selection. setGroups, setEditMode and setSelectedConversations replace that
 * state and rebind every row. removeFriend edits one group's friend list in place.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.vallenix.android.im.relation.group.GroupViewHolder;
import com.vallenix.android.im.relation.group.RelationGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelationGroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
    private final List<RelationGroup> groups = new ArrayList<>();
    private final GroupDeleteListener listener;
    private final ConversationListener presenter;
    /**
     * A HashSet, so membership depends on Conversation's equals and hashCode. The same instance is
     * handed to every holder.
     */
    private final Set<Conversation> selectedConversations = new HashSet<>();
    private boolean editMode;

    public RelationGroupAdapter(GroupDeleteListener listener, ConversationListener presenter) {
        this.listener = listener;
        this.presenter = presenter;
    }

    public void setGroups(List<RelationGroup> groups) {
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // A real mode change clears the selection, so entering or leaving edit mode starts with
        // nothing selected. Setting the same mode again is a no-op and keeps the selection.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            selectedConversations.clear();
            notifyDataSetChanged();
        }
    }

    public void setSelectedConversations(Set<Conversation> selectedConversations) {
        this.selectedConversations.clear();
        this.selectedConversations.addAll(selectedConversations);
        notifyDataSetChanged();
    }

    public void removeFriend(RelationGroup group, Conversation conversation) {
        // Null arguments are ignored.
        if (group == null || conversation == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            RelationGroup existGroup = groups.get(i);
            // Groups are matched by ID rather than identity. Only the first friend whose
            // conversation equals the given one is removed.
            if (existGroup.getId() == group.getId()) {
                RelationGroupFriend remove = null;
                for (RelationGroupFriend relationFriend : existGroup.getGroupFriends()) {
                    if (relationFriend.getConversation().equals(conversation)) {
                        remove = relationFriend;
                        break;
                    }
                }
                if (remove != null) {
                    existGroup.getGroupFriends().remove(remove);
                    notifyItemChanged(i);
                }
            }
            // This resyncs every group's count to its list size, not just the matched group's;
            // only the row that lost a friend is redrawn.
            existGroup.setFriendsCount(existGroup.getGroupFriends().size());
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(groups.get(position), presenter, listener, selectedConversations, editMode);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
