/*
 * Binds the notification-center NoticeListActivity to NoticeRemoteApi by returning a new instance
 * from createApi.
 */
package com.vallenix.android.module.notification.list;

import com.vallenix.android.module.notification_center.apis.NoticeApi;

import unnamed.NoticeRemoteApi;

public class NoticeListActivity extends com.vallenix.android.module.notification_center.list.NoticeListActivity {

    @Override
    public NoticeApi createApi() {
        return new NoticeRemoteApi();
    }
}
