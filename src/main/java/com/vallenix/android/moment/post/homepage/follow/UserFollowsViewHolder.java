/*
 * A RecyclerView row inflated from moment_user_follows_item that shows one item's avatar, VIP
 * icon, name, post count and follow button. The adapter calls bind for each item, and every call
 * replaces both click listeners, so a recycled row always acts on the item it was last bound to. A
 * follow click redraws the button first and then calls followCallback; a row click calls
 * homeCallback. Both clicks are reported to Sensors Data tracking after the callback.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.homepage.follow.data.FollowItem;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.MomentAvatarLoader;
import unnamed.Callback2;
import unnamed.FollowButtonBinder;
import unnamed.VipIconHelper;

/**
 * A row of a follow or fan list: the user, their post count and the follow button. Tapping the row
 * opens the user through homeCallback.
 */
public class UserFollowsViewHolder extends RecyclerView.ViewHolder {
    /**
     * These views are looked up once in the constructor, so bind does no findViewById work.
     */
    private final ImageView avatar;
    private final ImageView vipIcon;
    private final TextView name;
    private final TextView postCount;
    private final FollowButton followButton;

    public UserFollowsViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_user_follows_item, parent, false));
        avatar = itemView.findViewById(R.id.avatar);
        vipIcon = itemView.findViewById(R.id.vip_icon);
        name = itemView.findViewById(R.id.name);
        postCount = itemView.findViewById(R.id.post_count);
        followButton = itemView.findViewById(R.id.follow_button);
    }

    public void bind(FollowItem item, Callback2<FollowItem, Boolean> followCallback, Callback2<FollowItem, Boolean> homeCallback) {
        UserInfo userInfo = item.getUserInfo();
        // With null user info, the avatar, VIP icon and name are left as they were, so a recycled
        // row keeps the previous item's values.
        if (userInfo != null) {
            MomentAvatarLoader.loadAvatar(userInfo, avatar);
            VipIconHelper.setVipIcon(vipIcon, userInfo.getUserRole());
            name.setText(userInfo.getDisplayName());
        }
        // Locale.CHINA fixes the number format; for example, 12 posts gives "12 动态".
        postCount.setText(String.format(Locale.CHINA, "%d 动态", item.getPostNum()));

        FollowButtonBinder.setupFollowButton(followButton, item.getUserRelation());
        followButton.setOnClickListener(v -> {
            // The button is redrawn from the relation before the callback runs, so it changes at
            // once. In the follows fragment, the whole list is redrawn again when the toggle
            // completes.
            FollowButtonBinder.setupFollowState(followButton, item.getUserRelation(), true);
            followCallback.apply(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        itemView.setOnClickListener(v -> {
            homeCallback.apply(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
