/*
 * Sends instant-messaging events to a remote log. Each public method builds a fresh map of string
 * tags from its arguments. The private log method then adds the event name under "event" and
 * passes the map and the name to the remote logger's singleton under the module "im". Events about
 * a Message start from messageTags, which adds the message's id and type when a message is given.
 */
package unnamed;

import com.vallenix.android.im.data.message.Message;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.tencent.imsdk.TIMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote log of the IM part: each event goes to the remote log under the module "im", with its
 * fields as tags.
 */
public class ImLogger {

    /**
     * Writes the event name into the map it is given, so callers must pass a mutable map, and any
     * tag already named "event" is replaced; the same name is also passed as the last argument of
     * the remote call.
     */
    private static void log(String event, Map<String, String> tags) {
        tags.put("event", event);
        AliRemoteLogger.getInstance().logWithModule("", "im", tags, event);
    }

    /**
     * Returns a new HashMap on every call, so each event owns its tags; a null message gives an
     * empty map, and the event is still logged with only its other fields.
     */
    private static Map<String, String> messageTags(Message message) {
        Map<String, String> tags = new HashMap<>();
        if (message != null) {
            tags.put("msgId", String.valueOf(message.getId()));
            tags.put("msgType", String.valueOf(message.getType()));
        }
        return tags;
    }

    public static void logOpenClicked(Message message, String url) {
        Map<String, String> tags = messageTags(message);
        // String.valueOf turns a null url into the text "null", so the url tag is always present.
        tags.put("url", String.valueOf(url));
        log("open_clicked", tags);
    }

    public static void logCallbackClicked(Message message, String url) {
        Map<String, String> tags = messageTags(message);
        tags.put("url", String.valueOf(url));
        log("callback_clicked", tags);
    }

    public static void logSendSuccess(Message message, String scene) {
        Map<String, String> tags = messageTags(message);
        tags.put("scene", scene);
        log("send_success", tags);
    }

    public static void logSendFailure(Message message, String scene, int code, String desc) {
        Map<String, String> tags = messageTags(message);
        tags.put("scene", scene);
        tags.put("code", String.valueOf(code));
        tags.put("desc", String.valueOf(desc));
        log("send_failure", tags);
    }

    public static void logAudioPlayFailure(Message message, int code, String desc) {
        Map<String, String> tags = messageTags(message);
        tags.put("code", String.valueOf(code));
        tags.put("desc", String.valueOf(desc));
        log("audio_play_failure", tags);
    }

    /**
     * The image tag is whatever the object's toString gives, so the same event can carry a path, a
     * URL or another object's text, and null becomes "null".
     */
    public static void logImageLoadFailure(Object image, int code, String desc) {
        Map<String, String> tags = new HashMap<>();
        tags.put("image", String.valueOf(image));
        tags.put("code", String.valueOf(code));
        tags.put("desc", String.valueOf(desc));
        log("image_load_failure", tags);
    }

    /**
     * Unlike the Message-based events, only the id is taken from the raw SDK message, and it is
     * left out when that message is null.
     */
    public static void logInvalidMessage(TIMMessage timMessage, String type, String tip, String reason) {
        Map<String, String> tags = new HashMap<>();
        if (timMessage != null) {
            tags.put("msgId", String.valueOf(timMessage.getMsgId()));
        }
        tags.put("type", type);
        tags.put("tip", String.valueOf(tip));
        tags.put("reason", String.valueOf(reason));
        log("invalid_message", tags);
    }

    public static void logConversationListSuccess(int count, String peers) {
        Map<String, String> tags = new HashMap<>();
        tags.put("count", String.valueOf(count));
        tags.put("peers", String.valueOf(peers));
        log("conversation_list_success", tags);
    }

    public static void logConversationListFailure(String error) {
        Map<String, String> tags = new HashMap<>();
        tags.put("error", String.valueOf(error));
        log("conversation_list_failure", tags);
    }

    public static void logChatOpen(String identify, BaseRsp<?> checkPermissionRsp) {
        Map<String, String> tags = new HashMap<>();
        tags.put("identify", String.valueOf(identify));
        // The permission tag is added only when a response is given; its value is the text of the
        // response data.
        if (checkPermissionRsp != null) {
            tags.put("permission", String.valueOf(checkPermissionRsp.getData()));
        }
        log("chat_open", tags);
    }

    public static void logChatLoadFail(String identify, String error) {
        Map<String, String> tags = new HashMap<>();
        tags.put("identify", String.valueOf(identify));
        tags.put("error", String.valueOf(error));
        log("chat_load_fail", tags);
    }

    public static void logChatExit(String identify, String reason) {
        Map<String, String> tags = new HashMap<>();
        tags.put("identify", String.valueOf(identify));
        tags.put("reason", String.valueOf(reason));
        log("chat_exit", tags);
    }

    /**
     * The boolean is sent as "true" or "false".
     */
    public static void logProxyPhone(String identify, String fromPhone, boolean success, String msg) {
        Map<String, String> tags = new HashMap<>();
        tags.put("identify", String.valueOf(identify));
        tags.put("fromPhone", String.valueOf(fromPhone));
        tags.put("success", String.valueOf(success));
        tags.put("msg", String.valueOf(msg));
        log("proxy_phone", tags);
    }

    public static void logUriParseFailure(String uri, String scene) {
        Map<String, String> tags = new HashMap<>();
        tags.put("uri", String.valueOf(uri));
        tags.put("scene", scene);
        log("uri_parse_failure", tags);
    }
}
