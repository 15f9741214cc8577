/*
 * Subscribes to notice API observables and hands the unwrapped response data to caller callbacks.
 * subscribeUnreadCount forwards a count, and markNoticeRead sends a read request only for a notice
 * whose status is 0.
 */
package unnamed;

import com.vallenix.android.module.notification_center.apis.NoticeApi;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import io.reactivex.Observable;

public class NoticeReadHelper {

    public static void subscribeUnreadCount(Observable<BaseRsp<Integer>> observable, ValueConsumer<Integer> unreadCallback) {
        observable.subscribe(new ApiObserverNew<BaseRsp<Integer>>() {
            @Override
            public void onData(BaseRsp<Integer> data) {
                // The callback gets data.getData() as is, which can be null; error handling is
                // left to ApiObserverNew.
                unreadCallback.accept(data.getData());
            }
        });
    }

    public static void markNoticeRead(NoticeApi api, Notice notice, ValueConsumer<Boolean> finishCallback) {
        // Any status other than 0 returns here with no request, and finishCallback is not called.
        if (notice.getStatus() != 0) {
            return;
        }
        api.readNotice(notice.getId()).subscribe(new ApiObserver<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> response) {
                // The callback receives the server's Boolean.
                finishCallback.accept(response.getData());
            }
        });
    }
}
