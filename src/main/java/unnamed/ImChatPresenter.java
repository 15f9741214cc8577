/*
 * Runs one IM conversation screen on top of the SDK conversation for a peer and type. start() or
 * loadMessagesAround() registers it for message and group events and loads either the newest cloud
 * history or a window ending at a located message; stop() unregisters. For groups, every finished
 * load fetches group info, which stores a content type and then triggers notice, member-detail and
 * feedback loads, each guarded by its own condition. Outgoing messages are sent one after another,
 * and the view is updated from SDK callbacks. The loading flag, once-flags and retry flags are
 * shared state across these asynchronous paths.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;
import android.os.AsyncTask;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.R;
import com.vallenix.android.im.data.group.ImUserGroupDetail;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.im.timchat.api.UnreadNoticeInfoApi;
import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.im.timchat.model.UserFeedback;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImChatPresenter implements GroupTipsListener, MessageEventListener {
    private BaseActivity activity;
    private ChatView2 view;
    private String peerId;
    //聊天会话
    private TIMConversation conversation;
    private final int pageSize = 10;
    private final int initialPageSize = 10;
    /**
     * Null until group info has loaded, so the "5" checks and feedback loading only take effect
     * after loadGroupDetail succeeds.
     */
    private String contentType;
    /**
     * True while a history or locator load runs; loadHistoryMessages returns at once while it is
     * set.
     */
    private boolean loading = false;
    /**
     * Set after the notice task finishes, even with no notices, so the notice loads at most once
     * per presenter.
     */
    private boolean noticeLoaded = false;
    /**
     * Set only on success, so a failed member-detail request is tried again the next time group
     * info loads.
     */
    private boolean groupDetailLoaded = false;
    private boolean userChecked = false;
    private boolean pending = false;
    /**
     * Allows one immediate retry per run of failures; it is reset after the second failure so a
     * later call gets its own retry.
     */
    private boolean userCheckRetried = false;
    private boolean peerCheckRetried = false;
    /**
     * Written on the background thread of the notice task and read on the main thread afterwards.
     */
    private int unreadCount = 0;


    public ImChatPresenter(BaseActivity activity, ChatView2 view, String peerId, TIMConversationType type) {
        this.activity = activity;
        this.view = view;
        this.peerId = peerId;
        // peerId is also used directly as the group id when matching tips, receipts and notice
        // requests.
        this.conversation = TIMManager.getInstance().getConversation(type, peerId);
    }

    /**
     * Must be paired with stop(), which removes the same listeners.
     */
    public void start() {
        MessageEventManager.getInstance().addListener(this);
        if (conversation.getType() == TIMConversationType.Group) {
            GroupEventManager.getInstance().addListener(this);
        }
        // A null anchor loads the newest 20 cloud messages, and position 0 goes straight to
        // view.addMessages.
        loadHistoryMessages(null, 20, 0);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
        // The threshold is the pageSize field (10). For example, 12 unread shows 12, while 9
        // unread shows nothing.
        if (conversation.getUnreadMessageNum() >= pageSize) {
            // 有更多的未读消息
            view.setUnreadCount((int) conversation.getUnreadMessageNum());
        }
    }

    /**
     * Alternative to start(). It first looks for the message locally and loads local messages up
     * to it; on any error it asks the server for the message's index and fetches that many cloud
     * messages. If both fail, it shows a toast and loads the newest 20.
     */
    public void loadMessagesAround(final MessageLocatorExt locator) {
        MessageEventManager.getInstance().addListener(this);
        if (conversation.getType() == TIMConversationType.Group) {
            GroupEventManager.getInstance().addListener(this);
        }
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
        // Set without checking the current value, unlike loadHistoryMessages.
        loading = true;
        createLocatorObservable(locator)
                .onErrorResumeNext((Throwable e) -> fallbackLoadMessages(locator, e))
                .subscribe(new ApiObserverNew<List<TIMMessage>>() {
                    @Override
                    public void onData(List<TIMMessage> data) {
                        loading = false;
                        view.addMessages(data, 3);
                        // Here group detail loads only when messages arrive; loadHistoryMessages
                        // loads it when its subscription ends.
                        if (conversation.getType() == TIMConversationType.Group) {
                            loadGroupDetail();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Must be cleared before the call below, or loadHistoryMessages would
                        // return at once because of its loading guard.
                        loading = false;
                        ToastUtils.showShort("消息不见了");
                        // 失败了加载最后20条消息
                        loadHistoryMessages(null, 20, 0);
                    }
                });
    }

    /**
     * The server returns the message's position as an Integer. That number becomes the size of a
     * cloud fetch from the newest message, and the result is cut off after the located message.
     */
    private ObservableSource<List<TIMMessage>> fallbackLoadMessages(MessageLocatorExt locator, Throwable e) throws Exception {
        return IMApis.getApi().getMessageIndex(locator.getConversationId(), locator.getMsgIdInDb())
                .flatMap(this::loadMessagesByIndex)
                .map(data -> filterMessagesUpTo(locator, data));
    }

    private ObservableSource<List<TIMMessage>> loadMessagesByIndex(BaseRsp<Integer> rsp) throws Exception {
        // For example, an index of 35 fetches the 35 newest cloud messages with no anchor.
        return MessageRepository.getCloudMessages(conversation, null, rsp.getData());
    }

    /**
     * A null locator or list gives an empty list.
     */
    private List<TIMMessage> filterMessagesUpTo(MessageLocatorExt locator, List<TIMMessage> data) throws Exception {
        return filterMessagesByLocator(locator, data);
    }

    public void stop() {
        MessageEventManager.getInstance().removeListener(this);
        if (conversation.getType() == TIMConversationType.Group) {
            GroupEventManager.getInstance().removeListener(this);
        }
    }

    /**
     * Errors are ignored. Because each finished history load calls this, it can run many times;
     * loadUserFeedbacks has no once-flag, so feedbacks reload on each success while the content
     * type is "2".
     */
    public synchronized void loadGroupDetail() {
        if (conversation.getType() != TIMConversationType.Group) {
            return;
        }
        GroupRepository.getGroupInfo2(conversation.getPeer())
                .subscribe(new ApiObserverNew<TIMGroupDetailInfo>() {
                    @Override
                    public void onData(TIMGroupDetailInfo data) {
                        // Must be stored before the three loads below, because both notice and
                        // feedback loading check contentType.
                        contentType = GroupInfoUtils.getCustomString(data, "ContentType");
                        loadUnreadNotice();
                        loadGroupMemberDetail();
                        loadUserFeedbacks();
                    }

                    @Override
                    public void handleError(Throwable e) {

                    }
                });
    }

    /**
     * A no-op after the first success.
     */
    public synchronized void loadGroupMemberDetail() {
        if (conversation.getType() != TIMConversationType.Group || groupDetailLoaded) {
            return;
        }
        new UserGroupDetailRequest(conversation.getPeer()) {
            @Override
            protected void onSuccess(ImUserGroupDetail data) {
                super.onSuccess(data);
                groupDetailLoaded = true;
                view.showGroupDetail(data);
            }

            @Override
            public void notifyFail(int errCode, String msg) {
                super.notifyFail(errCode, msg);
            }
        }.call(activity);
    }

    public void loadUserFeedbacks() {
        // Runs only when the content type is exactly "2"; a null or empty value returns early.
        if (conversation.getType() != TIMConversationType.Group || StringUtils.isEmpty(contentType) || !contentType.equals("2")) {
            return;
        }
        new LeaveAdviceRequest(conversation.getPeer()) {
            @Override
            protected void onSuccess(List<UserFeedback> data) {
                super.onSuccess(data);
                view.showUserFeedbacks(data);
            }
        }.call(activity);
    }

    /**
     * Sends the request with the peer and member ids; this method handles no result.
     */
    public void loadMemberInfo(long memberId) {
        new BooleanLongKeyRequest(peerId, memberId).call(activity);
    }

    /**
     * On failure, errCode -1 shows a toast. Any other code calls this method again once, with
     * no delay.
     */
    public void checkUserRegistered() {
        // A no-op once a check has succeeded.
        if (conversation.getType() != TIMConversationType.Group || userChecked) {
            return;
        }
        new OpenGroupRequest(conversation.getPeer()) {
            @Override
            protected void onSuccess(Boolean data) {
                super.onSuccess(data);
                userChecked = true;
            }

            @Override
            public void notifyFail(int errCode, String msg) {
                super.notifyFail(errCode, msg);
                if (errCode == -1) {
                    UiHelper.showToast(activity, activity.getString(R.string.user_not_registered));
                } else if (!userCheckRetried) {
                    userCheckRetried = true;
                    checkUserRegistered();
                } else {
                    userCheckRetried = false;
                }
            }
        }.call(activity);
    }

    /**
     * Same failure handling as checkUserRegistered, but there is no success flag, so every call
     * sends a request.
     */
    public void checkPeerRegistration() {
        if (conversation.getType() != TIMConversationType.Group) {
            return;
        }
        new CloseGroupRequest(conversation.getPeer()) {
            @Override
            public void notifyFail(int errCode, String msg) {
                super.notifyFail(errCode, msg);
                if (errCode == -1) {
                    UiHelper.showToast(activity, activity.getString(R.string.user_not_registered));
                } else if (!peerCheckRetried) {
                    peerCheckRetried = true;
                    checkPeerRegistration();
                } else {
                    peerCheckRetried = false;
                }
            }
        }.call(activity);
    }

    public void sendMessage(Message message) {
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        sendMessages(messages);
    }

    public void sendMessages(final List<Message> messages) {
        // A null conversation or an empty list changes nothing, including the view.
        if (conversation == null || CollectionUtils.isEmpty(messages)) return;
        if ("5".equals(contentType)) {
            EventTracker
                    .getInstance()
                    .setUserId(this.activity, "30040202");
        }
        // concatMapSingle starts each send only after the previous one has emitted. Because a
        // failed send still emits success, one failure does not stop the rest of the batch.
        Observable.fromIterable(messages)
                .concatMapSingle(this::sendSingleMessage)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Message>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs as the chain is subscribed, before any send, so every message shows
                        // up in the view at once.
                        for (Message message : messages) {
                            view.addMessage(message);
                        }
                    }

                    @Override
                    public void onSuccess(List<Message> messages) {
                    }

                    // Only reached by exceptions thrown while sending, since SDK failures arrive
                    // as successes with the failed flag set.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 发送单条消息
     */
    private Single<Message> sendSingleMessage(Message message) throws Exception {
        return createSendObservable(conversation, message);
    }

    private Single<Message> createSendObservable(TIMConversation conversation, Message message) {
        return Single.create((SingleOnSubscribe<Message>) e -> doSendMessage(conversation, message, e));
    }


    /**
     * On success, the message's TIMMessage is replaced by the one the SDK returns and the view row
     * is replaced. On failure, the message is flagged and handed to onSendFailed.
     */
    private void doSendMessage(TIMConversation conversation, Message sendingMessage, SingleEmitter<Message> e) throws Exception {
        conversation.sendMessage(sendingMessage.getTimMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                sendingMessage.setSendFail(true);
                view.onSendFailed(code, desc, sendingMessage);
                // Emits success rather than an error so that concatMapSingle keeps sending the
                // remaining messages.
                e.onSuccess(sendingMessage);
                ImLogger.logSendFailure(sendingMessage, "normal", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                sendingMessage.setTimMessage(timMessage);
                view.replaceMessage(sendingMessage);
                e.onSuccess(sendingMessage);
                ImLogger.logSendSuccess(sendingMessage, "normal");
            }
        });
    }

    /**
     * On error, only a toast is shown; the view changes only on success.
     */
    public void revokeMessage(final TIMMessage message) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d("ChatPresenter", "revoke error " + code + " msg:" + desc);
                if (code == 10031) { //超过消息撤回时长
                    UiHelper.showToast(activity, activity.getString(R.string.message_revoke_overtime));
                } else {
                    UiHelper.showToast(activity, "撤回消息失败");
                }
            }

            @Override
            public void onSuccess() {
                Log.d("ChatPresenter", "revoke success");
                view.replaceMessage(message);
            }
        });
    }

    @Override
    public void onNewMessages(List<TIMMessage> msgs) {
        //收到新消息
        for (TIMMessage msg : msgs) {
            // A message counts as this conversation's when both peer and conversation type match.
            if (msg == null || (msg.getConversation().getPeer().equals(conversation.getPeer()) && msg.getConversation().getType() == conversation.getType())) {
                view.updateMessage(msg);
                // Runs once for each matching message, so a batch of three triggers three read
                // reports.
                markAsRead();
            }
        }
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator message) {
        // The locator goes to the view without a conversation check.
        view.locateMessage(message);
    }

    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> receipts) {
        for (TIMMessageReceipt receipt : receipts) {
            // Receipts are filtered by peer only, not by conversation type.
            if (StringUtils2.isEqual(receipt.getConversation().getPeer(), peerId)) {
                view.onReadReceipt(receipt.getTimestamp());
            }
        }
    }

    @Override
    public void onQuit(TIMGroupTipsElem elem) {
        //收到退出群消息
        if (elem.getGroupId().equals(peerId) && conversation.getType() == TIMConversationType.Group) {
            view.refreshGroupTips();
        }
    }

    @Override
    public void onKick(TIMGroupTipsElem elem) {
        //收到被踢出群消息
        if (elem.getGroupId().equals(peerId) && conversation.getType() == TIMConversationType.Group) {
            view.refreshGroupTips();
        }
    }

    @Override
    public void onModifyMemberInfo(TIMGroupTipsElem elem) {
        // Only tips for this group reach the view.
        if (elem.getGroupId().equals(peerId)) {
            view.showGroupTips(elem);
        }
    }

    /**
     * Runs once per presenter, for groups whose content type is not "5". The background step
     * fetches the unread count and then the first page of notices (offset 0, size 10);
     * onPostExecute shows one notice.
     */
    public synchronized void loadUnreadNotice() {
        if (conversation.getType() != TIMConversationType.Group || "5".equals(contentType) || noticeLoaded) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            List<Notice> notices;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    UnreadNoticeInfoApi.ApiResult apiResult = (UnreadNoticeInfoApi.ApiResult) new UnreadNoticeInfoApi(peerId).syncCall(null);
                    if (apiResult != null) {
                        unreadCount = apiResult.getUnReadCount();
                    }
                    notices = new NoticeListRequest(peerId, 0, 10).syncCall(null);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                return !CollectionUtils.isEmpty(notices);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                noticeLoaded = true;
                // Null and empty both send a null notice to the view.
                if (notices == null || notices.size() == 0) {
                    view.showNotice(null, unreadCount);
                    return;
                }
                if (notices.size() == 1) {
                    view.showNotice(notices.get(0), unreadCount);
                } else {
                    // Only the first two notices are compared. For example, updated times 100 and
                    // 200 show the second one, while equal times also pick the second.
                    if (notices.get(0).getUpdatedTime() > notices.get(1).getUpdatedTime()) {
                        view.showNotice(notices.get(0), unreadCount);
                    } else {
                        view.showNotice(notices.get(1), unreadCount);
                    }
                }
            }
        }.execute();
    }

    /**
     * Holds the count from the last notice load, and 0 before one finishes.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void reportNoticeRead2(long noticeId) {
        // Subscribed with no handlers, so the result and any error are not handled here.
        IMApis.getApi().reportNoticeRead(peerId, noticeId).subscribe();
    }

    /**
     * A null timMessage loads from the newest message, and the pageSize parameter hides the field
     * of the same name. Calls made while another load runs are dropped.
     */
    public void loadHistoryMessages(TIMMessage timMessage, int pageSize, final int position) {
        if (loading) return;
        loading = true;
        MessageRepository.getCloudMessages(conversation, timMessage, pageSize)
                .subscribe(new ApiObserverNew<List<TIMMessage>>() {
                    @Override
                    public void onData(List<TIMMessage> data) {
                        view.addMessages(data, position);
                        // Only the first load, with no anchor, marks the conversation read;
                        // loading older pages does not.
                        if (timMessage == null) {
                            //第一次加载应该设置已读
                            markAsRead();
                        }
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        // Reset here rather than in onData, and group detail is requested at the
                        // same point.
                        loading = false;
                        if (conversation.getType() == TIMConversationType.Group) {
                            loadGroupDetail();
                        }
                    }
                });
    }

    /**
     * Copies the extended locator into an SDK locator, finds that message, then trims the local
     * history to it.
     */
    private Observable<List<TIMMessage>> createLocatorObservable(MessageLocatorExt locator) {
        final TIMMessageLocator messageLocator = new TIMMessageLocator();
        // Integer division by 1000; for example, a msgTime of 5123 gives 5.
        messageLocator.setTimestamp(locator.getMsgTime() / 1000);
        messageLocator.setSelf(locator.isSelf());
        messageLocator.setSeq(locator.getMsgSeq());
        messageLocator.setRand(locator.getMsgRandom());
        return Observable.<TIMMessage>create(e -> findMessageByLocator(messageLocator, e))
                .flatMap(this::loadMessagesBefore);
    }

    private void findMessageByLocator(TIMMessageLocator messageLocator, ObservableEmitter e) throws Exception {
        conversation.findMessages(Collections.singletonList(messageLocator), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                e.onError(new Throwable(desc));
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // An empty result counts as an error so that the server fallback path runs.
                if (CollectionUtils.isEmpty(timMessages)) {
                    e.onError(new Throwable("message not found"));
                } else {
                    // Only the first found message is used.
                    e.onNext(timMessages.get(0));
                }
            }
        });
    }

    /**
     * Reads up to 10000 local messages from the newest one, then cuts the list after the located
     * message.
     */
    private ObservableSource loadMessagesBefore(TIMMessage locatorMessage) throws Exception {
        return MessageRepository.getLocalMessages(conversation, null, 10000)
                .map(messages -> sublistUpTo(locatorMessage, messages));
    }

    /**
     * Returns the list up to and including the first message whose locator matches; for example, a
     * match at index 4 gives 5 messages. With no match, it returns the whole list.
     */
    private static List sublistUpTo(TIMMessage locatorMessage, List messages) throws Exception {
        for (int i = 0; i < messages.size(); ++i) {
            TIMMessage message = ((List<TIMMessage>) messages).get(i);
            if (message.checkEquals(locatorMessage.getMessageLocator())) {
                return messages.subList(0, i + 1);
            }
        }
        return messages;
    }

    private List<TIMMessage> filterMessagesByLocator(MessageLocatorExt locator, List<TIMMessage> messages) {
        if (locator == null || messages == null) {
            return new ArrayList<>();
        }
        for (int i = 0; i < messages.size(); i++) {
            TIMMessageLocator msgLocator = messages.get(i).getMessageLocator();
            // All four fields must match; the time is compared in msgTime / 1000 units, as in
            // createLocatorObservable.
            if (msgLocator.getSeq() == locator.getMsgSeq()
                    && msgLocator.getRand() == locator.getMsgRandom()
                    && msgLocator.getTimestamp() == locator.getMsgTime() / 1000
                    && msgLocator.isSelf() == locator.isSelf()) {
                return messages.subList(0, i + 1);
            }
        }
        return messages;
    }

    /**
     * The result is only logged; failures are not retried.
     */
    public void markAsRead() {
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ApeLog.logDebug("ChatPresenter", "readMessages failed code: " + code + " msg: " + desc);
            }

            @Override
            public void onSuccess() {
                ApeLog.logDebug("ChatPresenter", "readMessages succ");
            }
        });
    }
}
