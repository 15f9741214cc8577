package unnamed;

import com.vallenix.android.module.notification_center.list.Notice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home's notice check: asks the notices API for the user's latest notices (first page, no
 * category or label) in the background and keeps how many of them are unread. A failed check is
 * silent (the home is not interrupted) and keeps the last count.
 */
public class NoticeLogic {
    private static final NoticeLogic INSTANCE = new NoticeLogic();
    private volatile int unreadCount;

    public static NoticeLogic getInstance() {
        return INSTANCE;
    }

    public void checkNotice() {
        Map<String, Object> params = new HashMap<>();
        params.put("start", 0);
        params.put("len", 20);
        new NoticeRemoteApi().getNoticeList(params).subscribeOn(IoScheduler.io()).subscribe(rsp -> {
            List<Notice> notices = rsp.getData();
            int unread = 0;
            for (Notice notice : notices == null ? java.util.Collections.<Notice>emptyList() : notices) {
                unread += notice.getStatus() == Notice.UNREAD ? 1 : 0;
            }
            unreadCount = unread;
        }, error -> { });
    }
}
