/*
 * Runs a course's group-buy home screen: it loads the group's state, shows the members, brochure
 * images and a live countdown, and routes the main button and invite actions by group status.
 * Every onResume calls loadHome. Its Rx chain hides the loading dialog, stores the response in
 * groupBuyHomeData, rebuilds the member grid and bottom panel, and then switches to a one-second
 * interval that advances the countdown. groupBuyHomeData is the state that all click handlers and
 * the scroll listener read, and its status code picks between starting an invite, filling in an
 * address, viewing delivery, or the reduced layout. A broadcast about a changed shipping address
 * closes the screen.
 */
package com.vallenix.android.module.kaoyan.groupbuy.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.groupbuy.GroupBuyApis;
import com.vallenix.android.module.kaoyan.groupbuy.R;
import com.vallenix.android.module.kaoyan.groupbuy.home.GroupBuyHomeData.GroupUsersBean;
import com.vallenix.android.module.kaoyan.groupbuy.home.GroupBuyHomeTitleBar.OnClickShareListener;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AccountManager;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import io.reactivex.disposables.Disposable;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.GroupBuyHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.LogisticsNavigator;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PaperTypeDialog;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SpacingItemDecoration2;
import unnamed.WindowUtils;

public class GroupBuyHomeActivity extends BaseActivity {

    @BindView(R.id.header)
    ImageView header;

    @BindView(R.id.timeLimit)
    TextView timeLimit;

    @BindView(R.id.changeQuestionType)
    TextView changeQuestionType;

    @BindView(R.id.members)
    RecyclerView members;

    @BindView(R.id.next)
    TextView next;

    @BindView(R.id.titleBar)
    GroupBuyHomeTitleBar titleBar;

    @BindView(R.id.invite)
    SVGAImageView invite;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.brochureList)
    LinearLayout brochureView;

    @BindView(R.id.contentIntroductionPanel)
    View contentIntroductionPanel;

    @BindView(R.id.bottomInvitePanel)
    View bottomInvitePanel;

    @BindView(R.id.aboveBottomInviteSpace)
    View aboveBottomInviteSpace;

    /**
     * Defaults to the current course prefix and may be replaced by the route's path value; every
     * API client and route on this screen is built from it.
     */
    @PathVariable
    private String tiCourse = CourseManager.getInstance().getCurrentPrefix();
    /**
     * Output array reused by getLocationInWindow so scrolling does not allocate; index 1 holds the
     * window y.
     */
    private int[] location = new int[2];
    /**
     * Starts as an empty instance so handlers can read it before the first load finishes;
     * buildHomeFlow replaces it with each response that has data.
     */
    private GroupBuyHomeData groupBuyHomeData = new GroupBuyHomeData();
    /**
     * Subscription of the latest home load, captured through doOnSubscribe so the next load can
     * cancel its timer.
     */
    private Disposable disposable;

    /**
     * Stays true until a load returns non-empty ad images, so the brochures are built once and not
     * rebuilt on later resumes.
     */
    private boolean showBrochure = true;

    /**
     * Tapping a vacant member slot calls onInviteShared, which runs the same invite flow as the
     * share button.
     */
    private MemberAdapter memberAdapter = new MemberAdapter(this::onInviteShared);

    private void onInviteShared() {
        onInviteAction();
        EventTracker.logEvent(50020105);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kygroup_buy_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.transparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // Set again on each creation so the first load after the screen starts builds the brochure
        // list.
        showBrochure = true;

        initViews();

        EventTracker.logEvent(50020101);
    }

    private void initViews() {
        members.setAdapter(memberAdapter);
        // The grid has three columns; buildHomeFlow pads the member list with vacant slots that
        // fill it.
        members.setLayoutManager(new GridLayoutManager(this, 3));
        new SpacingItemDecoration2(12).attachTo(members);
        titleBar.setOnClickShareListener(this::onShareClick);
        titleBar.setOnClickHistoryListener(this::openHistory);
        // The animation starts playing but stays hidden until scrolling moves the next button
        // above the window.
        GroupBuyHelper.playSvga(invite, "kygroup_buy_home_invite.svga", true);
        invite.setVisibility(View.GONE);

        // The scroll listener gets the same padding so it can restore the bottom padding when the
        // floating invite hides again.
        final int padding = DimenUtils.dpToPx(9.5f);
        timeLimit.setPadding(0, padding, 0, padding);

        scrollView.setOnScrollChangeListener((NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) ->
                updateInviteVisibility(padding, v, scrollX, scrollY, oldScrollX, oldScrollY)
        );

        // Builds the step description with the FAQ icon placed inline between the two halves of
        // the string.
        SpanUtils descUtils = new SpanUtils();
        descUtils.append(getResources().getString(R.string.kygroup_buy_step_info_start));
        descUtils.appendImage(R.drawable.kygroup_buy_ic_faq, 2);
        descUtils.append(getResources().getString(R.string.kygroup_buy_step_info_end));
        TextView stepDesc = findViewById(R.id.stepDesc);
        stepDesc.setText(descUtils.create());
    }

    private void onShareClick() {
        onInviteAction();

        EventTracker.logEvent(50020103);
    }

    private void openHistory() {
        // The route has the form /prefix/group/buy/history; for example, a prefix of abc opens
        // /abc/group/buy/history.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl("/".concat(tiCourse).concat("/group/buy/history"))
                .build());
    }

    /**
     * Shows the floating invite only once the next button's top has scrolled above the window. For
     * example, a window y of -40 gives hide false, so the invite appears and the time bar loses
     * its bottom padding; a y of 0 or more hides the invite and restores the padding. Status 4
     * returns early, so the invite stays hidden.
     */
    private void updateInviteVisibility(int padding, NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (groupBuyHomeData.getStatus() == 4) {
            return;
        }
        next.getLocationInWindow(location);
        boolean hide = location[1] >= 0;
        invite.setVisibility(hide ? View.GONE : View.VISIBLE);
        timeLimit.setPadding(0, padding, 0, hide ? padding : 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on creation; loadHome disposes the previous countdown
        // first.
        loadHome();
    }

    @OnClick(R.id.collectionRule)
    void onClickCollectionRule() {
        GroupBuyHelper.openUrl(this, groupBuyHomeData.getRuleUrl());

        EventTracker.logEvent(50020106);
    }

    @OnClick(R.id.changeQuestionType)
    void onClickChangeQuestionType() {
        // Unlike the address path in onClickNextView, this dialog gets no action callback, only
        // the loaded gift list.
        new PaperTypeDialog(this,
                getDialogManager(),
                null,
                groupBuyHomeData == null ? null : groupBuyHomeData.getGiftVOS(),
                null).show();
    }

    @OnClick(R.id.invite)
    void onClickInvite() {
        onInviteAction();

        EventTracker.logEvent(50020102, "status=" + groupBuyHomeData.getStatus());
    }

    @OnClick(R.id.next)
    void onClickNextView() {
        // Statuses 2 and 4 never invite: 2 leads to the address form or to delivery details, and 4
        // does nothing. Every other status falls through to onInviteAction.
        int status = groupBuyHomeData.getStatus();
        if (status == 2 || status == 4) {
            if (status == 2 && !groupBuyHomeData.isHasAddress()) {
                // A saved paper choice skips the dialog and opens the address form directly with
                // request code 100. Without one, the dialog's onChangeAddress callback opens the
                // form after the user chooses.
                PaperTypeData testPaper = GroupBuyHelper.loadTestPaper();
                if (testPaper == null) {
                    new PaperTypeDialog(this,
                            getDialogManager(),
                            null,
                            groupBuyHomeData == null ? null : groupBuyHomeData.getGiftVOS(),
                            this::onChangeAddress).show();
                } else {
                    GroupBuyHelper.openShippingAddress(this, tiCourse, groupBuyHomeData.getActivityId(), testPaper.getCourseId(), testPaper.getTitle(), 100);
                }

                EventTracker.logEvent(50020107);
            } else if (status == 2 && groupBuyHomeData.isHasAddress()) {
                LogisticsNavigator.openDeliveryDetail(this, tiCourse, groupBuyHomeData.getActivityId(), groupBuyHomeData.getGroupId());
            }
            return;
        }

        onInviteAction();

        EventTracker.logEvent(50020104);
    }

    /**
     * Dialog callback: opens the address form only if a paper choice has now been saved; the click
     * is recorded for analytics on both paths.
     */
    private void onChangeAddress(View v) {
        PaperTypeData testPaper = GroupBuyHelper.loadTestPaper();
        if (testPaper == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        GroupBuyHelper.openShippingAddress(this, tiCourse, groupBuyHomeData.getActivityId(), testPaper.getCourseId(), testPaper.getTitle(), 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onInviteAction() {
        // Guests are sent to login with their current guest token, and nothing else runs.
        if (AccountManager.getInstance().isTourist()) {
            RouteRequest routeRequest = new RouteRequest.Builder()
                    .setUrl("/login/router")
                    .putParam("closeable", true)
                    .putParam("touristable", false)
                    .putParam("touristToken", AccountManager.getInstance().getToken())
                    .build();
            Router.getInstance().open(this, routeRequest);
            return;
        }

        int status = groupBuyHomeData.getStatus();
        // Statuses 0 and 3 first ask the server to start the group; any other status shares the
        // stored invitation URL directly.
        if (status == 0 || status == 3) {
            getDialogManager().showLoading(this, null);
            GroupBuyApis.create(tiCourse).initGroupBuy(groupBuyHomeData.getActivityId())
                    .subscribe(new ApiObserver<BaseRsp<GroupBuyHomeData>>() {
                        @Override
                        public void onData(BaseRsp<GroupBuyHomeData> rsp) {
                            getDialogManager().hideLoading();
                            // Status becomes 1 only when an invitation URL arrives, so the next
                            // invite skips initGroupBuy.
                            if (rsp == null) {
                                ToastUtils.showShort("加载失败");
                            } else if (rsp.getCode() != 1) {
                                ToastUtils.showShort(rsp.getMsg());
                            } else if (rsp.getData() == null) {
                                ToastUtils.showShort("加载失败");
                            } else {
                                groupBuyHomeData.setStatus(1);
                                groupBuyHomeData.setInvitationUrl(rsp.getData().getInvitationUrl());
                                GroupBuyHelper.showShareDialog(GroupBuyHomeActivity.this, getDialogManager(), groupBuyHomeData.getInvitationUrl(), groupBuyHomeData.getAppIconUrl(), null, false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Uses the server's message from an API failure when one is present,
                            // otherwise the generic failure text.
                            String msg = null;
                            if (e instanceof ApiFailException) {
                                msg = ((ApiFailException) e).getMsg();
                            }
                            ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "加载失败" : msg);
                            getDialogManager().hideLoading();
                        }
                    });
            return;
        }

        GroupBuyHelper.showShareDialog(this, getDialogManager(), groupBuyHomeData.getInvitationUrl(), groupBuyHomeData.getAppIconUrl(), null, false);
    }

    private void loadHome() {
        getDialogManager().showLoading(this, null);

        // Cancels the previous subscription first. Without this, every resume would add another
        // one-second timer, and each one would add 1000 to curTime, so the countdown would run
        // several seconds per tick.
        if (disposable != null) {
            disposable.dispose();
        }

        // Chain order: buildHomeFlow handles the home response on the main thread and returns
        // either the timer or a single -1; any error becomes the same -1; doOnSubscribe records
        // the disposable.
        GroupBuyApis.create(tiCourse).groupBuyHome()
                .observeOn(MainScheduler.mainThread())
                .flatMap(this::buildHomeFlow)
                .onErrorResumeNext(this::onHomeError)
                .compose(this::doOnSubscribe)
                .subscribe(new ApiObserver<Long>(this) {
                    @Override
                    public void onData(Long time) {
                        // Each emission adds one second to the time loaded from the server, so the
                        // countdown follows curTime, not the device clock. For example, after 5
                        // ticks curTime is the loaded value plus 5000. A -1 emission hides the
                        // countdown instead.
                        groupBuyHomeData.setCurTime(groupBuyHomeData.getCurTime() + 1000);
                        if (time >= 0) {
                            timeLimit.setText(GroupBuyHelper.formatCountdown(groupBuyHomeData.getCurTime(), groupBuyHomeData.getActivityEndTime()));
                        } else {
                            timeLimit.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Returns the source that drives the countdown; a null response or missing data yields a
     * single -1, so the subscriber hides the time bar.
     */
    private ObservableSource<Long> buildHomeFlow(BaseRsp rsp) throws Exception {
        getDialogManager().hideLoading();

        if (rsp == null || rsp.getData() == null) {
            return Observable.just(-1L);
        }

        groupBuyHomeData = (GroupBuyHomeData) rsp.getData();
        List<GroupUsersBean> groupUsers = groupBuyHomeData.getGroupUsers();
        int status = groupBuyHomeData.getStatus();
        updateBottomPanel(status, groupBuyHomeData.isHasAddress());
        // 成员数在补充空位前记录
        final int memberCount = groupUsers.size();
        // 如果剩余空位小于1或者2, 补充空位
        final int leftVacancy = memberCount <= 1 ? 2 : 1;
        for (int i = 0; status != 4 && i < leftVacancy; i++) {
            GroupUsersBean item = new GroupUsersBean();
            item.setLocalViewType(1);
            groupUsers.add(item);
        }
        // 根据报名状态数量,控制提示
        int enrollCount = 0;
        // Counts every entry with status 1 in the padded list.
        for (GroupUsersBean item : groupUsers) {
            if (item.getStatus() == 1) {
                enrollCount++;
            }
        }
        // The introduction shows when there is more than one real member but fewer than 3 entries
        // with status 1; for example, 3 members with 2 enrolled shows it.
        if (memberCount > 1 && enrollCount < 3) {
            contentIntroductionPanel.setVisibility(View.VISIBLE);
        } else {
            contentIntroductionPanel.setVisibility(View.GONE);
        }
        memberAdapter.setMembers(groupUsers);

        // 加载头图
        ImageLoader.with(header)
                .load(groupBuyHomeData.getHeadImg())
                .apply(new ImageOptions().placeholder(R.drawable.logo_gray)
                        .error(R.drawable.logo_gray))
                .into(header);

        List<String> adImgs = groupBuyHomeData.getAdImgs();
        if (showBrochure) {
            showBrochure(adImgs);
        }
        if (CollectionUtils2.isNotEmpty(adImgs)) {
            showBrochure = false;
        }

        // The interval ticks on the IO scheduler and delivers on the main thread so onData can
        // update views; status 4 gets no countdown.
        if (status != 4) {
            return Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread());
        }
        return Observable.just(-1L);
    }

    /**
     * Any load error hides the loading dialog and becomes a single -1, so the subscriber hides the
     * countdown instead of receiving the error.
     */
    private ObservableSource<Long> onHomeError(Throwable throwable) throws Exception {
        getDialogManager().hideLoading();
        return Observable.just(-1L);
    }

    private ObservableSource doOnSubscribe(Observable<? extends Object> objectObservable) {
        return objectObservable.doOnSubscribe(this::setDisposable);
    }

    private void setDisposable(Disposable disposable) throws Exception {
        this.disposable = disposable;
    }

    private void showBrochure(List<String> adImgs) {
        // Old images are cleared first so a rebuild never duplicates them; a null list leaves the
        // panel empty.
        brochureView.removeAllViews();
        for (int i = 0; adImgs != null && i < adImgs.size(); i++) {
            View view = LayoutInflater.from(getSelf()).inflate(R.layout.kygroup_buy_home_brochure_item, null);
            brochureView.addView(view);

            ImageView image = view.findViewById(R.id.image);
            ImageLoader.with(image)
                    .load(adImgs.get(i))
                    .apply(new ImageOptions().placeholder(R.drawable.logo_gray)
                            .error(R.drawable.logo_gray))
                    .into(image);
        }
    }

    /**
     * Resets every panel to visible first because the same views are reused across loads. Status 2
     * picks the button text by whether an address exists, and status 4 hides the button, invite
     * panel, share icon, paper switch and spacer.
     */
    private void updateBottomPanel(int status, boolean hasAddress) {
        next.setVisibility(View.VISIBLE);
        bottomInvitePanel.setVisibility(View.VISIBLE);
        titleBar.setShareViewVisibility(View.VISIBLE);
        changeQuestionType.setVisibility(View.VISIBLE);
        aboveBottomInviteSpace.setVisibility(View.VISIBLE);
        if (status == 2) {
            next.setText("去填地址");
            if (hasAddress) {
                next.setText("查看物流");
                changeQuestionType.setVisibility(View.GONE);
            }
        } else if (status == 4) {
            next.setVisibility(View.GONE);
            bottomInvitePanel.setVisibility(View.GONE);
            titleBar.setShareViewVisibility(View.GONE);
            changeQuestionType.setVisibility(View.GONE);
            aboveBottomInviteSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The shipping-address change action closes this screen; other actions go to the base
        // class's handling.
        if ("group.buy.change.shipping.address".equals(intent.getAction())) {
            finish();
            return;
        }
        super.onBroadcast(intent);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers this activity for that action so onBroadcast receives it.
        return super.createBroadcastRegistry().addReceiver("group.buy.change.shipping.address", this);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private ImageView leaderIcon;
        private ImageView starIcon;
        private ImageView registerIcon;
        private TextView statusView;
        private TextView nameView;

        MemberViewHolder(ViewGroup container) {
            super(LayoutInflater.from(container.getContext()).inflate(R.layout.kygroup_buy_home_member_item, container, false));
            this.avatarView = itemView.findViewById(R.id.avatar);
            this.leaderIcon = itemView.findViewById(R.id.leaderIcon);
            this.starIcon = itemView.findViewById(R.id.starIcon);
            this.registerIcon = itemView.findViewById(R.id.registerIcon);
            this.statusView = itemView.findViewById(R.id.status);
            this.nameView = itemView.findViewById(R.id.name);
        }

        void bind(GroupUsersBean item, OnClickShareListener clickShareListener) {
            if (item == null) {
                return;
            }

            // Leader and star icons are hidden first because holders are recycled between slots.
            leaderIcon.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);

            // Vacant slots come from the padding in buildHomeFlow; tapping their avatar starts the
            // invite flow.
            boolean vacancy = item.getLocalViewType() == 1;
            avatarView.setOnClickListener(v -> {
                onMemberClick(vacancy, clickShareListener, v);
            });

            // 显示后面的空位
            if (vacancy) {
                registerIcon.setVisibility(View.GONE);

                nameView.setText("待就位");

                avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                avatarView.setImageResource(R.drawable.kygroup_buy_home_member_item_add);

                return;
            }

            // 已经有人的位置
            registerIcon.setVisibility(View.VISIBLE);
            // Type 1 shows the leader and star icons in place of the register icon.
            final boolean payed = item.getType() == 1;
            if (payed) {
                leaderIcon.setVisibility(View.VISIBLE);
                starIcon.setVisibility(View.VISIBLE);

                registerIcon.setVisibility(View.GONE);
            }
            if (item.getStatus() == 1) {
                registerIcon.setImageResource(R.drawable.kygroup_buy_home_member_item_avatar_registered);
            } else {
                registerIcon.setImageResource(R.drawable.kygroup_buy_home_member_item_avatar_unregistered);
            }

            boolean highlight = item.getColorStatus() == 1;
            statusView.setText(item.getMsg());
            // A colorStatus of 1 gives green text; any other value gives amber-brown.
            int color = highlight ?
                    Color.rgb(0x14, 0xB3, 0x6E) : Color.rgb(0xAA, 0x6B, 0x0E);
            statusView.setTextColor(color);
            nameView.setText(item.getNickName());
            ImageLoader.with(itemView).load(item.getHeadUrl())
                    .apply(new ImageOptions().circleCrop()
                            .placeholder(R.drawable.user_avatar_default)
                            .error(R.drawable.user_avatar_default))
                    .into(avatarView);
        }

        /**
         * Only vacant slots call the share listener, but every tap is recorded for analytics.
         */
        private static void onMemberClick(boolean vacancy, OnClickShareListener clickShareListener, View v) {
            if (vacancy) {
                clickShareListener.onClickShare();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    static class MemberAdapter extends RecyclerView.Adapter {

        private List<GroupUsersBean> members = new ArrayList<>();
        private OnClickShareListener titleBarListener;

        MemberAdapter(OnClickShareListener titleBarListener) {
            this.titleBarListener = titleBarListener;
        }

        /**
         * Null keeps the current list, and the grid is refreshed either way.
         */
        void setMembers(List<GroupUsersBean> members) {
            if (members != null) {
                this.members = members;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates MemberViewHolder.
            bindMemberViewHolder((MemberViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMemberViewHolder(parent, viewType);
        }

        public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
            return new MemberViewHolder(parent);
        }

        public void bindMemberViewHolder(MemberViewHolder holder, int position) {
            holder.bind(members.get(position), titleBarListener);
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }
}
