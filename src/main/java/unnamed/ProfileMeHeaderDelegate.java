/*
 * Builds the personal-centre header row: avatar, nickname or a login prompt, visitor tips, an
 * avatar-edit badge and a member badge area. bindHeader reads the session's visitor state, so the
 * same data renders differently for visitors and signed-in users. The account area, member area
 * and user-info button all go to handleLoginOrRegister, while avatar taps go to the listener
 * passed to the constructor. The nickname width is capped in a posted step, once layout has given
 * the sibling views their widths.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.vip.data.MemberInfo;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.profile.data.ProfileMeHeaderData;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * 个人中心顶上的头部条目信息（头像，昵称，会员信息）
 */

public class ProfileMeHeaderDelegate extends BaseItemDelegate {
    /**
     * Opens the account page for a result. For visitors it is also cast to FbFragment to reach its
     * activity, so it must be an FbFragment whenever a visitor taps.
     */
    private final Fragment fragment;
    private final OnAvatarClickListener avatarClickListener;
    private static double nameWidthRatio = 3.515625;

    @Override
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindHeader((ProfileMeHeaderViewHolder) viewHolder, (ProfileMeHeaderData) item);
    }

    public interface OnAvatarClickListener {
        void onClickAvatar(View view);
    }

    static class ProfileMeHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView avatarEditor;
        TextView nickView;
        TextView visitorTips;
        ViewGroup accountContainer;
        ViewGroup memberContainer;
        View userInfoButton;
        View scrollView;
        ImageView systemClassMember;
        View iconCover;

        public ProfileMeHeaderViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            avatarEditor = itemView.findViewById(R.id.avatarEditor);
            nickView = itemView.findViewById(R.id.nick_view);
            visitorTips = itemView.findViewById(R.id.visitorTips);
            userInfoButton = itemView.findViewById(R.id.userInfoBtn);
            accountContainer = itemView.findViewById(R.id.account_container);
            scrollView = itemView.findViewById(com.vallenix.android.im.R.id.scroll_view);
            memberContainer = itemView.findViewById(R.id.member_container);
            systemClassMember = itemView.findViewById(R.id.system_class_member);
            iconCover = itemView.findViewById(R.id.iconCover);
        }
    }

    private void onAccountContainerClick(View v) {
        handleLoginOrRegister(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public ProfileMeHeaderDelegate(Fragment fragment, OnAvatarClickListener listener) {
        this.fragment = fragment;
        this.avatarClickListener = listener;
    }

    protected ProfileMeHeaderViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.header_profile_me, parent, false);
        return new ProfileMeHeaderViewHolder(headerView);
    }

    protected void bindHeader(ProfileMeHeaderViewHolder viewHolder, ProfileMeHeaderData headerData) {
        viewHolder.accountContainer.setOnClickListener(v -> onAccountContainerClick(v));
        viewHolder.memberContainer.setOnClickListener(v -> onMemberContainerClick(v));
        viewHolder.userInfoButton.setOnClickListener(v -> onUserInfoClick(v));
        boolean isVisitor = UserSession.getInstance().isVisitor();
        String avatar = headerData.getAvatar();
        ImageLoader.with(viewHolder.itemView).load(avatar).apply(new ImageOptions().defaults().placeholder(R.drawable.user_avatar_default)).into(viewHolder.avatar);
        // Hidden first because holders are recycled; only the visitor branch shows it again.
        viewHolder.visitorTips.setVisibility(View.GONE);
        if (isVisitor) {
            viewHolder.nickView.setText("登录/注册");
            // 游客状态的提示
            viewHolder.visitorTips.setVisibility(View.VISIBLE);
            viewHolder.avatarEditor.setVisibility(View.GONE);
        } else {
            viewHolder.nickView.setText(headerData.getAccount());
            // Avatar status 1 shows the edit badge; any other value hides it.
            boolean needEdit = headerData.getAvatarStatus() == 1;
            viewHolder.avatarEditor.setVisibility(needEdit ? View.VISIBLE : View.GONE);
        }
        // avatarClickListener must be non-null: the method reference is evaluated here, so a null
        // listener throws at bind time rather than on tap.
        viewHolder.avatar.setOnClickListener(avatarClickListener::onClickAvatar);

        bindMembers(viewHolder, headerData);
        adjustNameWidth(viewHolder);
    }

    private void onMemberContainerClick(View v) {
        handleLoginOrRegister(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onUserInfoClick(View v) {
        handleLoginOrRegister(v.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Posting to the nickname view runs the measurement after the current layout work, when the
     * container and badge have real widths. Measured immediately, those widths could still be 0.
     */
    private void adjustNameWidth(final ProfileMeHeaderViewHolder viewHolder) {
        viewHolder.nickView.post(() -> computeNameMaxWidth(viewHolder));
    }

    /**
     * Max width is the container width minus the system-class badge width minus 20dp of padding.
     * Example: a 1000px container, a 120px badge and 60px of padding give an 820px cap.
     */
    private static void computeNameMaxWidth(final ProfileMeHeaderViewHolder viewHolder) {
        int padding = DensityUtils2.dipToPx(20.0f);
        viewHolder.nickView.setMaxWidth(viewHolder.accountContainer.getWidth() - viewHolder.systemClassMember.getWidth() - padding);
    }

    /**
     * Visitors get the activity's dialog manager shown and are sent to the login route, tagged
     * with the button label. Signed-in users open the account page with request code 300.
     */
    private void handleLoginOrRegister(Context context) {
        boolean isVisitor = UserSession.getInstance().isVisitor();
        if (isVisitor) {
            FbActivity activity = ((FbFragment) fragment).getFbActivity();
            activity.getDialogManager().show(activity, null);
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/login/router")
                    .putParam("com.vallenix.android.log.event.original_button", "登录注册")
                    .build());
        } else {

            AccountNavigator.openAccountForResult(fragment, 300);
        }
    }

    private void bindMembers(ProfileMeHeaderViewHolder viewHolder, ProfileMeHeaderData headerData) {
        // Badges from an earlier bind are cleared before anything else, because the container is
        // reused across binds.
        viewHolder.memberContainer.removeAllViews();
        if (!TextUtils.equals("gwy", "kaoyan")) {
            // 除了这个产品，都不支持展示会员信息
            viewHolder.scrollView.setVisibility(View.GONE);
            return;
        }
        List<MemberInfo> memberInfoList = headerData.getMemberInfos();
        if (CollectionUtils2.isEmpty(memberInfoList)) {
            viewHolder.scrollView.setVisibility(View.GONE);
            viewHolder.iconCover.setVisibility(View.GONE);
        } else {
            viewHolder.scrollView.setVisibility(View.VISIBLE);
            int shadowHeight = DensityUtils2.dipToPx(0.5f);
            int shadowBlur = DensityUtils2.dipToPx(1.5f);
            for (MemberInfo item : memberInfoList) {
                View memberItem = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.vip_member_item, viewHolder.memberContainer, false);
                viewHolder.memberContainer.addView(memberItem);
                TextView memberFlag = memberItem.findViewById(R.id.memberFlag);
                memberFlag.setText(item.getMemberName());
                memberFlag.getPaint().setShadowLayer(shadowBlur, 0, shadowHeight, 0xFFFF6300);
                ImageView memberIcon = memberItem.findViewById(R.id.memberIcon);
                ImageLoader.with(viewHolder.itemView).load(item.getSpecialAreaIcon()).into(memberIcon);
            }
            boolean showCover = viewHolder.memberContainer.getWidth() > viewHolder.scrollView.getWidth();
            viewHolder.iconCover.setVisibility(showCover ? View.VISIBLE : View.GONE);


            bindSystemClassIcon(viewHolder, memberInfoList);
        }
    }

    /**
     * Finds the first member with category 2 and shows its icon as a clickable badge; if there is
     * none, the badge is hidden.
     */
    private void bindSystemClassIcon(ProfileMeHeaderViewHolder viewHolder, List<MemberInfo> memberInfoList) {
        // blockingFirst needs a default for an empty stream, so a fresh MemberInfo serves as a
        // marker. The identity check below tells it apart from any real list element.
        final MemberInfo nullElement = new MemberInfo();
        MemberInfo systemClassMember = Observable.fromIterable(memberInfoList)
                .filter(ProfileMeHeaderDelegate::isSystemClassMember)
                .blockingFirst(nullElement);
        if (systemClassMember == nullElement) {
            viewHolder.systemClassMember.setVisibility(View.GONE);
        } else {
            viewHolder.systemClassMember.setVisibility(View.VISIBLE);
            ImageLoader.with(viewHolder.itemView)
                    .load(systemClassMember.getIcon())
                    .into(viewHolder.systemClassMember);
            viewHolder.systemClassMember.setOnClickListener(v -> onSystemClassIconClick(systemClassMember, v));
        }
    }

    private static boolean isSystemClassMember(MemberInfo memberInfo) throws Exception {
        // Null entries in the list are skipped rather than throwing.
        return memberInfo != null && memberInfo.getMemberCat() == 2;
    }

    /**
     * Logs the tap, then opens the rights page for this member's type, tagged with a source
     * parameter.
     */
    private static void onSystemClassIconClick(MemberInfo systemClassMember, View v) {
        EventTracker.logEvent(20012020L);
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl("/systemClass/rights/" + systemClassMember.getMemberType())
                .putParam("fb_source", "personalcenter_status")
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
