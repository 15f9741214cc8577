/*
 * Handles push broadcasts in two steps. An arrived broadcast carrying a Xiaomi MiPushMessage
 * either goes to onMessageArrived or is shown as a notification, and tapping it sends a clicked
 * broadcast back to this same receiver. On that click, handleClick reports the click to the SDK,
 * the push reporter and the logger. It then opens the message's url through the Router, or the
 * welcome screen when the push is invalid, targets another course set or cannot be routed.
 */
package com.vallenix.android.uni.feature.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.portal.WelcomeActivity;
import com.huawei.hms.push.RemoteMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Map;

import unnamed.CourseSetManager;
import unnamed.NotificationHelper;
import unnamed.PushLogger;
import unnamed.PushRegistrar;
import unnamed.PushReporter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.UserSession;

public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = PushMessageReceiver.class.getName();
    /**
     * Derived from the class name, so every notification posted here uses this one id.
     */
    private static final int notificationId = TAG.hashCode();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored; a switch on a null string would throw.
        if (intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        switch (action) {
            case "com.vallenix.action.push.clicked": {
                // Only plat 2 with a MiPushMessage payload reaches handleClick; a missing plat
                // reads as -1 and matches no branch.
                int plat = intent.getIntExtra("push.plat", -1);
                if (plat == 2) {
                    Serializable s = intent.getSerializableExtra("push.message");
                    if(s == null) return;

                    if (s instanceof MiPushMessage) {
                        handleClick(context, (MiPushMessage) s);
                    }
                }
                if (plat == 3) {
                    Parcelable p = intent.getParcelableExtra("push.message");
                    if(p == null) return;

                    if (p instanceof RemoteMessage) {
                    }
                }
                break;
            }
            case "com.vallenix.action.push.arrived": {
                //收到通知消息
                int plat = intent.getIntExtra("push.plat", -1);
                // A type of 0 goes to onMessageArrived; any other value, including -1 when the
                // extra is absent, shows a notification.
                int type = intent.getIntExtra("push.type", -1);
                if (plat == 2) {
                    Serializable s = intent.getSerializableExtra("push.message");
                    if(s == null) return;

                    if (s instanceof MiPushMessage) {
                        MiPushMessage message = (MiPushMessage) s;
                        if (type == 0) {
                            onMessageArrived(context, message);
                        } else {
                            showNotification(context, message);
                        }
                    }
                }
                if (plat == 3) {
                    Parcelable p = intent.getParcelableExtra("push.message");
                    if(p == null) return;

                    if (p instanceof RemoteMessage) {
                    }
                }

                break;
            }
        }
    }

    /**
     * 展示Push通知消息
     */
    public void showNotification(Context context, MiPushMessage message) {
        Map<String, String> map = message.getExtra();
        // Both title and description must be non-empty; otherwise nothing is shown.
        if (map == null || StringUtils.isEmpty(map.get("title")) || StringUtils.isEmpty(map.get("description"))) {
            return ;
        }

        // The tap intent targets this receiver with the clicked action and plat 2, so onReceive
        // routes it to handleClick; push.type is set but the clicked branch never reads it.
        Intent i = new Intent(context, PushMessageReceiver.class);
        i.setAction("com.vallenix.action.push.clicked");
        i.putExtra("push.plat", 2);
        i.putExtra("push.type", 1);
        i.putExtra("push.message", message);
        // PendingIntent identity ignores extras, so with request code 0 and FLAG_UPDATE_CURRENT
        // each new push overwrites the extras of the earlier pending intent for this action.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context,
                0,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = map.get("title");
        String content = map.get("description");

        // Devices whose brand is exactly google get the notification_small icon; all others use
        // the logo.
        int smallIconId = Build.BRAND.equals("google") ?
                R.drawable.notification_small : R.drawable.logo;
        NotificationHelper.showNotification(
                context,
                notificationId,
                contentIntent,
                title,
                content,
                smallIconId,
                R.drawable.logo);
    }

    /**
     * 处理Push点击后的逻辑
     */
    public void handleClick(Context context, MiPushMessage message) {
        // This runs before any validation, so the SDK counts every click, including clicks that
        // end on the welcome screen.
        MiPushClient.reportMessageClicked(context, message);

        String pushId;
        Map<String, String> map = message.getExtra();
        // A missing or empty pushId is reported as "0".
        if (map != null && !StringUtils.isEmpty(map.get("pushId"))) {
            pushId = map.get("pushId");
        } else {
            pushId = "0";
        }
        String url = map != null ? map.get("url") : null;

        PushReporter.getInstance().reportClick(
                UserSession.getInstance().getUserId(),
                pushId
        );

        PushLogger.logPushClicked(
                2,
                PushRegistrar.getInstance().getUserAlias(),
                message.getMessageId(),
                1,
                map != null ? map.get("title") : null,
                map != null ? map.get("description") : null,
                url
        );

        // This check guarantees that type and url are non-empty, which the toUpperCase and
        // startsWith calls below rely on.
        if (!isValidPush(map)) {
            openWelcome(context);
            return ;
        }

        // An empty courseSet means no restriction. For example, courseSet "a" while the current
        // prefix is "b" opens welcome instead.
        if (!StringUtils.isEmpty(map.get("courseSet")) &&
                !CourseSetManager.getInstance().getCurrentPrefix().equals(map.get("courseSet"))) {
            //和当前tiku不一致，打开默认页面
            openWelcome(context);
            return ;
        }

        //跳转
        boolean success = false;
        String type = map.get("type").toUpperCase();
        // A WEB type, or any url starting with http whatever its type, goes to the /browser route;
        // for example, type native with an http url still opens in the browser.
        if ("WEB".equals(type) || url.startsWith("http")) {
            success = Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .build());
        } else if ("NATIVE".equals(type)) {
            success = Router.getInstance().open(context, url);
        }

        // Falls back to welcome when the router fails, or when the type is neither WEB nor NATIVE
        // and the url does not start with http.
        if (!success) {
            openWelcome(context);
        }
    }

    private boolean isValidPush(Map<String, String> map) {
        return map != null && !StringUtils.isEmpty(map.get("type"))
                && !StringUtils.isEmpty(map.get("url"));
    }

    private void openWelcome(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // Starting an activity from a non-Activity context, such as this receiver's, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void onMessageArrived(Context context, MiPushMessage message) {

    }
}
