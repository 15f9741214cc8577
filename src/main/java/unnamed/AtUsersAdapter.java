/*
 * Adapts the mention-candidate list for a RecyclerView. User entries get a user view holder and a
 * click that passes the chosen user to the filter callback, while the two header sentinels are
 * recognised by identity and get a title row. getItemViewType sorts items into three types,
 * createItemViewHolder builds a holder for each type, and bindItem fills it in. The last position
 * is always left to the superclass type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.create.at.AtUsersViewHolder;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AtUsersAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {

    /**
     * Empty marker objects that the pager places in the list. They are matched by reference, so
     * only these exact instances render as headers.
     */
    static final BaseData recentHeader = new BaseData();
    static final BaseData friendHeader = new BaseData();

    private final int userType = 0;

    private final Callback2<UserMainPageInfo, Boolean> filter;

    public AtUsersAdapter(PagingAdapter.AdapterConfig config, Callback2<UserMainPageInfo, Boolean> filter) {
        super(config);
        this.filter = filter;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Both header types inflate the same layout, and the title text is set later in bindItem.
        if (viewType == recentType || viewType == friendType) {
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_at_part_view, parent, false)) {
            };
        } else {
            return new AtUsersViewHolder(parent);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AtUsersViewHolder) {
            ((AtUsersViewHolder) holder).bind((UserMainPageInfo) getItem(position));
            // The listener captures the position at bind time and reads the item at that position
            // when clicked.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        } else if (getItemViewType(position) == recentType) {
            TextView recentView = holder.itemView.findViewById(R.id.text);
            recentView.setText(recentContactsTitle());
        } else if (getItemViewType(position) == friendType) {
            TextView recentView = holder.itemView.findViewById(R.id.text);
            recentView.setText(friendsTitle());
        }
    }

    private void onItemClick(int position, View view) {
        if (filter != null) {
            // The filter's return value is ignored. With no filter set, the click is only tracked.
            filter.apply((UserMainPageInfo) getItem(position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final int recentType = 1;
    private final int friendType = 2;

    @Override
    public int getItemViewType(int position) {
        // The final position is handed to the superclass without its item being inspected.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        BaseData item = getItem(position);
        if (item instanceof UserMainPageInfo) {
            return userType;
        } else if (item == recentHeader) {
            return recentType;
        } else if (item == friendHeader) {
            return friendType;
        }
        return super.getItemViewType(position);
    }

    /**
     * Overridable so that subclasses can supply other header titles.
     */
    protected String recentContactsTitle() {
        return "最近联系人";
    }

    protected String friendsTitle() {
        return "我的好友";
    }
}
