/*
 * Singleton that hooks into the IM SDK for new messages, message revocations and read receipts. It
 * passes each event unchanged to every registered MessageEventListener, in the order they were
 * added. configure adds the new-message listener on TIMManager directly. The revoke and receipt
 * listeners are set on the user config, which also gets read receipts turned on.
 */
package unnamed;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.ArrayList;
import java.util.List;

public class MessageEventManager implements TIMMessageListener, TIMMessageReceiptListener,
        TIMMessageRevokedListener {

    private static MessageEventManager instance;

    /**
     * The callbacks iterate this list directly, so listeners must not add or remove themselves
     * from inside a callback, or ConcurrentModificationException is thrown.
     */
    private List<MessageEventListener> listeners = new ArrayList<>();


    public static MessageEventManager getInstance() {
        if (instance == null) {
            synchronized (MessageEventManager.class) {
                if (instance == null) {
                    instance = new MessageEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the revoke and receipt listeners, the new-message listener is registered on
     * TIMManager itself rather than on config.
     */
    public TIMUserConfig configure(TIMUserConfig config) {
        TIMManager.getInstance().addMessageListener(this);// 设置消息监听器，收到新消息时，通过此监听器回调
        config.setMessageRevokedListener(this);//消息撤回监听器
        //开启消息已读回执
        config.enableReadReceipt(true);
        //消息回执监听器
        config.setMessageReceiptListener(this);
        return config;
    }


    /**
     * Always returns true after notifying the listeners, whatever they do with the messages.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (MessageEventListener listener : listeners) {
            listener.onNewMessages(list);
        }
        return true;
    }


    @Override
    public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
        for (MessageEventListener listener : listeners) {
            listener.onMessageRevoked(timMessageLocator);
        }
    }

    @Override
    public void onRecvReceipt(List<TIMMessageReceipt> list) {
        for (MessageEventListener listener : listeners) {
            listener.onRecvReceipt(list);
        }
    }

    /**
     * Duplicates are rejected through equals, so a listener added twice still receives each event
     * once.
     */
    public void addListener(MessageEventListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(MessageEventListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
