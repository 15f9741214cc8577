/*
 * Owns the chat's in-memory message list, which the adapter shares, and connects the helpdesk
 * ChatClient and the EMClient IM SDK to a ChatView2. The constructor builds the listeners and
 * observes the host lifecycle. init must run before any sending, because it stores the account,
 * builds the visitor, queue and agent identity, logs in, loads the conversation and registers the
 * listeners. It then loads up to 100 history messages, binds the chat and runs the caller's
 * follow-up action. Every outgoing message gets identity content, is added to the list first, and
 * is then transmitted through KefuChatClient. View updates from listeners and list changes are
 * posted to the main thread.
 */
package com.vallenix.android.kefu.chat;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.kefu.CauseException;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.Message;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.model.AgentIdentityInfo;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.ToCustomServiceInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import unnamed.AppRuntime;
import unnamed.DebugLogger;
import unnamed.CollectionUtils3;
import unnamed.JsonUtils3;
import unnamed.KefuChatClient;
import unnamed.KefuLoginFlow;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MenuViewHolder;
import androidx.lifecycle.LifecycleOwner;
import unnamed.PreferenceUtils;
import unnamed.Router;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.UserManager;
import unnamed.ValueConsumer;

public class ChatPresenter implements DebugLogger, MenuViewHolder.MenuItemListener, LifecycleObserver {
    private Context context;
    private ChatView2 view;
    private ChatManager.MessageListener messageListener;
    private EMMessageListener emMessageListener;
    private ChatManager.VisitorWaitListener visitorWaitListener;

    /**
     * Identity content attached to each outgoing message. init sets these fields, and a field
     * stays null when its input is empty.
     */
    private QueueIdentityInfo queueInfo;
    private AgentIdentityInfo agentInfo;
    private VisitorInfo visitorInfo;

    private Conversation conversation;
    /**
     * The adapter reads this list while listeners write to it. CopyOnWriteArrayList iterators work
     * on a snapshot, so the loops below can remove while iterating without
     * ConcurrentModificationException.
     */
    private List<Message> messages = new CopyOnWriteArrayList<>();
    /**
     * Set by init. Every send method addresses its messages to this account.
     */
    private String imAccount;

    public ChatPresenter(Context context, LifecycleOwner requestHost, ChatView2 view) {
        this.context = context;
        this.view = view;
        messageListener = new ChatManager.MessageListener() {
            @Override
            public void onMessage(List<Message> messages) {
                debug("onMessage:" + JsonUtils3.toJson(messages));
                for (Message message : messages) {
                    // Messages without ext only skip the attribute logging; all received messages
                    // are still added below.
                    if (CollectionUtils3.isEmpty(message.ext())) {
                        continue;
                    }
                    try {
                        if (message.ext().containsKey("weichat")) {
                            debug("message attribute weichat: " + message.getStringAttribute("weichat"));
                        }
                        if (message.ext().containsKey("msgtype")) {
                            debug("message attribute msgtype: " + message.getStringAttribute("msgtype"));
                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }

                // New messages go to the end, after history, and the view then scrolls to the
                // bottom.
                ChatPresenter.this.messages.addAll(messages);
                AppRuntime.getInstance().postOnMain(this::refreshView);
            }

            private void refreshView() {
                view.refreshAndScrollToBottom();
            }

            @Override
            public void onCmdMessage(List<Message> messages) {
                debug("onCmdMessage:" + JsonUtils3.toJson(messages));
            }

            @Override
            public void onMessageStatusUpdate() {
                debug("onMessageStatusUpdate");
            }

            @Override
            public void onMessageSent() {
                debug("onMessageSent");
            }
        };

        emMessageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> emMessages) {

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> emMessages) {
                debug("onCmdMessageReceived:" + JsonUtils3.toJson(emMessages));
                for (EMMessage emMessage : emMessages) {
                    if (!(emMessage.getBody() instanceof EMCmdMessageBody)) {
                        continue;
                    }
                    // Only the recall command removes a message. A transfer-to-agent-queue event
                    // hides the reselect option instead.
                    boolean shouldRecall = "KEFU_MESSAGE_RECALL".equals(((EMCmdMessageBody) emMessage.getBody()).action());
                    if ("ServiceSessionTransferedToAgentQueueEvent".equals(((EMCmdMessageBody) emMessage.getBody()).action())) {
                        AppRuntime.getInstance().postOnMain(() -> hideReselect(view));
                    }

                    if (!shouldRecall) {
                        continue;
                    }
                    // The recalled message id sits under "recall_msg_id" in the JSON held by the
                    // "weichat" ext attribute.
                    Object recallMsgId = ((Map) JsonUtils3.fromJson(emMessage.ext().get("weichat").toString(), new TypeToken<HashMap<String, Object>>(){}.getType())).get("recall_msg_id");
                    if (CollectionUtils3.isNotEmpty(recallMsgId)) {
                        removeRecalledMessage(recallMsgId.toString());
                    }
                }
            }

            private void hideReselect(ChatView2 view) {
                view.setReselectVisible(false);
            }

            @Override
            public void onMessageRead(List<EMMessage> emMessages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> emMessages) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> emMessages) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        // Queue size updates are forwarded to the view on the main thread.
        visitorWaitListener = waitNum -> {
            postWaitNum(view, waitNum);
        };
        // Ties onDestroy below to the host's destroy event, so listeners are removed without the
        // Activity calling it.
        requestHost.getLifecycle().addObserver(this);
    }

    private void postWaitNum(ChatView2 view, int waitNum) {
        debug("wait num:" + waitNum);
        AppRuntime.getInstance().postOnMain(() -> applyWaitNum(view, waitNum));
    }

    private static void applyWaitNum(ChatView2 view, int waitNum) {
        view.showQueueNum(waitNum);
    }


    public List<Message> getMessages() {
        return messages;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The helpdesk listeners are removed and the chat is unbound only when ChatClient has a
        // chat manager.
        if (ChatClient.getInstance().chatManager() != null) {
            ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
            ChatClient.getInstance().chatManager().removeVisitorWaitListener(visitorWaitListener);
            ChatClient.getInstance().chatManager().unbindChat();
        }
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
    }

    /**
     * Shows loading first. With no logged-in user it opens the login route and stops, and nothing
     * else is initialised.
     */
    public void init(String imAccount, String skillGroup, String kefuStaffAccount, Runnable afterInitAction) {
        debug("init start");
        view.showLoading();

        final User user = UserManager.getInstance().getUser();
        if (user == null) {
            Router.getInstance().open(context, "/login/router");
            return;
        }

        this.imAccount = imAccount;
        // The account is saved so the next ChatActivity start can try to resume this session.
        PreferenceUtils.putValue("module.kefu", "imaccount.latest", imAccount);

        VisitorInfo visitorInfo = ContentFactory.createVisitorInfo(null);
        this.visitorInfo = visitorInfo;
        visitorInfo.nickName(KefuLoginFlow.normalizeAccount(String.valueOf(UserManager.getInstance().getUserId()))).phone(user.getPhone()).email(user.getEmail()).description("AppVersion:" + FbAppConfig.getInstance().getVersionName());

        // An empty skill group or staff account leaves that identity null. sendAndLog uses the
        // agent before the queue.
        if (CollectionUtils3.isEmpty(skillGroup)) {
            queueInfo = null;
        } else {
            queueInfo = ContentFactory.createQueueIdentityInfo(null);
            queueInfo.queueName(skillGroup);
        }

        if (CollectionUtils3.isEmpty(kefuStaffAccount)) {
            agentInfo = null;
        } else {
            agentInfo = ContentFactory.createAgentIdentityInfo(null);
            agentInfo.agentName(kefuStaffAccount);
        }

        EMLog.debugMode = true;
        // Logs in again, then loads the conversation for imAccount on io. A non-zero login code
        // becomes a CauseException in onInitError.
        new KefuLoginFlow().loginKefu(context, String.valueOf(UserManager.getInstance().getUserId()))
            .map(errorCode -> loadConversation(imAccount, errorCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(conv -> onInitSuccess(imAccount, afterInitAction, conv), e -> onInitError(e));
    }

    private static Conversation loadConversation(String imAccount, Integer errorCode) throws Exception {
        if (errorCode != 0) {
            throw new CauseException(errorCode);
        }
        return ChatClient.getInstance().chatManager().getConversation(imAccount);
    }

    /**
     * Listeners are registered before history loads. History is then inserted at index 0, so
     * messages that arrive meanwhile stay after it. Menu messages are removed before the first
     * refresh, and afterInitAction runs last, once loading is hidden.
     */
    private void onInitSuccess(String imAccount, Runnable afterInitAction, Conversation conv) throws Exception {
        conversation = conv;
        debug("init succ");
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        // A null start id with count 100 asks for the latest 100 messages.
        List<Message> messageList = loadHistory((String) null, 100);
        messages.addAll(0, messageList);
        removeMenuMessages();
        view.refreshMessages();
        view.scrollToLatest();
        ChatClient.getInstance().chatManager().addVisitorWaitListener(visitorWaitListener);
        ChatClient.getInstance().chatManager().bindChat(imAccount);
        view.hideLoading();
        if (afterInitAction != null) {
            afterInitAction.run();
        }
    }

    private void onInitError(Throwable e) throws Exception {
        // CauseException carries the login error code and message. Both kinds are shown in a
        // toast, reported, and then passed to the view's error dialog.
        if (e instanceof CauseException) {
            String message = String.format("errorCode:%s, errorMessage:%s", ((CauseException) e).getErrCode(), ((CauseException) e).getErrMessage());
            ToastUtils.showShort(message);
            reportError("kefu", String.format("init %s", message));
        } else {
            ToastUtils.showShort("init fail");
            reportError("kefu", String.format("init error"));
        }
        e.printStackTrace();
        view.showInitError(e);
    }

    public void sendText(String text) {
        sendWithIdentity(Message.createTxtSendMessage(text, imAccount));
    }

    public void sendImage(String path) {
        sendWithIdentity(Message.createImageSendMessage(path, true, imAccount));
    }

    @Override
    public void onItemSelected(String menuid, String menuname) {
        // The menu name becomes the text. The chosen id is attached as the "msgtype" attribute
        // {"choice":{"menuid":menuid}}.
        Message message = Message.createTxtSendMessage(menuname, imAccount);

        Map<String, String> menuInfo = new HashMap<>();
        menuInfo.put("menuid", menuid);

        Map<String, Object> menuWrapper = new HashMap<>();
        menuWrapper.put("choice", menuInfo);
        message.setAttribute("msgtype", new JSONObject(menuWrapper));

        sendWithIdentity(message);
    }

    public void sendEvaluation(Message message, int score, ValueConsumer<Boolean> callback) {
        // The score is sent as a string. The optional callback gets true on success and false on
        // error.
        MessageHelper.sendEvalMessage(message.messageId(), "" + score, "", new Callback() {
            @Override
            public void onSuccess() {
                debug("sendEvaluationMsg onSuccess");
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onError(int code, String error) {
                debug("sendEvaluationMsg onError");
                if (callback != null) {
                    callback.accept(false);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                debug("sendEvaluationMsg onProgress");
            }
        });
    }

    public void sendOrderInfo(ChatActivity.ChatOrderInfo chatOrderInfo) {
        OrderInfo orderInfo = ContentFactory.createOrderInfo(null);
        // Example: price 12.5f gives "12.50￥".
        orderInfo.title(chatOrderInfo.title)
                 .price(String.format("%.2f￥", chatOrderInfo.price))
                 .imageUrl(chatOrderInfo.imageUrl)
                 .itemUrl(chatOrderInfo.itemUrl);
        Message message = Message.createTxtSendMessage(chatOrderInfo.title, imAccount);
        message.addContent(orderInfo);
        sendWithIdentity(message);
    }

    public void sendTransferToKefu(ToCustomServiceInfo info) {
        // Carries the same identity content as other sends.
        sendAndLog(Message.createTranferToKefuMessage(imAccount, info), false);
    }

    /**
     * Only adds the message to the local list and refreshes the view; sendAndLog does the
     * transmitting.
     */
    public void sendMessage(Message message) {
        appendMessages(Collections.singletonList(message));
    }

    public void appendMessages(List<Message> subMessages) {
        messages.addAll(subMessages);
        AppRuntime.getInstance().postOnMain(this::notifyMessagesAppended);
    }

    private void notifyMessagesAppended() {
        view.refreshAndScrollToBottom();
    }

    /**
     * The message is removed from the stored conversation as well as from the list.
     */
    public void removeMessage(Message message) {
        if (conversation != null) {
            conversation.removeMessage(message.messageId(), true);
        }
        messages.remove(message);
        AppRuntime.getInstance().postOnMain(this::refreshMessageList);
    }

    private void refreshMessageList() {
        view.refreshMessages();
    }

    /**
     * Drops every message marked with a custom type, which is how menu messages are kept out of
     * history.
     */
    public void removeMenuMessages() {
        for (Message message : messages) {
            EasemobHelper.CUSTOM_TYPE_ATTR customTypeAttr = EasemobHelper.getCustomTypeAttr(message);
            if (customTypeAttr != null) {
                messages.remove(message);
            }
        }
    }

    /**
     * Example: level 2 removes messages at levels 2 and 3 and keeps level 1. Messages without a
     * level count as 0, so level 0 or below removes them too.
     */
    public void removeMessagesAboveLevel(int level) {
        for (Message message : messages) {
            int menuLevel = EasemobHelper.getMenuLevel(message);
            if (menuLevel >= level) {
                messages.remove(message);
            }
        }
    }

    private void sendWithIdentity(Message message) {
        sendAndLog(message, true);
    }

    private void sendAndLog(Message message, boolean saveToStorage) {
        // Agent identity takes precedence over queue identity. Visitor info is added whenever init
        // has set it.
        if (agentInfo != null) {
            message.addContent(agentInfo);
        } else if (queueInfo != null) {
            message.addContent(queueInfo);
        }
        if (visitorInfo != null) {
            message.addContent(visitorInfo);
        }
        // The message shows locally before the send finishes. The send result and any failure are
        // only logged, and the message stays in the list either way.
        sendMessage(message);
        KefuChatClient.sendMessage2(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(retCode -> logSendResult(retCode), e -> logSendFailure(e));
    }

    private void logSendResult(Integer retCode) throws Exception {
        debug("send message ret: " + retCode);
    }

    private void logSendFailure(Throwable e) throws Exception {
        debug("send message fail");
    }

    private List<Message> loadHistory(String startId, int count) {
        if (conversation == null) {
            return new ArrayList<>();
        }
        // Reverses the order that loadMessages returns. Without a conversation the result is an
        // empty list.
        List<Message> messages = conversation.loadMessages(startId, count);
        Collections.reverse(messages);
        return messages;
    }

    private void removeRecalledMessage(String recallMsgId) {
        for (Message message : messages) {
            // Messages without an id are never matched.
            if (CollectionUtils3.isNotEmpty(message.messageId()) && recallMsgId.equals(message.messageId())) {
                messages.remove(message);
            }
        }
        AppRuntime.getInstance().postOnMain(this::refreshMessageListAfterRecall);
    }

    private void refreshMessageListAfterRecall() {
        view.refreshMessages();
    }

    /**
     * Implemented by ChatActivity. Calls made from SDK listener paths reach it through main-thread
     * posts.
     */
    public interface ChatView2 {
        void showLoading();

        void hideLoading();

        void refreshMessages();

        void refreshAndScrollToBottom();

        void scrollToLatest();

        void pickImage();

        void showQueueNum(int num);

        void showInitError(Throwable e);

        void setReselectVisible(boolean visible);
    }
}
