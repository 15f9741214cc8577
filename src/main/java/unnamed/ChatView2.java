/*
 * Callbacks that a chat screen implements so the presenter can drive it. They cover scrolling and
 * history-loading indicators, adding, replacing and locating messages, group details, tips,
 * notices and feedback, drafts and input, send failures, read receipts and the unread count.
 */
package unnamed;

import com.vallenix.android.im.data.group.ImUserGroupDetail;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * Screen contract called by ImChatPresenter, which drives everything shown for one conversation.
 */
public interface ChatView2 {
    void scrollToBottom();

    void showNoMoreHistory();

    void showLoadingMore();

    void refreshGroupInfo();

    /**
     * Called after a send succeeds; by then the message already holds the TIMMessage the SDK
     * returned.
     */
    void replaceMessage(Message message);

    /**
     * Called after a revoke succeeds, with the same TIMMessage object that was revoked.
     */
    void replaceMessage(TIMMessage newer);

    void clearNotification();

    void hideInputPanel();

    void refreshGroupTips();

    void showSendingState(String hint);

    void showGroupDetail(ImUserGroupDetail data);

    /**
     * Called once per outgoing message when a send batch is subscribed, before any of them has
     * been sent.
     */
    void addMessage(Message message);

    /**
     * The notice may be null when no notice was loaded; the unread count is passed either way.
     */
    void showNotice(Notice notice, int unreadCount);

    void showDraft(TIMMessageDraft draft);

    void clearInput();

    void refreshChatInfo();

    void showGroupTips(TIMGroupTipsElem elem);

    /**
     * Called for each incoming message that belongs to this conversation.
     */
    void updateMessage(TIMMessage message);

    void hideLoadingMore();

    void showUserFeedbacks(List<UserFeedback> data);

    /**
     * ImChatPresenter passes 0 for history pages and 3 for a load around a located message.
     */
    void addMessages(List<TIMMessage> data, int locateLast);

    void locateMessage(TIMMessageLocator locator);

    /**
     * The message has already been flagged as failed when this runs.
     */
    void onSendFailed(int code, String desc, Message message);

    void onReadReceipt(long timestamp);

    /**
     * Only called at start when the conversation has 10 or more unread messages.
     */
    void setUnreadCount(int unreadCount);
}
