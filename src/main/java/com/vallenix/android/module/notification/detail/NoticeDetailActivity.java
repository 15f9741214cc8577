/*
 * Concrete notice detail screen that keeps all of NotificationDetailActivity's behaviour and gets
 * its API as a new NoticeRemoteApi from createApi.
 */
package com.vallenix.android.module.notification.detail;

import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.detail.NotificationDetailActivity;

import unnamed.NoticeRemoteApi;

public class NoticeDetailActivity extends NotificationDetailActivity {

    @Override
    public NoticeApi createApi() {
        return new NoticeRemoteApi();
    }
}
