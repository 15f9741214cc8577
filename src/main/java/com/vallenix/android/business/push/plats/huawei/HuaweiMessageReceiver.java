/*
 * Receives Huawei push callbacks and passes them into the app. New tokens and token errors go to
 * the token reporter. Each data message is rebroadcast locally as an arrived event, then logged
 * with the title, description and url read from its JSON payload.
 */
package com.vallenix.android.business.push.plats.huawei;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

import unnamed.AppRuntime;
import unnamed.CollectionUtils;
import unnamed.JsonUtils2;
import unnamed.PushLogger;
import unnamed.PushRegistrar;
import unnamed.PushTokenReporter;

public class HuaweiMessageReceiver extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Both onNewToken overloads report the token the same way, so it is reported whichever
        // overload the service calls.
        PushTokenReporter.reportToken(getApplication(), token);
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        PushTokenReporter.reportToken(getApplication(), token);
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
        PushTokenReporter.reportError(e);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Intent intent = new Intent();
        intent.setAction("com.vallenix.action.push.arrived");
        // platform 3: Huawei; type 1: data message
        intent.putExtra("push.plat", 3);
        intent.putExtra("push.type", 1);
        intent.putExtra("push.message", remoteMessage);
        // The broadcast is sent before the payload is parsed, so listeners still receive the
        // message if parsing throws.
        AppRuntime.getInstance().sendLocalBroadcast(intent);

        // getData holds a JSON string. Title and description are read whenever it parses to a map,
        // but url is read only when that map is also non-empty.
        Map<String, String> data = JsonUtils2.fromJson(remoteMessage.getData(), Map.class);
        String url = null;
        if (!CollectionUtils.isEmpty(data)) {
            url = data.get("url");
        }

        PushLogger.logPushArrived(3, PushRegistrar.getInstance().getUserAlias(),
                remoteMessage.getMessageId(), 1,
                data == null ? null : data.get("title"), data == null ? null : data.get("description"), url);
    }
}
