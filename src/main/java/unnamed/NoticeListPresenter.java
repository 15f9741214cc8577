/*
 * Keeps at most one page request in flight, cancelling the earlier one whenever a new load starts.
 * offset tracks the start plus the count received, and the view is told either the next offset or
 * that no data is left. markAllRead is a separate request that reaches the view only on a true
 * answer.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;

import java.util.List;

/**
 * Loads a group's notices page by page for a NoticeListView, and marks them all read.
 */
public class NoticeListPresenter {

    /**
     * A page returning fewer than this many notices is taken as the end of the list.
     */
    private static final int PAGE_SIZE = 15;

    private final ClassRegistry owner;
    private final NoticeListView view;
    private final String groupId;
    private int offset;
    /**
     * Pending request, null when idle; both callbacks clear it, so cancelLoading never cancels a
     * finished request.
     */
    private NoticeListRequest loading;

    public NoticeListPresenter(ClassRegistry owner, NoticeListView view, String groupId) {
        this.owner = owner;
        this.view = view;
        this.groupId = groupId;
    }

    /**
     * Loads the page starting at start. A full page gives the view the next page's offset; a
     * shorter one tells it there is no more.
     */
    public void loadNotices(final int start) {
        if (loading != null) {
            loading.cancel();
        }
        offset = start;
        view.setLoading(true);
        loading = new NoticeListRequest(groupId, start, PAGE_SIZE) {
            @Override
            protected void onSuccess(List<Notice> notices) {
                super.onSuccess(notices);
                loading = null;
                view.setLoading(false);
                // A null list counts as zero. With start 30, 15 notices set offset to 45 and
                // setNextOffset(45), while 7 set it to 37 and call onNoMoreData.
                int count = notices == null ? 0 : notices.size();
                offset = start + count;
                view.showNotices(notices);
                if (count < PAGE_SIZE) {
                    view.onNoMoreData();
                } else {
                    view.setNextOffset(offset);
                }
            }

            @Override
            public void notifyFail(int code, String msg) {
                super.notifyFail(code, msg);
                // On failure the offset stays at start and the view only has its loading flag
                // cleared, with no error passed on.
                loading = null;
                view.setLoading(false);
            }
        };
        loading.call(owner);
    }

    public void cancelLoading() {
        if (loading != null) {
            loading.cancel();
            loading = null;
        }
        view.setLoading(false);
    }

    /**
     * Only the counter is reset; a load already running still sets offset again when it succeeds.
     */
    public void resetOffset() {
        offset = 0;
    }

    public void markAllRead() {
        new BooleanRequest(groupId) {
            @Override
            protected void onSuccess(Boolean read) {
                super.onSuccess(read);
                // A false answer changes nothing on screen, and failure uses the base handling
                // alone.
                if (read) {
                    view.onAllRead();
                }
            }
        }.call(owner);
    }
}
