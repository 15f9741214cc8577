package unnamed;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.vallenix.android.im.data.message.Message;

import java.util.List;

/**
 * Reads the IM state of one peer (a group id or a user id as the IM SDK names it) from the IM SDK's
 * local conversations: its unread count, its last message and that message's summary. Each answer
 * goes to the given callback on the caller's thread; a peer with no conversation gets 0 or null.
 */
public class UnreadCounter {

    /** Takes one answer; what it returns is not read. */
    public interface Callback<T> {
        Boolean onResult(T value);
    }

    private static final UnreadCounter INSTANCE = new UnreadCounter();

    public static UnreadCounter getInstance() {
        return INSTANCE;
    }

    private UnreadCounter() {
    }

    public void loadUnreadForPeer(String peer, Callback<Integer> callback) {
        TIMConversation conversation = find(peer);
        long unread = conversation == null ? 0 : new TIMConversationExt(conversation).getUnreadMessageNum();
        callback.onResult((int) unread);
    }

    public void loadLatestMessage(String peer, Callback<Message> callback) {
        TIMMessage last = lastMessage(peer);
        callback.onResult(last == null ? null : MessageFactory.fromTimMessage(last));
    }

    /** The last message's summary; a peer with no message gets an empty text. */
    public void loadLatestSummary(String peer, Callback<CharSequence> callback) {
        TIMMessage last = lastMessage(peer);
        Message message = last == null ? null : MessageFactory.fromTimMessage(last);
        CharSequence summary = message == null ? null : message.getSummary();
        callback.onResult(summary == null ? "" : summary);
    }

    private TIMMessage lastMessage(String peer) {
        TIMConversation conversation = find(peer);
        return conversation == null ? null : conversation.getLastMsg();
    }

    private static TIMConversation find(String peer) {
        if (StringUtils2.isEmpty(peer)) {
            return null;
        }
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (conversations == null) {
            return null;
        }
        for (TIMConversation conversation : conversations) {
            if (peer.equals(conversation.getPeer())) {
                return conversation;
            }
        }
        return null;
    }
}
