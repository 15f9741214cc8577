package unnamed;

import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.relation.group.RelationGroup;

import java.util.List;

/**
 * What a conversation row reports: a tap, a change of the selection (one or several
 * conversations checked or unchecked) and, inside a friend group, the request to take a friend
 * out of the group.
 */
public interface ConversationListener {
    void onItemClick(Conversation conversation);

    void onSelectionChanged(List<Conversation> conversations, boolean checked);

    void onGroupItemClick(RelationGroup group, Conversation conversation);
}
