/*
 * Handles Vivo push callbacks. A new registration id is logged, then saved and reported under
 * platform code 5. A notification click is logged with its title, its content and the url found in
 * its params.
 */
package com.vallenix.android.business.push.plats.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import unnamed.CollectionUtils;
import unnamed.PushLogger;
import unnamed.PushRegistrar;
import unnamed.PushReporter;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, final String regId) {
        // platform 5: Vivo
        PushLogger.logPushRegistered(5, regId);
        PushReporter.getInstance().saveAndReport(context, 5, regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
        String url = null;
        if (!CollectionUtils.isEmpty(notificationMessage.getParams())) {
            url = notificationMessage.getParams().get("url");
        }
        // Type 0 marks a notification message. The numeric message id is turned into a String for
        // the logger, and url stays null when params are empty.
        PushLogger.logPushClicked(5,
                PushRegistrar.getInstance().getUserAlias(), String.valueOf(notificationMessage.getMsgId()),
                0,
                notificationMessage.getTitle(), notificationMessage.getContent(), url);
    }
}
