/*
 * RecyclerView row showing a user who answers questions: avatar, name, verification text, VIP
 * icon, a stats line and an ask button with the price. bind fills all of these from a UserInfo and
 * installs two click handlers. The ask button opens the create-question route for that user unless
 * it is the current user. A tap on the row opens the user's home page.
 */
package com.vallenix.android.moment.question.replier;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;

import unnamed.MomentAvatarLoader;
import unnamed.EventTracker;
import unnamed.MemberIconBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class ReplierViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.auth_info)
    TextView authInfoView;
    @BindView(R.id.replier_info)
    TextView replierInfoView;
    @BindView(R.id.replier_ask)
    TextView replierAsk;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    /**
     * Inflates the row layout with the parent's context without attaching it, so the RecyclerView
     * can attach it later.
     */
    public ReplierViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_replier_item_view, parent, false));
    }

    public ReplierViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(UserInfo userInfo) {
        // A null user leaves the views exactly as a previous bind set them.
        if (userInfo == null) {
            return;
        }
        MomentAvatarLoader.loadAvatar(userInfo, avatarView);
        nameView.setText(userInfo.getDisplayName());
        // VIP users get the vip name color and everyone else the default black, so a recycled row
        // never keeps the last user's color.
        nameView.setTextColor(nameView.getContext().getResources().getColor(userInfo.isShowVip() ? R.color.moment_name_vip : R.color.moment_name_fb_black));

        // An empty auth info hides the line entirely with GONE. Otherwise the line is shown again,
        // which undoes a hide left over from a recycled row.
        if (StringUtils2.isEmpty((CharSequence) userInfo.getAuthInfo())) {
            authInfoView.setVisibility(View.GONE);
        } else {
            authInfoView.setVisibility(View.VISIBLE);
            authInfoView.setText(userInfo.getAuthInfo());
        }

        MemberIconBinder.bindVipIcon(vipIcon, userInfo.getMemberInfo(), 10012931L);

        // Builds the stats line from the reply count plus either the like count or a custom label,
        // when one is set. For example, 12 replies, no label and 30 likes give "12 回答 · 30 获赞".
        String replierInfo = String.format("%s 回答 · ", userInfo.getReplyNum());
        if (StringUtils2.isEmpty((CharSequence) userInfo.getReplierLabel())) {
            replierInfo = replierInfo + String.format("%s 获赞", userInfo.getAnswerLikeNum());
        } else {
            replierInfo = replierInfo + userInfo.getReplierLabel();
        }
        replierInfoView.setText(replierInfo);
        // The "#.##" format drops trailing zeros and keeps at most two decimals, so 20.0 shows as
        // "￥20提问" and 12.5 as "￥12.5提问".
        replierAsk.setText(String.format("￥%s提问", new DecimalFormat("#.##").format(userInfo.getPrice())));
        replierAsk.setOnClickListener(v -> {
            this.onAskClick(userInfo, v);
        });
        itemView.setOnClickListener(v -> {
            this.onItemClick(userInfo, v);
        });
    }

    private void onAskClick(UserInfo userInfo, View view) {
        // Blocks asking yourself by comparing the user's id with the logged-in session id. That
        // case only shows a toast and opens no route.
        boolean isMyself = userInfo.getUserId() == UserSession.getInstance().getUserId();
        if (!isMyself) {
            EventTracker.logEvent(30090007L);
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .setUrl("/moment/question/create")
                    .putParam("targetUserId", userInfo.getUserId())
                    .putParam("targetUserName", userInfo.getDisplayName())
                    .build();
            Router.getInstance().open(itemView.getContext(), routeRequest);
        } else {
            ToastUtils.showShort("不可以向自己提问哦～");
        }
        // The click is reported to the analytics helper in both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the user's home route with the id in the path and initTabType 5.
     */
    private void onItemClick(UserInfo userInfo, View view) {
        EventTracker.logEvent(30090006L);
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format("/moment/home/%s", userInfo.getUserId()))
                .putParam("initTabType", 5)
                .build();
        Router.getInstance().open(itemView.getContext(), routeRequest);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
