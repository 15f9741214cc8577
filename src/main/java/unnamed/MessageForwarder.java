/*
 * Forwards chat messages in two steps that share the pending list forwardMessages. forward copies
 * the chosen messages into new SDK messages and opens the conversation picker in forward mode.
 * sendForward later sends every pending message to each picked conversation, so it depends on an
 * earlier forward call on the same instance. Sends run on the io scheduler one at a time,
 * conversation by conversation, and results come back on the main thread; a full success clears
 * the pending list.
 */
package unnamed;

import io.reactivex.SingleEmitter;
import io.reactivex.Observable;
import android.content.Context;
import android.widget.Toast;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.data.conversation.Conversation;
import com.vallenix.android.im.data.message.Message;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Single;

public class MessageForwarder {

    /**
     * Holds the pending copies waiting for a target. Each forward call replaces it, and a
     * successful send sets it to null.
     */
    private List<Message> forwardMessages;
    private static MessageForwarder instance;

    private MessageForwarder() {
    }

    public static MessageForwarder getInstance() {
        if (instance == null) {
            synchronized (MessageForwarder.class) {
                if (instance == null) {
                    instance = new MessageForwarder();
                }
            }
        }
        return instance;
    }

    public void forward(Context context, Message message) {
        forward(context, Collections.singletonList(message));
    }

    public void forward(Context context, List<Message> message) {
        // Each call starts a fresh list and drops anything still pending. An empty or null input
        // still opens the picker, and sendForward then reports that the message does not exist.
        forwardMessages = new ArrayList<>();
        if (!CollectionUtils.isEmpty(message)) {
            for (Message message2 : message) {
                // 复制消息内容，生成新的消息用于转发
                TIMMessage timMessage = new TIMMessage();
                timMessage.copyFrom(message2.getTimMessage());
                Message copyMsg = MessageFactory.fromTimMessage(timMessage);
                forwardMessages.add(copyMsg);
            }
        }

        // The picker is opened in forward mode and is also given the login manager's special-mode
        // flag.
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl("/im/friendGroupList")
                .putParam("teacherMode", ImLoginManager.getInstance().isSpecialMode())
                .putParam("forwardMode", true)
                .build());

    }

    public void sendForward(FbActivity activity, List<Conversation> selected, Consumer<Boolean> onDone) {
        if (CollectionUtils.isEmpty(forwardMessages)) {
            Toast.makeText(activity, "转发失败：消息不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CollectionUtils.isEmpty(selected)) {
            Toast.makeText(activity, "转发失败：会话不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        activity.getDialogManager().showProgress(activity, "发送中");

        // concatMapSingle finishes one conversation's batch before starting the next, so 2
        // conversations with 3 messages each give 6 sends in order and a result list of 2 lists of
        // 3. A single failure stops the whole chain and goes to the error handler.
        Observable
            .fromIterable(selected)
            .concatMapSingle(this::forwardToConversation)
            .toList()
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(o -> onForwardDone(activity, onDone, o), e -> {
                // On error the progress dialog is dismissed and false is reported, and the pending
                // list is kept.
                activity.getDialogManager().dismiss();
                onForwardError(onDone, e);
            });
    }

    private Single<List<Message>> forwardToConversation(Conversation e) throws Exception {
        return forwardAll(e.getTimConversation(), forwardMessages);
    }

    private void onForwardDone(FbActivity activity, Consumer<Boolean> onDone, List o) throws Exception {
        UiHelper.showToast( "转发成功");
        activity.getDialogManager().dismiss();
        onDone.accept(true);
        forwardMessages = null;
    }

    private static void onForwardError(Consumer<Boolean> onDone, Throwable e) throws Exception {
        onDone.accept(false);
    }

    private Single<List<Message>> forwardAll(TIMConversation timConversation, List<Message> messages) {
        return Observable.fromIterable(messages)
                .concatMapSingle(m -> forwardSingle(timConversation, m))
                .toList();
    }

    private Single<Message> forwardSingle(TIMConversation timConversation, Message message) throws Exception {
        return forwardMessage(timConversation, message);
    }

    /**
     * Wraps the SDK's callback-based send in a Single that either emits the sent message once or
     * fails with the SDK's description.
     */
    private Single<Message> forwardMessage(TIMConversation timConversation, Message message) {
        return Single.create(emitter ->
                sendMessage(timConversation, message, emitter));
    }

    private void sendMessage(TIMConversation timConversation, Message message, SingleEmitter<Message> emitter) throws Exception {
        timConversation.sendMessage(message.getTimMessage(), new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                onMessageSent((TIMMessage) o);
            }

            @Override
            public void onError(int i, String s) {
                // A failed send ends the batch with an error, so it ends in onForwardError and the
                // messages not yet sent are not sent.
                message.setSendFail(true);
                emitter.onError(new Exception(s));
                ImLogger.logSendFailure(message, "forward", i, s);
            }

            public void onMessageSent(TIMMessage msg) {
                // The message object returned by the SDK replaces the one held by the wrapper
                // before success is emitted.
                message.setTimMessage(msg);
                emitter.onSuccess(message);
                ImLogger.logSendSuccess(message, "forward");
            }
        });
    }

}
