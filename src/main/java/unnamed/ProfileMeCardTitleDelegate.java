/*
 * Renders one clickable row of a profile card from a ProfileMeCardTitle. The row gets a rounded
 * background chosen by position type, optional bottom line, new-feature tag, reminder dot and
 * description. Its icon and text colour depend on whether the row is enabled. createViewHolder and
 * bindViewHolder cast to this class's holder and data types, so only ProfileMeCardTitle items may
 * be bound here. Each bind picks a tracking key from the display title and installs a click
 * handler that calls the row's listener, then reports the click under that key.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.home.profile.data.ProfileMeCardTitle;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 卡片标题某一个具体条目的 UI 封装
 */
public class ProfileMeCardTitleDelegate extends BaseItemDelegate {

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindTitle((ProfileMeCardTitleViewHolder) viewHolder, (ProfileMeCardTitle) item);
    }

    /**
     * Caches the row's child views, looked up in the inflated layout by ids from several resource
     * packages.
     */
    static class ProfileMeCardTitleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View remindDot;
        TextView description;
        View bottomLine;
        View newFeatureTag;

        public ProfileMeCardTitleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.lihang.R.id.icon);
            title = itemView.findViewById(com.lihang.R.id.title);
            remindDot = itemView.findViewById(R.id.remind_dot);
            description = itemView.findViewById(R.id.description);
            bottomLine = itemView.findViewById(com.vallenix.android.ke.R.id.bottomLine);
            newFeatureTag = itemView.findViewById(R.id.newFeatureTag);
        }
    }

    protected ProfileMeCardTitleViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ProfileMeCardTitleViewHolder(inflater.inflate(R.layout.bar_profile_me_card_title, parent, false));
    }

    /**
     * 设置卡片的标题UI
     *
     * @param title 卡片标题的数据
     */
    protected void bindTitle(ProfileMeCardTitleViewHolder viewHolder, ProfileMeCardTitle title) {
        applyRoundBackground(viewHolder.itemView, title);
        viewHolder.bottomLine.setVisibility(title.isShowBottomLine() ? View.VISIBLE : View.GONE);
        viewHolder.newFeatureTag.setVisibility(title.isShowNewFeatureTag() ? View.VISIBLE : View.GONE);
        // Enabled rows always set their icon. Disabled rows change it only when a positive
        // disabled icon id is given; otherwise the view keeps its current image, which on a
        // recycled row may come from an earlier item.
        if (title.isEnable()) {
            viewHolder.icon.setImageResource(title.getEnableIconId());
            viewHolder.title.setTextColor(viewHolder.itemView.getResources().getColor(com.vallenix.android.im.R.color.new_text_black));
        } else {
            if (title.getDisableIconId() > 0) {
                viewHolder.icon.setImageResource(title.getDisableIconId());
            }
            viewHolder.title.setTextColor(viewHolder.itemView.getResources().getColor(com.vallenix.android.im.R.color.new_text_gray));
        }
        viewHolder.title.setText(title.getTitle());
        viewHolder.remindDot.setVisibility(title.isShowRemind() ? View.VISIBLE : View.GONE);
        // A null or empty description hides the view.
        if (title.getDescription() != null && title.getDescription().length() > 0) {
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(title.getDescription());
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }
        // The tracking key depends on the exact display title: six known titles map to fixed
        // myhome.* keys, and any other title becomes the key itself. The title must be non-null,
        // since switching on a null string throws.
        String eventKey = "";
        switch (title.getTitle()) {
            case "缓存下载":
                eventKey = "myhome.download";
                break;
            case "观看历史":
                eventKey = "myhome.history";
                break;
            case "我的钱包":
                eventKey = "myhome.wallet";
                break;
            case "优惠券":
                eventKey = "myhome.coupon";
                break;
            case "我的消息":
                eventKey = "myhome.message";
                break;
            case "在线客服":
                eventKey = "myhome.im";
                break;
            default:
                eventKey = title.getTitle();
                break;
        }
        // Copied into a final local because the lambda can only capture effectively final
        // variables.
        String finalEventKey = eventKey;
        viewHolder.itemView.setOnClickListener(v -> onItemClick(title, viewHolder, finalEventKey, v));
    }


    /**
     * 根据圆角类型设置条目背景
     */
    private void applyRoundBackground(View view, ProfileMeCardTitle title) {
        // Round type 1 rounds the top, 2 the bottom and 3 all corners; any other value, including
        // 0, gives the square background.
        switch (title.getRoundType()) {
            case 1:
                view.setBackgroundResource(R.drawable.profile_me_item_round_top);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.profile_me_item_round_bottom);
                break;
            case 3:
                view.setBackgroundResource(R.drawable.profile_me_item_round);
                break;
            default:
                view.setBackgroundResource(R.drawable.profile_me_item_round_no);
                break;
        }
    }

    /**
     * The row's own listener runs first when it is set. The click is reported to both trackers
     * whether or not a listener exists.
     */
    private static void onItemClick(ProfileMeCardTitle title, ProfileMeCardTitleViewHolder viewHolder, String eventKey, View view) {
        if (title.getListener() != null) {
            title.getListener().onBarClick();
        }
        ViewTracker.getInstance().reportViewClick(viewHolder.itemView, eventKey);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
