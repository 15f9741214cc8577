/*
 * Paging adapter for notifications that creates a NotificationViewHolder for every item and binds
 * each item together with the filter given at construction. The paging base supplies items by
 * position and calls the create and bind hooks. These hooks delegate to protected helpers, which
 * subclasses may override.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.notifications.data.Notification;
import com.vallenix.android.moment.notifications.list.NotificationViewHolder;

public class NotificationListAdapter extends PagingAdapter {
    private final Callback2<Notification, Boolean> filter;

    public NotificationListAdapter(LoadMoreCallback callback, Callback2<Notification, Boolean> filter) {
        super(callback);
        this.filter = filter;
    }

    protected NotificationViewHolder createNotificationViewHolder(ViewGroup parent, int viewType) {
        return new NotificationViewHolder(parent);
    }

    protected void bindNotificationViewHolder(NotificationViewHolder viewHolder, int position) {
        viewHolder.bindNotification((Notification)this.getItem(position), this.filter);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return this.createNotificationViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder itemViewHolder, int index) {
        // The cast holds as long as createItemViewHolder returns NotificationViewHolder instances.
        // viewType is not used when creating them.
        this.bindNotificationViewHolder((NotificationViewHolder)itemViewHolder, index);
    }
}
