/*
 * Inflates one user-search row and fills it from a UserMainPageInfo: avatar, VIP icon, highlighted
 * name, fan and post counts, follow button and auth list. bind runs per row with two callbacks.
 * The avatar callback fires on avatar taps. The follow callback fires after the button has been
 * redrawn in its new state.
 */
package com.vallenix.android.moment.search.user;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.Callback2;
import unnamed.UserAuthBinder;
import unnamed.MomentAvatarLoader;
import unnamed.FollowButtonBinder;
import unnamed.HighlightSpanHelper;
import unnamed.VipIconHelper;

/**
 * 内容搜索：用户搜索结果列表View
 */
public class SearchUsersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.post_count)
    TextView postCount;
    @BindView(R.id.follow_button)
    FollowButton followButton;
    @BindView(R.id.auth_list_view)
    RecyclerView authListView;

    public SearchUsersViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        // ButterKnife then binds the annotated fields from itemView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_search_user_item, parent, false));
        ButterKnife.bind(this, this.itemView);
    }

    public void bind(UserMainPageInfo item, Callback2<UserMainPageInfo, Boolean> followCallback, Callback2<UserMainPageInfo, Boolean> avatarCallback) {
        UserInfo userInfo = item.getUserInfo();
        // With no user info, the avatar, VIP icon, name and avatar listener are left untouched, so
        // a recycled row can keep its previous item's values.
        if (userInfo != null) {
            avatar.setOnClickListener(v -> {
                avatarCallback.apply(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            MomentAvatarLoader.loadAvatar(userInfo, avatar);
            VipIconHelper.setVipIcon(vipIcon, userInfo.getUserRole());
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Search highlights are applied to the display name in the yellow_default color,
            // starting at offset 0 of an empty builder.
            HighlightSpanHelper.appendHighlightedText(userInfo.getHighlights(), name.getResources().getColor(R.color.yellow_default),
                    builder, 0, userInfo.getDisplayName());
            name.setText(builder);
        }

        // Locale.CHINA fixes number formatting. For example, 12 fans and 3 posts gives "12 粉丝 · 3
        // 动态".
        postCount.setText(String.format(Locale.CHINA, "%d 粉丝 · %d 动态", item.getFanNum(), item.getPostNum()));

        FollowButtonBinder.setupFollowButton(followButton, item.getUserRelation());
        followButton.setOnClickListener(v -> {
            // The button is redrawn with the true flag before the follow callback runs, so the tap
            // shows at once. The fragment redraws the list again when the toggle reports back.
            FollowButtonBinder.setupFollowState(followButton, item.getUserRelation(), true);
            followCallback.apply(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Called even when userInfo is null.
        UserAuthBinder.bindAuthList(userInfo, authListView);
    }
}
