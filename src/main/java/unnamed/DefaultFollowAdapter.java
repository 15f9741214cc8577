/*
 * Shows a checkable list of suggested accounts to follow, framed by a header row and a footer row,
 * and turns the checked rows into batch follow entries. Each entry's data carries its own view
 * type, so the header and footer are ordinary list entries placed by the caller. Tapping a row's
 * selector flips its checked flag, redraws that row and passes the position to the listener.
 * Replacing the list passes -1 instead. countChecked and collectCheckedFollows read the checked
 * flags, where 1 means checked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.collects.data.BatchFollowReqData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowItemData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DefaultFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the header entry; item data sets it through setLocalViewType.
     */
    static final int VIEW_HEADER = 1; //header

    static final int VIEW_FOOTER = 2; // footer

    private ItemClickListener listener;

    /**
     * Header and footer entries live in this list too, at the first and last positions.
     */
    private List<DefaultFollowItemData> items = new ArrayList<>();

    public DefaultFollowAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header or footer gets a follow row.
        if (viewType == VIEW_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_collect_fragment_default_follow_header, parent, false));
        } else if (viewType == VIEW_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_collect_fragment_default_follow_footer, parent, false));
        }
        return new FollowItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_collect_fragment_default_follow_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FollowItemViewHolder) {
            FollowItemViewHolder follow = (FollowItemViewHolder) holder;
            follow.bind(items.get(position), position, this::onItemClicked);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // Subtracts the header and footer entries from the count, so a list of header, 5 rows
            // and footer reads 5.
            String desc = "没有更多了，只为您精选了" + (getItemCount() - 2) + "个";
            footer.setDesc(desc);
        }
    }

    private void onItemClicked(int position) {
        // Redraws the row so its selector shows the new checked state before the listener hears of
        // the click.
        notifyItemChanged(position);
        listener.onClickItem(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the data, so headers and footers need no position arithmetic
        // here.
        return items.get(position).getLocalViewType();
    }

    /**
     * Counts entries whose checked flag is exactly 1. Header and footer entries count only if
     * their flag is 1.
     */
    public int countChecked() {
        int checkedCount = 0;
        for (DefaultFollowItemData data : items) {
            if (data.getChecked() == 1) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    public void setItems(List<DefaultFollowItemData> itemList) {
        // A null list becomes an empty one. A non-null list is kept by reference, so later changes
        // to it by the caller show up here.
        this.items = itemList == null ? new ArrayList<>() : itemList;
        notifyDataSetChanged();
        if (listener != null) {
            // -1 is passed instead of a row position.
            listener.onClickItem(-1);
        }
    }

    public interface ItemClickListener {
        void onClickItem(int position);
    }

    /**
     * Builds one entry per checked item. Type 1 takes the user id and type 2 the source id. Any
     * other type, or a missing user or source, leaves the id unset but still adds an entry
     * carrying the type.
     */
    public List<BatchFollowReqData.FollowListBean> collectCheckedFollows() {
        List<BatchFollowReqData.FollowListBean> followList = new ArrayList<>();

        for (DefaultFollowItemData data : items) {
            if (data.getChecked() != 1) {
                continue;
            }
            BatchFollowReqData.FollowListBean bean = new BatchFollowReqData.FollowListBean();
            DefaultFollowItemData.UserBean user = data.getUser();
            DefaultFollowItemData.SourceBean source = data.getSource();
            int type = data.getType();
            if (type == 1 && user != null) {
                bean.setId(user.getUserId());
            } else if (type == 2 && source != null) {
                bean.setId(source.getId());
            }
            bean.setType(type);
            followList.add(bean);
        }

        return followList;
    }

    /**
     * Holds the views of one follow row, including a horizontal list of identity labels with its
     * own adapter.
     */
    public static final class FollowItemViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;

        ImageView vipIconView;
        TextView nameView;
        ImageView selectorView;
        RecyclerView identityLabelList;
        TextView fansCountView;

        public FollowItemViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            vipIconView = itemView.findViewById(R.id.vip_icon);
            nameView = itemView.findViewById(R.id.name);
            fansCountView = itemView.findViewById(R.id.number_of_fans);
            identityLabelList = itemView.findViewById(R.id.identity_label_list);
            selectorView = itemView.findViewById(R.id.selector);

            // Each row gets its own label adapter, created once here and reused by every bind.
            IdentityLabelAdapter adapter = new IdentityLabelAdapter();

            identityLabelList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            identityLabelList.setAdapter(adapter);
        }

        /**
         * Fills the row from the user for type 1 or from the source for TYPE_ZHUAN_LAN. It falls
         * back to empty strings and role 0 when neither matches. The listener passed in is the
         * outer adapter's onItemClicked.
         */
        public void bind(DefaultFollowItemData followData, int index, ItemClickListener listener) {
            if (followData == null) {
                return;
            }
            DefaultFollowItemData.UserBean user = followData.getUser();
            DefaultFollowItemData.SourceBean source = followData.getSource();

            int type = followData.getType();
            String avatar = "";
            String name = "";
            int userRole = 0;
            if (type == 1 && user != null) {
                avatar = user.getPortraitUrl();
                name = user.getDisplayName();
                userRole = user.getUserRole();
            } else if (followData.getType() == DefaultFollowItemData.TYPE_ZHUAN_LAN && source != null) {
                avatar = source.getIcon();
                name = source.getName();
            }

            nameView.setText(name);
            VipIconHelper.setVipIcon(vipIconView, userRole);
            // The default avatar covers both loading and a failed load.
            ImageLoader.with(avatarView).load(avatar).apply(new ImageOptions().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default)).into(avatarView);

            fansCountView.setText("粉丝：" + formatFanCount(followData.getFanNum()));

            IdentityLabelAdapter labelAdapter = (IdentityLabelAdapter) identityLabelList.getAdapter();
            // The label list is hidden when there are no labels.
            if (CollectionUtils2.isNotEmpty(followData.getLabels())
                    && labelAdapter != null) {
                labelAdapter.setLabels(followData.getLabels());
                identityLabelList.setVisibility(View.VISIBLE);
            } else {
                identityLabelList.setVisibility(View.GONE);
            }

            // The position is stored on the selector so the click handler reports the index from
            // the latest bind, since recycled holders are rebound to other positions.
            selectorView.setTag(index);
            selectorView.setImageResource(followData.getChecked() == 1 ? R.drawable.moment_collect_fragment_default_follow_item_selector_selected : R.drawable.moment_collect_fragment_default_follow_item_selector_normal);
            selectorView.setOnClickListener(v -> toggleChecked(followData, listener, v));
        }

        /**
         * Flips 1 to 0 and any other value to 1. The listener, not this method, triggers the
         * redraw.
         */
        private void toggleChecked(DefaultFollowItemData followData, ItemClickListener listener, View v) {
            followData.setChecked(followData.getChecked() == 1 ? 0 : 1);
            listener.onClickItem((Integer) selectorView.getTag());

            // Passes the click to the analytics SDK's view tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.desc);
        }

        public void setDesc(String desc) {
            this.descText.setText(desc);
        }
    }

    public static final class IdentityLabelViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public IdentityLabelViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.name);
        }

        public void setName(String name) {
            this.nameText.setText(name);
        }
    }

    /**
     * Lists a row's identity labels as plain text items.
     */
    static final class IdentityLabelAdapter extends RecyclerView.Adapter<IdentityLabelViewHolder> {

        private List<String> labels = new ArrayList<>();

        private IdentityLabelAdapter() {
        }

        public void setLabels(List<String> labelList) {
            // Same null rule as setItems: null becomes empty, and a non-null list is kept by
            // reference.
            this.labels = labelList == null ? new ArrayList<>() : labelList;
            notifyDataSetChanged();
        }

        @Override
        public IdentityLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IdentityLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_collect_fragment_default_follow_item_identity_label_item, parent, false));
        }

        @Override
        public void onBindViewHolder(IdentityLabelViewHolder holder, int position) {
            holder.setName(labels.get(position));
        }

        @Override
        public int getItemCount() {
            return labels.size();
        }
    }

    /**
     * Negative counts show 0, and counts up to 10000 show as they are. Larger counts are divided
     * by 10000, rounded half up to two decimals and suffixed with 万. For example, 12345 gives
     * 1.23万, and 15000 gives 1.50万 because the fixed scale keeps trailing zeros.
     */
    private static String formatFanCount(int fanCount) {
        if (fanCount < 0) {
            return "0";
        } else if (fanCount <= 10000) {
            return String.valueOf(fanCount);
        }

        BigDecimal divide = BigDecimal.valueOf(fanCount)
                .divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);

        return divide.toString()
                .concat("万");
    }
}
