/*
 * A row view for one user. It inflates moment_search_user_item, binds its five child views by id
 * and fills them from a UserMainPageInfo. bind loads the avatar, the VIP icon from the user role
 * and the name with highlighted parts in yellow_default, then writes the fan and post counts and
 * the auth list.
 */
package com.vallenix.android.moment.post.create.at;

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
import com.vallenix.android.moment.user.data.UserInfo;

import java.util.Locale;

import unnamed.MomentAvatarLoader;
import unnamed.HighlightSpanHelper;
import unnamed.UserAuthBinder;
import unnamed.VipIconHelper;

public class AtUsersViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.post_count)
    TextView postCount;
    @BindView(R.id.auth_list_view)
    RecyclerView authListView;

    public AtUsersViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the row to the RecyclerView.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_search_user_item, parent, false));
        ButterKnife.bind(this, itemView);
    }


    public void bind(UserMainPageInfo item) {
        UserInfo userInfo = item.getUserInfo();
        // Avatar, VIP icon and name are set only when UserInfo is present.
        if (userInfo != null) {
            MomentAvatarLoader.loadAvatar(userInfo, avatar);
            VipIconHelper.setVipIcon(vipIcon, userInfo.getUserRole());

            // The name is built into a fresh, empty builder, so the text holds only the
            // highlighted display name.
            SpannableStringBuilder sb = new SpannableStringBuilder();
            HighlightSpanHelper.appendHighlightedText(userInfo.getHighlights(),
                    name.getResources().getColor(R.color.yellow_default),
                    sb, 0,
                    userInfo.getDisplayName());
            name.setText(sb);
        }

        // Locale.CHINA fixes the number formatting. For 12 fans and 3 posts the text reads 12 粉丝 ·
        // 3 动态, with fans first.
        postCount.setText(String.format(Locale.CHINA, "%d 粉丝 · %d 动态", item.getFanNum(), item.getPostNum()));
        // Runs even when userInfo is null, in which case bindAuthList receives null.
        UserAuthBinder.bindAuthList(userInfo, authListView);
    }
}
