/*
 * Handles Xiaomi push callbacks under platform code 2. A notification click, a notification
 * arrival or a pass-through message is first rebroadcast locally, carrying the platform, the
 * message type and the message itself, and then logged as clicked or arrived. Of the command
 * results, only register is handled: on success the registration id is saved and reported,
 * otherwise the failure is logged.
 */
package com.vallenix.android.business.push.plats.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.AppRuntime;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.PushLogger;
import unnamed.PushReporter;
import unnamed.PushRegistrar;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Intent intent = new Intent();
        // Clicks get their own action string, separate from the arrived action that the other two
        // message callbacks use.
        intent.setAction("com.vallenix.action.push.clicked");
        // platform 2: Xiaomi; type 0: notification message
        intent.putExtra("push.plat", 2);
        intent.putExtra("push.type", 0);
        intent.putExtra("push.message", message);
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        String pushTitle = null;
        String pushDesc = null;
        String url = null;

        // For clicks, title, description and url all come from the extra map rather than from the
        // message's own title and content. Each stays null when extras are empty.
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            pushTitle = message.getExtra().get("title");
        }
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            pushDesc = message.getExtra().get("description");
        }
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            url = message.getExtra().get("url");
        }

        PushLogger.logPushClicked(2, PushRegistrar.getInstance().getUserAlias(),
                message.getMessageId(), 0, pushTitle, pushDesc, url);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Intent intent = new Intent();
        intent.setAction("com.vallenix.action.push.arrived");
        intent.putExtra("push.plat", 2);
        intent.putExtra("push.type", 0);
        intent.putExtra("push.message", message);
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        String url = null;
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            url = message.getExtra().get("url");
        }
        // A notification arrival, unlike the click and pass-through paths, logs the message's own
        // title and content and reads only the url from extras.
        PushLogger.logPushArrived(2,
                PushRegistrar.getInstance().getUserAlias(), message.getMessageId(),
                0, message.getTitle(), message.getContent(), url);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Intent intent = new Intent();
        intent.setAction("com.vallenix.action.push.arrived");
        // type 1: data (pass-through) message
        intent.putExtra("push.plat", 2);
        intent.putExtra("push.type", 1);
        intent.putExtra("push.message", message);
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        String pushTitle = null;
        String pushDesc = null;
        String url = null;

        // A pass-through message is logged with type 1, and its title, description and url come
        // from extras just as for clicks.
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            pushTitle = message.getExtra().get("title");
        }
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            pushDesc = message.getExtra().get("description");
        }
        if (!CollectionUtils.isEmpty(message.getExtra())) {
            url = message.getExtra().get("url");
        }

        PushLogger.logPushArrived(2, PushRegistrar.getInstance().getUserAlias(),
                message.getMessageId(), 1,
                pushTitle, pushDesc, url);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Results for any other command are ignored.
        if ("register".equals(command)) {
            // Success needs result code 0 and at least one argument, and the first argument is the
            // registration id. A code of 0 with no arguments still takes the failure branch and is
            // logged with code 0 and the reason.
            if (message.getResultCode() == 0L && CollectionUtils2.isNotEmpty(arguments)) {
                String regId = arguments.get(0);
                PushLogger.logPushRegistered(2, regId);
                PushReporter.getInstance().saveAndReport(context, 2, regId);
            } else {
                PushLogger.logPushRegisterFailed(2,
                        message.getResultCode(), message.getReason());
            }
        }
    }
}
