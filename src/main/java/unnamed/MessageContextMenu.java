/*
 * Builds the long-press context menu for a chat message view. Items are added by message type,
 * forward support, sender and message age, and each item hands its action to a
 * MessageMenuCallback. The menu is rebuilt every time it opens, so the two-minute recall window is
 * measured at that moment.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.data.message.FileMessage;
import com.vallenix.android.im.data.message.ImageMessage;
import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.im.data.message.TextMessage;
import com.vallenix.android.im.data.message.VideoMessage;
import com.vallenix.android.im.data.message.VoiceMessage;

public class MessageContextMenu {

    public static void attachContextMenu(View view, Message timMessage, MessageMenuCallback callback) {
        // Passing no holder means the voice-to-text item is never offered, because that item needs
        // a VoiceMessageViewHolder.
        attachContextMenu(view, null, timMessage, callback);
    }

    public static void attachContextMenu(
            View view,
            RecyclerView.ViewHolder holder,
            Message timMessage,
            MessageMenuCallback ruleCallback
    ) {
        // With no message or no callback, no listener is set, so a long-press shows no menu from
        // here.
        if (timMessage == null || ruleCallback == null) {
            return;
        }
        view.setOnCreateContextMenuListener((menu, v, menuInfo) ->
                populateMenu(timMessage, ruleCallback, view, holder, menu, v, menuInfo)
        );
    }

    private static void populateMenu(
            Message timMessage,
            MessageMenuCallback ruleCallback,
            View view,
            RecyclerView.ViewHolder holder,
            ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo
    ) {
        // Ids are handed out in the order items are added, so they depend on which items apply.
        // For an own text message that supports forwarding and was sent a minute ago, copy,
        // forward, multi-select, recall and delete get ids 0 to 4.
        int itemId = 0;
        boolean isTextMessage = timMessage instanceof TextMessage;
        if (isTextMessage) {
            menu.add(0, itemId++, 0, "复制").setOnMenuItemClickListener(item ->
                    invokeCopy(ruleCallback, view, timMessage, item));
        }
        if (timMessage.isSupportForward()) {
            menu.add(0, itemId++, 0, "转发").setOnMenuItemClickListener(item ->
                    invokeForward(ruleCallback, view, timMessage, item));
            menu.add(0, itemId++, 0, "多选").setOnMenuItemClickListener(item ->
                    invokeMultiSelect(ruleCallback, view, timMessage, item));
        }
        // 自己发送的消息在两分钟内可以撤回
        long messageTimeMs = timMessage.getTimMessage().timestamp() * 1000L;
        // The SDK timestamp is in seconds and is scaled to milliseconds. For a message sent 90
        // seconds ago the age is 90000, which is under the 120000 limit, so recall is shown; at
        // 130 seconds it is not.
        long messageAge = System.currentTimeMillis() - messageTimeMs;
        boolean isWithinRevokeTime = messageAge < 60 * 2 * 1000;
        if (timMessage.isSelf() && isWithinRevokeTime) {
            menu.add(0, itemId++, 0, "撤回").setOnMenuItemClickListener(item ->
                    invokeRecall(ruleCallback, view, timMessage, item));
        }
        // Only text, image, voice, video and file messages get a delete item; other message types
        // do not.
        if (isTextMessage
                || timMessage instanceof ImageMessage
                || timMessage instanceof VoiceMessage
                || timMessage instanceof VideoMessage
                || timMessage instanceof FileMessage
        ) {
            menu.add(0, itemId++, 0, "删除").setOnMenuItemClickListener(item ->
                    invokeDelete(ruleCallback, view, timMessage, item));
        }
        if (timMessage instanceof VoiceMessage && holder instanceof VoiceMessageViewHolder) {
            menu.add(0, itemId++, 0, "转文字").setOnMenuItemClickListener(item ->
                    invokeVoiceToText(holder, timMessage, item));
        }
    }

    /**
     * The casts rely on populateMenu adding this item only after both instanceof checks have
     * passed.
     */
    private static boolean invokeVoiceToText(RecyclerView.ViewHolder holder,
            Message timMessage, MenuItem item) {
        return ((VoiceMessageViewHolder) holder).convertToText((VoiceMessage) timMessage);
    }

    /**
     * Each handler returns the callback's boolean as the menu click result, which Android reads as
     * whether the click was consumed.
     */
    private static boolean invokeCopy(MessageMenuCallback ruleCallback, View v,
            Message timMessage, MenuItem item) {
        return ruleCallback.canCopy(v, timMessage);
    }

    private static boolean invokeForward(MessageMenuCallback ruleCallback, View v,
            Message timMessage, MenuItem item) {
        return ruleCallback.canForward(v, timMessage);
    }

    private static boolean invokeMultiSelect(MessageMenuCallback ruleCallback, View v,
            Message timMessage, MenuItem item) {
        return ruleCallback.canDelete(v, timMessage);
    }

    private static boolean invokeRecall(MessageMenuCallback ruleCallback, View v,
            Message timMessage, MenuItem item) {
        return ruleCallback.canRevoke(v, timMessage);
    }

    private static boolean invokeDelete(MessageMenuCallback ruleCallback, View v,
            Message timMessage, MenuItem item) {
        return ruleCallback.canResend(v, timMessage);
    }

}
