package unnamed;

import com.vallenix.android.module.video.data.Message;

/**
 * The text a room shows for a chat message.
 */
public class MessageTextUtils {

    public static String getText(Message message) {
        String content = message.getContent();
        return content == null ? "" : content;
    }
}
