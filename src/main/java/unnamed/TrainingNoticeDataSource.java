/*
 * Routes each notice call to TrainingNoticeRealApi, creating a new instance per call and returning
 * its Observable unchanged.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.module.article_training.home.notice.TrainingNoticeRealApi;
import com.vallenix.android.module.notification_center.detail.NoticeDetail;
import com.vallenix.android.module.notification_center.list.DayNotice;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

/**
 * 消息相关的API接口
 */
public class TrainingNoticeDataSource extends NoticeStubApi {

    @Override
    public Observable<DayNotice<List<Notice>>> getNoticeList(Map<String, Object> params) {
        return TrainingNoticeRealApi.create().getNoticeList(params);
    }

    @Override
    public Observable<BaseRsp<NoticeDetail>> getNotice(long noticeId) {
        return TrainingNoticeRealApi.create().getNotice(noticeId);
    }

    @Override
    public Observable<BaseRsp<Boolean>> readNotice(long noticeId) {
        // 本地广播通知已读
        Intent intent = new Intent();
        // The broadcast goes out when readNotice is called, before the returned request is
        // subscribed. Local receivers therefore hear of the read even if the request later fails
        // or is never subscribed.
        intent.setAction("article_training_read_notice");
        intent.putExtra("notice_id", noticeId);
        LocalBroadcast.getInstance(AppContext.get()).sendBroadcast(intent);
        return TrainingNoticeRealApi.create().readNotice(noticeId);
    }

    @Override
    public Observable<BaseRsp<Integer>> getNoticeUnreadCount(int locationId, String locationValue) {
        return TrainingNoticeRealApi.create().getNoticeUnreadCount(locationId, locationValue);
    }
}
