/*
 * Receives new messages, revoked-message locators and read receipts; each method defaults to a
 * no-op, so implementers override only the events they need.
 */
package unnamed;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;

import java.util.List;

public interface MessageEventListener {
    default void onMessageRevoked(TIMMessageLocator locator) {
    }

    default void onNewMessages(List<TIMMessage> msgs) {
    }

    default void onRecvReceipt(List<TIMMessageReceipt> receipts) {
    }
}
