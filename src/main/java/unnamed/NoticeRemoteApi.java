/*
 * Implements NoticeApi by delegating each call to NoticeRealApi and passing the arguments through
 * unchanged. Each method returns NoticeRealApi's observable as is. Every call gets a fresh
 * NoticeRealApi.create() result instead of keeping one in a field. NoticeStubApi implements the
 * same interface with empty responses, so code that holds a NoticeApi can run against either
 * class.
 */
package unnamed;

import com.vallenix.android.module.notification.apis.NoticeRealApi;
import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.detail.NoticeDetail;
import com.vallenix.android.module.notification_center.list.DayNotice;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.module.notification_center.list.NoticeCat;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

// 正式接口
public class NoticeRemoteApi implements NoticeApi {
    @Override
    public Observable<DayNotice<List<Notice>>> getNoticeList(Map<String, Object> params) {
        // The query map goes through untouched, so the keys and value types the server expects are
        // entirely up to the caller.
        return NoticeRealApi.create().getNoticeList(params);
    }

    @Override
    public Observable<BaseRsp<NoticeDetail>> getNotice(long id) {
        return NoticeRealApi.create().getNotice(id);
    }

    @Override
    public Observable<BaseRsp<Boolean>> readNotice(long id) {
        // NoticeReadHelper.markNoticeRead reaches this through the NoticeApi interface, and only
        // for notices with status 0.
        return NoticeRealApi.create().readNotice(id);
    }

    @Override
    public Observable<BaseRsp<Integer>> getNoticeUnreadCount(int discount, String tabKey) {
        // discount and tabKey are forwarded without any checks.
        return NoticeRealApi.create().getNoticeUnreadCount(discount, tabKey);
    }

    @Override
    public Observable<BaseRsp<String>> getAttachmentDownloadUrl(long id, String versionId) {
        // The response's data is a String, the shape that AttachmentDownloader.downloadAttachment
        // expects for its URL observable.
        return NoticeRealApi.create().getAttachmentDownloadUrl(id, versionId);
    }

    @Override
    public Observable<BaseRsp<List<NoticeCat>>> getNoticeClassification(int discount) {
        return NoticeRealApi.create().getNoticeClassification(discount);
    }

    @Override
    public Observable<BaseRsp<Boolean>> feedback(long id, String content) {
        // The feedback content is sent as given, and the response's Boolean comes back to the
        // subscriber.
        return NoticeRealApi.create().feedback(id, content);
    }
}
