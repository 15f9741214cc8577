/*
 * The adapter keeps its own copies of the rows and of the checked set, and each setter replaces
 * that state and rebinds every row. A tap in checkable mode edits the checked set here and reports
 * the change, so the listener's own selection follows only what it is told. setGroup also turns on
 * the long press, which stays on after later setConversations calls because group is never
 * cleared.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.conversition.RelationGroupFriend;
import com.vallenix.android.im.relation.group.RelationGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversation rows: name, last message and its time. A tap opens the conversation through the
 * listener; when checkable, a tap checks or unchecks the row instead. In a friend group a long
 * press asks to take the friend out of the group.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
    private final ConversationListener listener;
    private final List<Conversation> conversations = new ArrayList<>();
    /**
     * Checked rows, matched by Conversation equality; setConversations leaves it as it is, so it
     * can hold conversations that are no longer rows.
     */
    private final Set<Conversation> selected = new HashSet<>();
    /**
     * While non-null, rows take a long press; only setGroup sets it.
     */
    private RelationGroup group;
    private boolean checkable;

    public ConversationAdapter(ConversationListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given rows, so later changes to the caller's list show only after another call;
     * null gives no rows.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations.clear();
        if (conversations != null) {
            this.conversations.addAll(conversations);
        }
        notifyDataSetChanged();
    }

    /** The group's friends become the rows. */
    public void setGroup(RelationGroup group) {
        this.group = group;
        List<Conversation> friends = new ArrayList<>();
        // group must not be null; each friend's conversation becomes a row in the friends' order.
        for (RelationGroupFriend friend : group.getGroupFriends()) {
            friends.add(friend.getConversation());
        }
        setConversations(friends);
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public void setSelected(Set<Conversation> selected) {
        this.selected.clear();
        if (selected != null) {
            this.selected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_conversation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        // The peer is shown when the name is null; an empty name is shown as it is.
        holder.nameView.setText(conversation.getName() != null ? conversation.getName() : conversation.getPeer());
        holder.previewView.setText(ConversationFormatter.buildPreview(conversation));
        // A time of 0 or less leaves the field blank; the text is set either way, so a recycled
        // row never keeps an older time.
        holder.timeView.setText(conversation.getLastMessageTime() > 0
                ? ConversationFormatter.formatTime(conversation.getLastMessageTime()) : "");
        holder.checkView.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkView.setSelected(selected.contains(conversation));
        // The handler captures the conversation, not the position, so it stays right after rows
        // shift; a toggle updates only this row's check view, without rebinding.
        holder.itemView.setOnClickListener(v -> {
            if (checkable) {
                boolean checked = !selected.contains(conversation);
                if (checked) {
                    selected.add(conversation);
                } else {
                    selected.remove(conversation);
                }
                holder.checkView.setSelected(checked);
                // One conversation is reported as a one-element list, the shape the listener takes
                // for several.
                listener.onSelectionChanged(Collections.singletonList(conversation), checked);
            } else {
                listener.onItemClick(conversation);
            }
        });
        // Null clears a long-press handler left on a recycled holder; returning true consumes the
        // press, so no click follows it.
        holder.itemView.setOnLongClickListener(group == null ? null : v -> {
            listener.onGroupItemClick(group, conversation);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView previewView;
        final TextView timeView;
        final View checkView;

        ConversationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.conversation_name);
            previewView = itemView.findViewById(R.id.conversation_preview);
            timeView = itemView.findViewById(R.id.conversation_time);
            checkView = itemView.findViewById(R.id.conversation_check);
        }
    }
}
