/*
 * Pages through the notification list using each notification's score as a cursor. The first
 * request has no score, and each later request sends the score of the last item on the previous
 * page. unreadOnly, fixed at construction, limits results to unread notifications. The nested
 * factory is how a ViewModelProvider gets an instance with that flag, since the constructor is
 * package-private.
 */
package unnamed;

import com.vallenix.android.moment.notifications.data.Notification;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class NotificationListViewModel extends PagingViewModel<Notification, Long> {
    private final boolean unreadOnly;

    NotificationListViewModel(boolean unreadOnly) {
        this.unreadOnly = unreadOnly;
    }

    @Override
    protected void loadPage(Long key, int pageSize, ResultCallback<Notification> callback) {
        this.loadNotifications(key, pageSize, callback);
    }

    protected void loadNotifications(Long scoreKey, int pageSize, ResultCallback<Notification> callback) {
        ApiHelper.fromSupplier(() -> {
            return this.fetchNotifications(pageSize, scoreKey);
        }).subscribe(new ListResultSubscriber(callback));
    }

    private List<Notification> fetchNotifications(int pageSize, Long scoreKey) throws Exception {
        ParamForm form = new ParamForm();
        form.addParam("num", pageSize);
        // The initial key is null, so the first page is requested without a score.
        if (scoreKey != null) {
            form.addParam("score", scoreKey.longValue());
        }

        form.addParam("unread", this.unreadOnly ? 1 : 0);
        // The message types sent are a fixed list that does not include type 3.
        form.addParam("msgType", String.format("[%s]", StringUtils.join(new int[]{1, 2, 4, 9, 5, 6, 7, 8}, ',')));
        return this.filterValidNotifications(ApiHelper.requestList(HeraUrls.buildWebUrl("/notification/list/v2"), form, Notification.class));
    }

    /**
     * Drops null entries and notifications without a sender, so a page can hold fewer than
     * pageSize items.
     */
    private List<Notification> filterValidNotifications(List<Notification> notifications) {
        List<Notification> validNotifications = new ArrayList();

        for (Notification notification : notifications) {
            if (notification != null && notification.getMsgSender() != null) {
                validNotifications.add(notification);
            }
        }

        return validNotifications;
    }

    @Override
    protected Long initialKey() {
        return this.initialScore();
    }

    protected Long initialScore() {
        return null;
    }

    @Override
    protected Long nextKey(Long key, List<Notification> values) {
        return this.nextScore(key, values);
    }

    // The score of the last loaded notification is the cursor for the next page.
    protected Long nextScore(Long prevScore, List<Notification> newItems) {
        // Works on the filtered list. For example, items scored 90, 80 and 70 make the next
        // request send 70, and an empty page gives null.
        return CollectionUtils2.isEmpty(newItems) ? null : newItems.get(newItems.size() - 1).getScore();
    }

    public void reloadIfEmpty() {
        // Refreshes when there is no results LiveData, when it has no value yet, or when its item
        // list is empty.
        if (this.getResults() == null || this.getResults().getValue() == null || CollectionUtils2.isEmpty(((PagingResult)this.getResults().getValue()).items)) {
            this.refresh();
        }

    }

    public static class NotificationListViewModelFactory implements ViewModelProvider.Factory {
        private final boolean unreadOnly;

        public NotificationListViewModelFactory(boolean unreadOnly) {
            this.unreadOnly = unreadOnly;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked; this factory always returns a NotificationListViewModel.
            return (T) new NotificationListViewModel(this.unreadOnly);
        }
    }
}
