/*
 * Turns a Conversation into the two short texts a conversation list row shows: a preview line and
 * a relative time label. buildPreview builds a styled CharSequence from the last message and calls
 * needsSenderName to decide whether a group message gets a sender prefix. formatTime maps a
 * millisecond timestamp to a label based on its age against the device clock. Both helpers are
 * static and keep no state.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.vallenix.android.im.data.conversation.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会话展示格式化工具
 * <p>
 * 提供会话时间格式化、消息预览文本构建等工具方法。
 */
public class ConversationFormatter {

    /**
     * 构建会话消息预览文本
     * <p>
     * 若会话有最后一条消息：
     * - 群聊中有未读的 @我 消息时，加上高亮的 [有人@我] 前缀
     * - 群聊中特定类型的消息需要显示发送者名称
     */
    public static CharSequence buildPreview(Conversation conversation) {
        // With no conversation or no last message the preview is an empty string, so callers still
        // get a non-null value.
        if (conversation == null || conversation.getLastMessage() == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean hasUnreadAtMe = conversation.isGroup() && conversation.hasUnreadAtMe();
        if (hasUnreadAtMe) {
            String unreadAtMeText = "[有人@我]  ";
            // The prefix goes in first at index 0, so the colour span covers exactly its
            // characters; text appended later falls outside the span, because an
            // exclusive-exclusive span does not grow at its end.
            builder.insert(0, unreadAtMeText);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4757")), 0,
                    unreadAtMeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (needsSenderName(conversation)) {
            // The sender name is concatenated, so a null name shows as "null：".
            builder.append(conversation.getLastMessage().getSenderName() + "：");
        }
        // A message that needs a sender name but has no summary shows only "name：".
        if (conversation.getLastMessage().getSummary() != null) {
            builder.append(conversation.getLastMessage().getSummary());
        }
        return builder;
    }

    private static boolean needsSenderName(Conversation conversation) {
        if (!conversation.isGroup()) {
            return false;
        }
        // Revoked messages never get a sender name, whatever their type.
        if (conversation.getLastMessage().hasRevoked()) {
            return false;
        }
        // 仅以下消息类型显示发送者名称
        int msgType = conversation.getLastMessage().getType();
        // Only these six type codes get the name prefix; any other type in a group shows the
        // summary alone.
        return msgType == 1
                || msgType == 7
                || msgType == 2
                || msgType == 3
                || msgType == 12
                || msgType == 5;
    }

    /**
     * 格式化消息时间为展示文本
     * <p>
     * - 一分钟内：刚刚
     * - 一小时内：xx分钟前
     * - 今天：HH:mm
     * - 其他：MM-dd
     */
    public static String formatTime(long msgTime) {
        // A msgTime in the future gives a negative diff, so it also shows "刚刚".
        long diff = System.currentTimeMillis() - msgTime;
        if (diff < 60 * 1000) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            // Integer division floors the result: a diff of 150000 ms gives "2分钟前", and values
            // stay in 1..59.
            return (diff / 60000) + "分钟前";
        } else {
            // For messages at least an hour old, a message from today shows the time of day, and
            // anything older shows month-day with no year. A new formatter is built on each call,
            // so no formatter state is shared between callers.
            boolean isToday = DateFormatUtils.isToday(msgTime);
            SimpleDateFormat sdf = isToday
                    ? new SimpleDateFormat("HH:mm", Locale.getDefault())
                    : new SimpleDateFormat("MM-dd", Locale.getDefault());
            return sdf.format(new Date(msgTime));
        }
    }
}
