/*
 * Contract for a chat message view. Implementations must supply their root view and handle
 * setting, clearing and selecting messages. The add, update, show and hide hooks default to doing
 * nothing.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.module.video.data.Message;

import java.util.List;

public interface MessageViewContract {

    interface MessageView {
        default void onMessageAdded(Message message) {
        }

        View getView();

        void setMessages(List<Message> messages);

        void setSelected(boolean isSelected);

        void clearMessages();

        default void onShow() {
        }

        default void onHide() {
        }

        default void onMessageUpdated(Message message) {
        }
    }
}
