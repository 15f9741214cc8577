/*
 * Builds the header row of a member-rights list. The top holds the user's avatar, name, membership
 * status, renew button and interview quota. Below it is a four-column grid of member benefits that
 * can be folded, trimmed to one row with a show-more button, or paired with a free-trial button.
 * The constructor binds views, fills the user section and then the benefit section. Whether the
 * full list starts expanded comes from a MemberViewModel map keyed by member type, which the
 * show-more click also writes to. Renew and trial clicks first pass a login guard that sends
 * tourists to login instead.
 */
package com.vallenix.android.module.vip.rights.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.abtest.data.LoginGuideStrategy;
import com.vallenix.android.abtest.data.StrategyConfig;
import com.vallenix.android.business.vip.data.TrailMember;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.rights.MemberRights;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.lihang.ShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.AvatarApi;
import unnamed.ContextUtils2;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils2;
import unnamed.DateFormatUtils4;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.GridSpacingDecoration;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ExerciseLoginGuide.LoginGuideDialog;
import unnamed.MainScheduler;
import unnamed.VipTracker;
import unnamed.MemberRepository;
import unnamed.MemberRightsCards;
import unnamed.MemberTrialHelper;
import unnamed.MemberViewModel;
import unnamed.StrategyApi;
import unnamed.TimeFormatter5;
import unnamed.TrialCards;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.ViewAttachChecker;
import unnamed.ViewBinder;
import unnamed.Navigator;
import androidx.lifecycle.ViewModelProviders;

public class RightsHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.member_icon)
    ImageView memberIcon;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.memberCount)
    TextView memberCount;

    @BindView(R.id.renew)
    TextView renew;

    @BindView(R.id.quota)
    TextView quotaView;

    @BindView(R.id.quota_expire)
    TextView quotaExpire;

    @BindView(R.id.quota_group)
    Group quotaGroup;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.benefit_container)
    View benefitContainer;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.show_more_rights)
    TextView showMoreRights;

    @BindView(R.id.get_free_container)
    ShadowLayout getFreeContainer;

    @BindView(R.id.get_free)
    TextView getFree;

    @BindView(R.id.memberRightsPanel)
    View memberRightsPanel;

    @BindView(R.id.memberRightsFoldUnfoldLabel)
    TextView memberRightsFoldUnfoldLabel;

    @BindView(R.id.memberRightsFoldUnfoldBtn)
    ImageView memberRightsFoldUnfoldBtn;

    /**
     * Created only when the config has benefits, so showBenefits and updateBenefitList are only
     * reached in that case.
     */
    private RightsBenefitAdapter benefitAdapter;
    /**
     * Set in updateBenefitList when the host activity is an FbActivity and null otherwise, which
     * makes notifyMemberTypeSelected do nothing.
     */
    @Nullable
    private MemberViewModel memberViewModel = null;

    public RightsHeaderViewHolder(@NonNull ViewGroup parent, @Nullable MemberRights memberRights,
                                  @Nullable TrailMember trailMember,
                                  final ValueConsumer<Integer> bottomConsumer,
                                  @Nullable TrialCards.TrialCallback trialCallback,
                                  final ValueConsumer<Integer> renewBottomConsumer,
                                  String extra) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_rights_header,
                parent, false));
        // Fills every @BindView field, so it must run before both bind methods read them.
        ButterKnife.bind(this, itemView);
        bindUserInfo(parent, memberRights, renewBottomConsumer, extra);
        // memberRights is dereferenced here for the membership flag, which updateBenefitList uses
        // to decide whether benefits start fully shown.
        bindMemberBenefits(parent, memberRights, trailMember, memberRights.getUserMember().isMember(),
                trialCallback);
    }

    private void bindMemberBenefits(@NonNull final ViewGroup parent, @NonNull MemberRights memberRights, @Nullable TrailMember trailMember, boolean isMember, TrialCards.TrialCallback trialCallback) {
        MemberConfig memberConfig = memberRights.getMemberConfig();
        final ArrayList<MemberBenefit> memberBenefits;
        // With no config or an empty benefit list, the whole benefit section is hidden, and no
        // adapter, listener or padding is set up.
        if (memberConfig == null || CollectionUtils2.isEmpty(memberConfig.getMemberBenefits())) {
            title.setVisibility(View.GONE);
            benefitContainer.setVisibility(View.GONE);
        } else {
            title.setText(memberConfig.getTitle() + "会员专享");
            // Four tiles per row. The same value is the cut-off for the collapsed preview, so
            // changing it changes both the grid and how many tiles show before show-more.
            final int itemCountEveryRow = 4;
            recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), itemCountEveryRow));
            recyclerView.addItemDecoration(new GridSpacingDecoration(itemCountEveryRow,
                    DensityUtils2.dp(31f), DensityUtils2.dp(1.5f)));
            benefitAdapter = new RightsBenefitAdapter(memberRights.getMemberConfig(), memberRights.getUserMember(),
                    new ArrayList<>(), memberConfig.getAggregateBenefitUrl());
            recyclerView.setAdapter(benefitAdapter);

            // The full list is held in a final local so the show-more click can later swap it in
            // whole.
            memberBenefits = memberRights.getMemberConfig().getMemberBenefits();
            updateBenefitList(trailMember, isMember, memberConfig, itemCountEveryRow, memberBenefits);

            bindMemberRightsPanel(memberRights);
            // Expands to the full list and records this member type as expanded in the view model
            // map, so a header rebuilt for the same type starts expanded.
            showMoreRights.setOnClickListener(v -> {
                showBenefits(trailMember, memberBenefits);
                notifyMemberTypeSelected(memberConfig);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            getFreeContainer.setOnClickListener(v -> {
                Activity activity = ContextUtils2.getActivity(itemView);

                // Tourists are routed toward login and no trial is claimed, but the click is still
                // tracked.
                if (checkLoginGuard(activity)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Claiming a trial needs an FbActivity; in any other host the click is only
                // tracked.
                if (activity instanceof FbActivity) {
                    MemberTrialHelper trialHelper = new MemberTrialHelper((FbActivity) activity);
                    trialHelper.claimTrial(trailMember, memberConfig.getTitle(), trialCallback);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void bindMemberRightsPanel(@NonNull MemberRights memberRights) {
        // Selected means folded, so members start with the benefits hidden and non-members with
        // them visible.
        memberRightsPanel.setSelected(memberRights.getUserMember().isMember());
        updateFoldState(memberRightsPanel.isSelected(), memberRightsFoldUnfoldLabel, memberRightsFoldUnfoldBtn, recyclerView);
        memberRightsPanel.setOnClickListener(v -> {
            // A selected panel is about to unfold, so the outer list is scrolled to its first
            // position before the toggle.
            if (memberRightsPanel.isSelected()) {
                scrollToTop(itemView.getParent());
            }

            memberRightsPanel.setSelected(!memberRightsPanel.isSelected());
            updateFoldState(memberRightsPanel.isSelected(), memberRightsFoldUnfoldLabel, memberRightsFoldUnfoldBtn, recyclerView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * isFolded true hides benefitContainer and shows the down arrow with the unfold label; false
     * shows the container with the up arrow and the fold label.
     */
    private void updateFoldState(boolean isFolded, TextView label, ImageView unfoldBtn, RecyclerView recyclerView) {
        benefitContainer.setVisibility(isFolded ? View.GONE : View.VISIBLE);
        unfoldBtn.setImageResource(isFolded ? R.drawable.vip_rights_header_member_arrow_down : R.drawable.vip_rights_header_member_arrow_up);
        label.setText(isFolded ? R.string.vip_right_header_member_right_unfold : R.string.vip_right_header_member_right_fold);
    }

    /**
     * Acts only when the header sits directly inside a RecyclerView; any other parent, including
     * null, is ignored.
     */
    private void scrollToTop(ViewParent parent) {
        if (parent instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) parent;
            rv.scrollToPosition(0);
        }
    }

    private void notifyMemberTypeSelected(@NonNull MemberConfig memberConfig) {
        if (memberViewModel != null) {
            memberViewModel.putSelection(memberConfig.getMemberType(), true);
        }
    }

    /**
     * Replaces the one-row preview with every benefit and re-checks the trial button, which stays
     * hidden while show-more is visible. Padding code 2 leaves room for that button, and code 1 is
     * the default.
     */
    private void showBenefits(@Nullable TrailMember trailMember, @Nullable ArrayList<MemberBenefit> memberBenefits) {
        benefitAdapter.setBenefits(memberBenefits);
        showMoreRights.setVisibility(View.GONE);

        if (updateGetFreeView(trailMember)) {
            updateBottomPadding(2);
        } else {
            updateBottomPadding(1);
        }
    }

    private void updateBenefitList(@Nullable TrailMember trailMember, boolean isMember, @NonNull MemberConfig memberConfig, int itemCountEveryRow, @Nullable ArrayList<MemberBenefit> memberBenefits) {
        // By default non-members see all benefits and members see the preview, unless the view
        // model holds a stored choice for this member type.
        boolean isMemberShown = !isMember;
        Activity activity = ContextUtils2.getActivity(itemView);

        if (activity instanceof FbActivity) {
            // The view model is scoped to the activity, so its map is shared by every header
            // created in that activity.
            memberViewModel = ViewModelProviders.of((FbActivity) activity).get(MemberViewModel.class);
            Map<Integer, Boolean> map = memberViewModel.getLiveData().getValue();

            if (map != null && map.containsKey(memberConfig.getMemberType())) {
                isMemberShown = map.get(memberConfig.getMemberType());
            }
        }

        boolean hasFreeButton = false;
        boolean hasShowMoreRights = false;

        if (isMemberShown) {
            benefitAdapter.setBenefits(memberBenefits);
            showMoreRights.setVisibility(View.GONE);
            hasFreeButton = updateGetFreeView(trailMember);
        } else {
            // Show-more is needed only when there are more benefits than one row holds. For
            // example, 6 benefits with 4 per row show items 0 to 3 plus the button, while exactly
            // 4 show all of them with no button.
            hasShowMoreRights = !CollectionUtils.isEmpty(memberBenefits) && memberBenefits.size() > itemCountEveryRow;

            if (hasShowMoreRights) {
                // subList is a view of memberBenefits, which showBenefits later swaps for the full
                // list itself.
                benefitAdapter.setBenefits(memberBenefits.subList(0, itemCountEveryRow));
                showMoreRights.setVisibility(View.VISIBLE);
                // The trial button is hidden while show-more is visible and is reconsidered only
                // after expansion.
                getFreeContainer.setVisibility(View.GONE);
            } else {
                benefitAdapter.setBenefits(memberBenefits);
                showMoreRights.setVisibility(View.GONE);
                hasFreeButton = updateGetFreeView(trailMember);
            }
        }


        // Padding code 2 is for the trial button, 3 for show-more and 1 otherwise. Both flags
        // can't be true here, because hasFreeButton is set only in branches where show-more is
        // off.
        if (hasFreeButton) {
            updateBottomPadding(2);
        } else if (hasShowMoreRights) {
            updateBottomPadding(3);
        } else {
            updateBottomPadding(1);
        }
    }

    /**
     * Maps the code to a dp height: 2 gives 92.5dp, 3 gives 56dp, and any other value, such as 1,
     * falls back to 22.5dp.
     */
    private void updateBottomPadding(int bottomPadding) {
        int px;
        // the bottom padding for free button
        if (bottomPadding == 2) {
            px = DensityUtils2.dp(92.5f);
        } else if (bottomPadding == 3) {
            px = DensityUtils2.dp(56f);
        } else {
            px = DensityUtils2.dp(22.5f);
        }

        // Left, top and right padding are read back and passed in again, so only the bottom
        // changes.
        recyclerView.setPadding(recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                px);
    }

    /**
     * Returns whether the trial button is now visible so callers can choose the padding. The label
     * shows the trial period as a day count formatted with the default locale.
     */
    private boolean updateGetFreeView(@Nullable TrailMember trailMember) {
        if (canGetFree(trailMember)) {
            getFree.setText(String.format(Locale.getDefault(),
                    "免费领取%d天会员", trailMember.getPeriod()));
            getFreeContainer.setVisibility(View.VISIBLE);
            return true;
        } else {
            getFreeContainer.setVisibility(View.GONE);
            return false;
        }
    }

    private void bindUserInfo(@NonNull final ViewGroup parent,
                              @NonNull final MemberRights memberRights,
                              final ValueConsumer<Integer> renewBottomConsumer,
                              final String extra) {
        UserMemberState userMember = memberRights.getUserMember();
        String memberDesc;
        // Current members see their expiry date, former members an expired label, and everyone
        // else a not-opened label.
        if (userMember.isMember()) {
            memberDesc = DateFormatUtils4.format(userMember.getExpireTime(), new SimpleDateFormat("yyyy-MM-dd")) + " 过期";
        } else if (userMember.isHasBeenMember()) {
            memberDesc = "已过期";
        } else {
            memberDesc = "未开通";
        }

        // The user count, with comma separators, is written only when a config exists; otherwise
        // the layout's text stays.
        if (memberRights.getMemberConfig() != null) {
            memberCount.setText(MemberRightsCards.formatWithSeparator(memberRights.getMemberConfig().getUserCount(), ','));
        }
        // Anyone who has been a member gets the renew wording, and everyone else the open wording.
        renew.setText((userMember != null && userMember.isHasBeenMember()) ? "立即续费" : "立即开通");

        // Looked up once at bind time and captured by the renew listener.
        Activity activity = ContextUtils2.getActivity(itemView);
        status.setText(memberDesc);
        name.setText(UserSession.getInstance().getUserName());
        renew.setOnClickListener(v -> {
            if (checkLoginGuard(activity)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Reached only for users who are not tourists. The event's member_type falls back to
            // an empty string when there is no config.
            MemberRightsCards.openMemberPay(v.getContext(), memberRights, extra);
            String memberType = memberRights.getMemberConfig() != null ? memberRights.getMemberConfig().getTitle() : "";
            EventTracker.logEvent(10012712L,
                    "user_type", MemberRepository.getInstance().describeMemberState(userMember),
                    "member_type",memberType
            );
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Posted so the consumer gets renew's bottom after layout, since a just-inflated view that
        // hasn't been laid out still reports 0.
        renew.post(() -> notifyRenewBottom(renewBottomConsumer));

        // The avatar URL comes from a blocking call inside the supplier, and only its result is
        // moved to the main thread. The image is loaded only if the parent is still attached, so a
        // header already removed from the screen is left alone.
        ApiHelper.fromSupplier(RightsHeaderViewHolder::getAvatarUrl)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<String>() {
                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        if (ViewAttachChecker.isAttached(parent)) {
                            ImageLoader.with(avatar)
                                    .load(value)
                                    .apply(new ImageOptions()
                                            .centerCrop()
                                            .placeholder(R.drawable.user_avatar_default))
                                    .into(avatar);
                        }
                    }
                });

        // The member icon is shown only for current members with a member config.
        if (userMember.isMember() && memberRights.getMemberConfig() != null) {
            ImageLoader.with(memberIcon)
                    .load(memberRights.getMemberConfig().getIcon())
                    .into(memberIcon);
        } else {
            memberIcon.setVisibility(View.GONE);
        }

        // Only the first quota in the list is shown; with no quotas the whole quota group is
        // hidden.
        if (CollectionUtils2.isEmpty(memberRights.getUserQuotas())) {
            quotaGroup.setVisibility(View.GONE);
        } else {
            MemberRights.Quota quota = memberRights.getUserQuotas().get(0);
            SpanUtils builder = new SpanUtils();
            builder.append("面试会员点评")
                    .setForegroundColor(0xffb37012)
                    .appendSpace(DensityUtils2.dp(5f))
                    .append(quota.getQuota() + "次")
                    .setForegroundColor(0xffed7600)
                    .setBold();
            quotaGroup.setVisibility(View.VISIBLE);
            quotaView.setText(builder.create());
            // A zero or negative quota shows no expiry text; otherwise the expiry time is shown
            // down to the minute.
            quotaExpire.setText(quota.getQuota() <= 0 ? "" : String.format("%s过期", TimeFormatter5.format(quota.getExpireTime(), "yyyy.MM.dd HH:mm")));
        }
    }

    /**
     * Reports renew's bottom edge in pixels, relative to its parent.
     */
    private void notifyRenewBottom(ValueConsumer consumer) {
        consumer.accept(renew.getBottom());
    }

    /**
     * Blocks the calling thread until the avatar API emits its first value; an error surfaces as
     * an exception from the supplier.
     */
    private static String getAvatarUrl() throws Exception {
        return AvatarApi.getAvatarUrl(false).blockingFirst();
    }

    /**
     * @return true: intercept right behavior.
     */
    private boolean checkLoginGuard(Activity activity) {
        // Tourists always get true so the caller stops, even when the activity isn't an FbActivity
        // and no login opens. Everyone else gets false and the action goes ahead.
        if (AccountManager.getInstance().isTourist()) {
            if (activity instanceof FbActivity) {
                final FbActivity fbActivity = (FbActivity) activity;

                // The login-guide strategy picks between a guide dialog whose action opens login
                // and opening login directly. A failed fetch also opens login directly.
                StrategyApi.getInstance().getLoginGuide().subscribe(new ApiObserverNew<StrategyConfig>(fbActivity) {
                    @Override
                    public void onData(@NonNull StrategyConfig config) {
                        if (LoginGuideStrategy.hit(config)) {
                            new LoginGuideDialog(fbActivity, fbActivity.getDialogManager(), () -> goLogin()).show();
                        } else {
                            goLogin();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        goLogin();
                    }

                    private void goLogin() {
                        AccountManager.gotoLogin(fbActivity);
                    }
                });
            }
            return true;
        }
        return false;
    }

    private boolean canGetFree(@Nullable final TrailMember trailMember) {
        // A trial is offered only when one exists, its period is above zero days and canDraw
        // allows it.
        return trailMember != null && trailMember.getPeriod() > 0 && trailMember.canDraw();
    }

    /**
     * Grid adapter for benefit tiles; setBenefits swaps the list and redraws every tile.
     */
    static class RightsBenefitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        private MemberConfig memberConfig;
        @Nullable
        private UserMemberState userMember;
        @Nullable
        private List<MemberBenefit> benefits;
        private String aggregateUrl;

        private RightsBenefitAdapter(@NonNull MemberConfig memberConfig,
                                     @Nullable UserMemberState userMember,
                                     @Nullable List<MemberBenefit> benefits,
                                     String aggregateUrl) {
            this.memberConfig = memberConfig;
            this.userMember = userMember;
            this.benefits = benefits;
            this.aggregateUrl = aggregateUrl;
        }

        /**
         * Keeps the given list reference as is; null is allowed and shows no tiles.
         */
        private void setBenefits(@Nullable List<MemberBenefit> newBenefits) {
            this.benefits = newBenefits;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vip_rights_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // benefits can't be null here, because getItemCount returns 0 for a null list and then
            // no bind happens.
            final MemberBenefit benefit = benefits.get(position);
            new ViewBinder(holder.itemView)
                    .setText(R.id.name, benefit.getTitle())
                    .loadImage(R.id.icon, benefit.getBannerImage());
            holder.itemView.setOnClickListener(v -> {
                // The position is captured at bind time and appended to the aggregate URL, so
                // position 2 gives aggregateUrl + "/2".
                String url = aggregateUrl.concat("/").concat(String.valueOf(position));

                Navigator.navigate(v.getContext(),
                        memberConfig.getMemberType(), url,
                        false, true, false, true);

                // Navigation always happens, but the analytics events fire only when the user's
                // member state is known.
                if (userMember != null) {
                    EventTracker.logEvent(10012917L,
                            "user_type", MemberRepository.getInstance().describeMemberState(userMember),
                            "member_type", memberConfig.getTitle(),
                            "status", position);
                    EventTracker.logEvent(40011503L,
                            "memberType", memberConfig.getTitle());
                    VipTracker.createEvent("专享特权", userMember)
                            .put("special_type", benefit.getTitle())
                            .track("fb_vip_special_pageview");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public int getItemCount() {
            // Null and empty lists both count as zero items.
            return CollectionUtils2.isEmpty(benefits) ? 0 : benefits.size();
        }
    }
}
