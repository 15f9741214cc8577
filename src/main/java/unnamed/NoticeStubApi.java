/*
 * Implements NoticeApi without any network request. Each method returns Observable.just with a
 * freshly constructed empty object, which emits once and then completes. Every argument is
 * ignored. Whatever getData() returns on these responses is what the no-arg BaseRsp or DayNotice
 * constructor leaves, so consumers have to cope with absent data.
 */
package unnamed;

import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.detail.NoticeDetail;
import com.vallenix.android.module.notification_center.list.DayNotice;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.module.notification_center.list.NoticeCat;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

// 返回空数据的假接口
public class NoticeStubApi implements NoticeApi{
    @Override
    public Observable<DayNotice<List<Notice>>> getNoticeList(Map<String, Object> params) {
        // The list result is a new DayNotice from its no-arg constructor, not a list with entries.
        return Observable.just(new DayNotice<>());
    }

    @Override
    public Observable<BaseRsp<NoticeDetail>> getNotice(long id) {
        return Observable.just(new BaseRsp<>());
    }

    @Override
    public Observable<BaseRsp<Boolean>> readNotice(long id) {
        // Through NoticeReadHelper.markNoticeRead, finishCallback gets this empty response's
        // getData() value.
        return Observable.just(new BaseRsp<>());
    }

    @Override
    public Observable<BaseRsp<Integer>> getNoticeUnreadCount(int discount, String tabKey) {
        // NoticeReadHelper.subscribeUnreadCount passes this response's getData() straight to its
        // callback.
        return Observable.just(new BaseRsp<>());
    }

    @Override
    public Observable<BaseRsp<String>> getAttachmentDownloadUrl(long id, String versionId) {
        // Handing this to AttachmentDownloader would give the download whatever getData() holds on
        // an empty response as its URL.
        return Observable.just(new BaseRsp<>());
    }

    @Override
    public Observable<BaseRsp<List<NoticeCat>>> getNoticeClassification(int discount) {
        return Observable.just(new BaseRsp<>());
    }

    @Override
    public Observable<BaseRsp<Boolean>> feedback(long id, String content) {
        return Observable.just(new BaseRsp<>());
    }
}
