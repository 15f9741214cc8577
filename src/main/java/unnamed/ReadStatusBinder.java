/*
 * Shows a read or unread label on the user's own one-to-one messages that were sent successfully,
 * and hides the label in every other case.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.im.data.message.Message;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * 显示消息已读状态
 */
public class ReadStatusBinder {

    public static void bindReadStatus(
            Message message,
            TextView textView,
            boolean enable
    ) {
        if (message == null || textView == null) {
            return;
        }
        // The label is hidden when disabled, when someone else sent the message, in group chats,
        // and while a send is pending or failed.
        if (!enable || !message.isSelf() || message.isGroup() || message.getTimMessage().status() != TIMMessageStatus.SendSucc) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        // The state comes from the SDK's peer-read flag, and read and unread get different text
        // colours.
        if (message.getTimMessage().isPeerReaded()) {
            textView.setText("已读");
            textView.setTextColor(Color.parseColor("#B1B8C1"));
        } else {
            textView.setText("未读");
            textView.setTextColor(Color.parseColor("#3C7CFC"));
        }
    }

}
