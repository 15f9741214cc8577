/*
 * Builds chat messages that originate on this device and turns received messages into styled text
 * for a TextView. A local message carries the current UserSession name and id and the build time;
 * createSystemMessageText serializes one to JSON. formatMessage chooses a layout by user type.
 * Types 1, 4 and 14 get an inline badge image and one colour over the name and content. All other
 * types get separately coloured name and content, with long content shortened.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.UserInfo;

public class ChatMessages {

    public static String createSystemMessageText(String content) {
        return JsonUtils3.toJson(buildLocalMessage(content));
    }

    /**
     * Message type 0 and user type 2 are fixed here, and the timestamp is taken when the message
     * is built.
     */
    public static Message buildLocalMessage(String content) {
        Message message = new Message();
        message.setMessageType(0);
        message.setContent(content);
        message.setTimestamp(System.currentTimeMillis());
        UserInfo userInfo = new UserInfo();
        userInfo.setName(UserSession.getInstance().getUserName());
        userInfo.setId(UserSession.getInstance().getUserId());
        userInfo.setType(2);
        message.setUser(userInfo);
        return message;
    }

    public static SpannableStringBuilder formatMessage(TextView textView, Message message) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int txtLineHeight = textView.getLineHeight();
        // The badge is as tall as one text line and 1.778 times as wide. For example, a 36 px line
        // height gives 64.008, which the cast truncates to 64 px.
        int width = (int) (1.778F * txtLineHeight);
        String userName =
                CollectionUtils2.isEmpty(message.getUserName()) ? "" + message.getUserId() : message.getUserName();
        String content = message.getContent();
        Drawable drawable;
        CenteredImageSpan imageSpan;
        switch (message.getUserType()) {
            case 1:
                drawable = textView.getResources().getDrawable(R.drawable.video_user_type_teacher);
                drawable.setBounds(0, 0, width, txtLineHeight);
                imageSpan = new CenteredImageSpan(drawable);
                // The single space is the character the badge span replaces. The text therefore
                // starts at index 1, where the colour span begins, so the badge stays uncoloured.
                ssb.append(" ");
                ssb.setSpan(imageSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(String.format("%s: %s", userName, content));
                ssb.setSpan(new ForegroundColorSpan(ColorResolver.getColor(R.color.explore_video_chat_teacher_nickname_color_port)), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                drawable = textView.getResources().getDrawable(R.drawable.video_user_type_assiant);
                drawable.setBounds(0, 0, width, txtLineHeight);
                imageSpan = new CenteredImageSpan(drawable);
                ssb.append(" ");
                ssb.setSpan(imageSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(String.format("%s: %s", userName, content));
                ssb.setSpan(new ForegroundColorSpan(ColorResolver.getColor(R.color.explore_video_chat_assiant_nickname_color_port)), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 14:
                drawable = textView.getResources().getDrawable(R.drawable.video_user_type_answering);
                drawable.setBounds(0, 0, width, txtLineHeight);
                imageSpan = new CenteredImageSpan(drawable);
                ssb.append(" ");
                ssb.setSpan(imageSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(String.format("%s: %s", userName, content));
                ssb.setSpan(new ForegroundColorSpan(ColorResolver.getColor(R.color.explore_video_chat_answering_nickname_color)), 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                // Content over 50 characters is cut to its first 50 plus an ellipsis. The badge
                // branches never shorten content.
                if (content.length() > 50) {
                    content = content.substring(0, 50) + "…";
                }

                // The name span ends at userName.length() + 2 so it covers the colon and space.
                // For example, the name "Ann" colours indices 0 to 5, and the content span starts
                // at that same offset.
                ssb.append(String.format("%s: ", userName)).setSpan(new ForegroundColorSpan(ColorResolver.getColor(R.color.explore_video_chat_student_nickname_color_port)), 0, userName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(content).setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), userName.length() + 2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
