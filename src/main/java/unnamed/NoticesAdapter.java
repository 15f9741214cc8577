/*
 * Chooses one of two row types by whether an item is a Notice.Date, inflates the matching layout
 * and binds either the formatted day or the notice's text fields. Positions at or past
 * getDataCount are rows PagingAdapter adds beyond the data, so their type is left to the base
 * class.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.notification.Notice;

/**
 * A coaching class's notices: a date row per day (Notice.Date), then a row per notice with its
 * title, subtitle and time; a notice with a link opens it when tapped.
 */
public class NoticesAdapter extends PagingAdapter<Notice, RecyclerView.ViewHolder> {
    private static final int TYPE_DATE = 1;
    private static final int TYPE_NOTICE = 2;

    public NoticesAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    /**
     * Sets up a vertical linear layout before attaching, so the list needs no other setup.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Only data positions are typed here; later positions keep the base class's type.
        if (position < getDataCount()) {
            return getItem(position) instanceof Notice.Date ? TYPE_DATE : TYPE_NOTICE;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_DATE ? R.layout.jpb_notice_date_item : R.layout.jpb_notice_item;
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. Views
        // are looked up by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        Notice notice = getItem(position);
        if (notice instanceof Notice.Date) {
            ((TextView) holder.itemView.findViewById(R.id.date))
                    .setText(JingpinbanTimeFormatter.formatChineseDate(((Notice.Date) notice).getDayTime()));
            // Date rows stop here, so they get no time text and no click listener.
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(notice.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.sub_title)).setText(notice.getSubTitle());
        ((TextView) holder.itemView.findViewById(R.id.time)).setText(JingpinbanTimeFormatter.formatClock(notice.getCreatedTime()));
        // A null listener for notices without a link clears any listener left on a recycled row
        // that had one.
        holder.itemView.setOnClickListener(TextUtils.isEmpty(notice.getJumpUrl()) ? null
                : v -> UrlRouter2.openUrl(v.getContext(), notice.getJumpUrl()));
    }
}
