/*
 * Static helpers that send push-notification events to RemoteLogger under the "push" tag, each as
 * a string map plus a fixed message. Every entry except report success carries the device brand,
 * and numeric codes and types are turned into strings. Arrival and click events also record an
 * analytics event with the message id and target URI.
 */
package unnamed;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

//日志
public class PushLogger {

    public static void logPushRegistered(int pushType, String token) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_brand", Build.BRAND);
        // The platform type is stored as its decimal string.
        extra.put("push_plat", String.valueOf(pushType));
        extra.put("push_plat_token", token);
        RemoteLogger.getInstance().log("push", extra, "push register success");
    }

    /**
     * Records the platform's error code and message when push registration fails.
     */
    public static void logPushRegisterFailed(int pushType, long error, String errorMsg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_brand", Build.BRAND);
        extra.put("push_plat", String.valueOf(pushType));
        extra.put("push_result_code", String.valueOf(error));
        extra.put("push_result_msg", errorMsg);
        RemoteLogger.getInstance().log("push", extra, "push register failed");
    }

    /**
     * Logs the full message details: platform, token, id, type, title, content and jump URI.
     */
    public static void logPushArrived(int pushType, String token, String messageId, int messageType, String messageTitle, String content, String uri) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_brand", Build.BRAND);
        extra.put("push_plat", String.valueOf(pushType));
        extra.put("push_plat_token", token);
        extra.put("push_message_id", messageId);
        extra.put("push_type", String.valueOf(messageType));
        extra.put("push_title", messageTitle);
        extra.put("push_content", content);
        extra.put("push_uri", uri);
        RemoteLogger.getInstance().log("push", extra, "push arrived");
        // Arrival also tracks "fb_push_show", and clicks below track "fb_push_click", both with
        // the same id and URI.
        EventPropertyBuilder.obtain()
                .put("push_id", messageId)
                .put("jump_url", uri)
                .track("fb_push_show");
    }

    public static void logPushClicked(int pushType, String token, String messageId, int messageType, String messageTitle, String content, String uri) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_brand", Build.BRAND);
        extra.put("push_plat", String.valueOf(pushType));
        extra.put("push_plat_token", token);
        extra.put("push_message_id", messageId);
        extra.put("push_type", String.valueOf(messageType));
        extra.put("push_title", messageTitle);
        extra.put("push_content", content);
        extra.put("push_uri", uri);
        RemoteLogger.getInstance().log("push", extra, "push clicked");
        EventPropertyBuilder.obtain()
                .put("push_id", messageId)
                .put("jump_url", uri)
                .track("fb_push_click");
    }

    /**
     * Logged after the server accepts a token report. It carries the device id and notification
     * switch (1 on, 0 off) instead of the brand.
     */
    public static void logReportSuccess(String deviceId, int pushType, String token, int notifyStatus) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_id", deviceId);
        extra.put("push_plat", String.valueOf(pushType));
        extra.put("push_plat_token", token);
        extra.put("push_switch", String.valueOf(notifyStatus));
        RemoteLogger.getInstance().log("push", extra, "report success");
    }

    /**
     * Records the server's code and message when a token report is rejected.
     */
    public static void logReportFailed(int errorCode, String errorMsg) {
        Map<String, String> extra = new HashMap<>();
        extra.put("push_device_brand", Build.BRAND);
        extra.put("push_result_code", String.valueOf(errorCode));
        extra.put("push_result_msg", errorMsg);
        RemoteLogger.getInstance().log("push", extra, "report failed");
    }
}
