/*
 * Reuses the generic notice list screen and only supplies a TrainingNoticeDataSource as the
 * NoticeApi its list reads from.
 */
package com.vallenix.android.module.article_training.home.notice;

import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.list.NoticeListActivity;

import unnamed.TrainingNoticeDataSource;

public class TrainingNoticesActivity extends NoticeListActivity {

    @Override
    public NoticeApi createApi() {
        return new TrainingNoticeDataSource();
    }

}
