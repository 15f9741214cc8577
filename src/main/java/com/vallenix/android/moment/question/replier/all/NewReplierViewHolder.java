/*
 * Renders one replier row from a UserInfo. The row shows the avatar, the name coloured by the VIP
 * flag, auth info only when present, a VIP icon, and an ask button labelled with the price. The
 * replier info line is always hidden. The ask button opens question creation for that user, unless
 * the replier is the signed-in user, in which case a short toast is shown. Tapping the row opens
 * the replier's home page with initTabType 5. Each tap logs an event and reports the click to the
 * Sensors tracker.
 */
package com.vallenix.android.moment.question.replier.all;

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

public class NewReplierViewHolder extends RecyclerView.ViewHolder {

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
     * Inflates the row without attaching it to the parent, then delegates to the View constructor,
     * which binds the annotated fields.
     */
    public NewReplierViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_question_replier_item_view, parent, false));
    }

    public NewReplierViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(UserInfo replier) {
        // A null replier returns before any view is touched. The row keeps whatever an earlier
        // bind set, including its click listeners.
        if (replier == null) {
            return;
        }
        MomentAvatarLoader.loadAvatar(replier, avatarView);
        nameView.setText(replier.getDisplayName());
        nameView.setTextColor(nameView.getContext().getResources().getColor(replier.isShowVip() ? R.color.moment_name_vip : R.color.moment_name_fb_black));
        // Empty auth info hides the view entirely with GONE, so it takes no space. Otherwise the
        // text is set and the view made visible, which undoes a GONE left by a previous bind.
        if (StringUtils2.isEmpty((CharSequence) replier.getAuthInfo())) {
            authInfoView.setVisibility(View.GONE);
        } else {
            authInfoView.setVisibility(View.VISIBLE);
            authInfoView.setText(replier.getAuthInfo());
        }
        MemberIconBinder.bindVipIcon(vipIcon, replier.getMemberInfo(), 10012931L);
        replierInfoView.setVisibility(View.GONE);
        // "#.##" keeps at most two decimals and drops trailing zeros. For example, a price of 12.5
        // gives "12.5", 10.0 gives "10", and 9.999 rounds to "10".
        replierAsk.setText(String.format("￥%s提问", new DecimalFormat("#.##").format(replier.getPrice())));
        replierAsk.setOnClickListener(view -> {
            onAskClick(replier, view);
        });
        itemView.setOnClickListener(view -> {
            onItemClick(replier, view);
        });
    }

    private void onAskClick(UserInfo replier, View view) {
        // Compares the replier's id with the session user's id. Only when they differ does the ask
        // action navigate.
        boolean self = (replier.getUserId() == UserSession.getInstance().getUserId());
        if (!self) {
            EventTracker.logEvent(30090007L, new Object[0]);
            RouteRequest request = new RouteRequest.Builder().setUrl("/moment/question/create")
                    .putParam("targetUserId", replier.getUserId())
                    .putParam("targetUserName", replier.getDisplayName())
                    .build();
            Router.getInstance().open(itemView.getContext(), request);
        } else {
            ToastUtils.showShort("不可以向自己提问哦～");
        }
        // Reached on both branches, so the click is reported whether the user navigated or saw the
        // toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onItemClick(UserInfo replier, View view) {
        EventTracker.logEvent(30090006L, new Object[0]);
        // The user id is formatted into the path, so an id of 42 yields "/moment/home/42".
        RouteRequest request = new RouteRequest.Builder().setUrl(String.format("/moment/home/%s", replier.getUserId()))
                .putParam("initTabType", 5)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
