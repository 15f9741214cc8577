package com.vallenix.android.moment.post.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.CancelCollectionBean;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.AuthTypeAdapter;
import unnamed.MomentAvatarLoader;
import unnamed.CollectionUtils;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.FollowButtonBinder;
import unnamed.JsonUtils3;
import unnamed.MemberIconBinder;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.UiHelper;
import unnamed.UserAuthBinder;
import unnamed.UserFollowHelper;
import unnamed.UserHomeViewModel;
import unnamed.UserProfileTabsAdapter;
import unnamed.UserSession;
import unnamed.ViewHost;
import unnamed.VipIconHelper;
import unnamed.WindowUtils;

public class UserHomeActivity extends BaseActivity {

    @BindView(R.id.home_view_pager)
    ViewPager viewPager;
    @BindView(R.id.back_in_tab)
    View backInTab;
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.sticky_header)
    View homeHeader;

    @PathVariable
    private int userId;

    @RequestParam
    private int initTabType = -1;

    private UserFollowHelper relationHelper = new UserFollowHelper();
    @BindView(R.id.user_auth_list_view)
    RecyclerView userAuthListView;
    @BindView(R.id.question_enter_container)
    ViewGroup questionEnterContainer;
    @BindView(R.id.question_auth_text)
    TextView questionAuthText;
    @BindView(R.id.question_desc_text)
    TextView questionDescText;
    @BindView(R.id.question_price)
    TextView questionPrice;
    @BindView(R.id.one2one_enter_container)
    ViewGroup one2oneEnterContainer;
    @BindView(R.id.one2one_auth_text)
    TextView one2oneAuthText;
    @BindView(R.id.one2one_desc_text)
    HorizontalExpandableTextView one2oneDescText;
    @BindView(R.id.one2one_reservation)
    TextView one2oneReservationView;

    private UserProfileTabsAdapter adapter;

    // 收藏取消列表
    private ArrayList<CancelCollectionBean> cancelCollections = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isMy = userId == UserSession.getInstance().getUserId();
        titleBar.setRightTextOrImage(isMy);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder().setUrl("/moment/user_setting").build());
            }
        });

        backInTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadData();

        EventTracker.logEvent(30040107L);

        if (isMy) {
            EventTracker.logEvent(30040501L);
        }
    }

    private void loadData() {
        UserHomeViewModel viewModel = new UserHomeViewModel(userId);
        viewModel.getUserMainPageInfoLiveData().observe(this, info -> onMainPageLoaded(viewModel, info));
        viewModel.getErrorLiveData().observe(this, rsp -> onLoadFailed(rsp));
        viewModel.loadUserMainPageInfo();
    }

    private void onMainPageLoaded(UserHomeViewModel viewModel, UserMainPageInfo info) {
        if (info != null) {
            showUserInfo(info);
            bindMainPage(viewModel, info);
        }
    }

    private void onLoadFailed(BaseRsp rsp) {
        if (rsp != null) {
            UiHelper.showToast(rsp.getMsg());
            finish();
        }
    }

    private void bindMainPage(UserHomeViewModel viewModel, UserMainPageInfo info) {
        adapter = createAdapter(getSupportFragmentManager(), userId, info.isReplier());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        AppBarLayout appbarLayout = findViewById(R.id.appbar_layout);
        appbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appbarLayout, appBarLayout, verticalOffset));
        setupTabListener(viewModel, info);
        if (initTabType >= 0) {
            viewPager.setCurrentItem(adapter.getTabPosition(initTabType));
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appbarLayout, AppBarLayout appBarLayout, int verticalOffset) {
        // 展开状态设置为编辑模式，非展开状态设置为非编辑模式
        adapter.setEditMode(verticalOffset >= 0);
        int statusBarHeight = 0;
        {
            int defaultHeight = DensityUtils2.dp2px(25f);
            int resourceId = getApplicationContext().getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            } else {
                statusBarHeight = defaultHeight;
            }
        }
        int threShold = appbarLayout.getHeight() - statusBarHeight
                - tabLayout.getHeight();
        titleBar.setAlpha(verticalOffset * 1F / threShold + 1);
        int heightInTab = DensityUtils2.dp2px(48f);
        if (verticalOffset > -(threShold - heightInTab)) {
            homeHeader.setAlpha(1);
            questionEnterContainer.setAlpha(1);
            one2oneEnterContainer.setAlpha(1);
            backInTab.setVisibility(View.GONE);
        } else {
            float alpha = 1f * (threShold + verticalOffset) / heightInTab;
            homeHeader.setAlpha(alpha);
            questionEnterContainer.setAlpha(alpha);
            one2oneEnterContainer.setAlpha(alpha);
            backInTab.setVisibility(View.VISIBLE);
        }
    }

    private void trackTabSelected(TabLayout.Tab tab, boolean isReplier) {
        switch (adapter.getTabType(tab.getPosition())) {
            case 1:
                EventTracker.logEvent(30040503L);
                break;
            case 2:
                EventTracker.logEvent(30040504L);
                break;
            case 3:
                EventTracker.logEvent(30040509L);
                break;
            case 4:
                EventTracker.logEvent(30040510L);
                break;
            case 5:
                if (isReplier) {
                    EventTracker.logEvent(30060009L);
                }
                break;
        }
    }

    private void setupTabListener(UserHomeViewModel viewModel, UserMainPageInfo mainPageInfo) {
        if (userId != UserSession.getInstance().getUserId()) {
            return;
        }
        tabLayout.setTabLayoutListener((frameLayout, linearLayout) -> observeNotificationCount(viewModel, frameLayout, linearLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中第四个tab时清空未读数
                if (tab.getPosition() == 3) {
                    viewModel.getUnreadNumLiveData().setValue(0);
                }
                trackTabSelected(tab, mainPageInfo != null && mainPageInfo.isReplier());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewModel.loadUnreadNum();
    }

    private void observeNotificationCount(UserHomeViewModel viewModel, FrameLayout frameLayout, LinearLayout linearLayout) {
        viewModel.getUnreadNumLiveData().observe(this, notificationCount -> updateNotificationBadge(frameLayout, linearLayout, notificationCount));
    }

    private void updateNotificationBadge(
            FrameLayout frameLayout, LinearLayout linearLayout, Integer notificationCount) {
        View badgeView = frameLayout.findViewById(R.id.notification_count);

        // 没有未读就影藏小红点
        if (notificationCount == null || notificationCount <= 0) {
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
            return;
        }

        // 如果badgeView没有生成 就生成一个
        if (badgeView == null) {
            badgeView = getLayoutInflater().inflate(R.layout.moment_notification, frameLayout, false);
            frameLayout.addView(badgeView);
        }

        // 设置badgeView的显示的消息数量
        TextView count_tv = badgeView.findViewById(R.id.notification_count);
        String countTxt = notificationCount > 99 ? "99+" : String.valueOf(notificationCount);
        count_tv.setText(countTxt);
        count_tv.setVisibility(View.VISIBLE);

        // badgeView放置到相对第四个tab中间偏右位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badgeView.getLayoutParams();
        View tabNotification = linearLayout.getChildAt(3);
        params.leftMargin = (int) ((tabNotification.getX() + tabNotification.getWidth() / 2)) + DensityUtils2.dp2px(12);
        badgeView.bringToFront();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1982) {
            if (resultCode == RESULT_OK) {
                Post post = JsonUtils3.fromJson(data.getStringExtra(Post.class.getName()), Post.class);
                if (post != null && adapter != null) {
                    adapter.updatePost(post);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showUserInfo(UserMainPageInfo info) {
        boolean isMyPage = userId == UserSession.getInstance().getUserId();
        bindUserInfo(info);
        bindFollowButton(info, isMyPage);
        bindCreateButton(info, isMyPage);
    }

    private void bindUserInfo(UserMainPageInfo info) {
        UserInfo userInfo = info.getUserInfo();
        if (userInfo != null) {
            TextView nameTxt = findViewById(R.id.name);
            nameTxt.setText(userInfo.getDisplayName());
            nameTxt.setTextColor(getResources().getColor(userInfo.isShowVip() ? R.color.moment_name_vip : R.color.moment_name_fb_black));

            ImageView avatarImg = findViewById(R.id.avatar);
            MomentAvatarLoader.loadAvatar(userInfo, avatarImg);

            ImageView vipIcon = findViewById(R.id.vip_icon);
            VipIconHelper.setVipIcon(vipIcon, userInfo.getUserRole());

            ImageView memberIcon = findViewById(R.id.vip_icon_land);
            MemberIconBinder.bindVipIcon(memberIcon, userInfo.getMemberInfo(), 10012931L);
        }
        TextView funTxt = findViewById(R.id.fun_count);
        funTxt.setText(String.valueOf(info.getFanNum()));
        TextView followCountTxt = findViewById(R.id.follow_count);
        followCountTxt.setText(String.valueOf(info.getUserFollowNum()));

        boolean hasAuth = userInfo != null && (!CollectionUtils.isEmpty(userInfo.getAuthTypes())
                || info.isShowAuth());
        if (hasAuth) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getSelf(),
                    LinearLayoutManager.HORIZONTAL, false);
            userAuthListView.setLayoutManager(linearLayoutManager);
            AuthTypeAdapter authTypeAdapter = new AuthTypeAdapter(getSelf(), userInfo.getAuthTypes(),
                    info.isShowAuth());
            userAuthListView.setAdapter(authTypeAdapter);
            authTypeAdapter.notifyDataSetChanged();
        } else {
            userAuthListView.setVisibility(View.GONE);
        }

        if (UserAuthBinder.hasVerifiedAuth(info.getUserInfo())) {
            one2oneEnterContainer.setVisibility(View.VISIBLE);
            one2oneAuthText.setText(info.getAuthInfo());
            one2oneDescText.setText(info.getDesc());
            if (info.getUserInfo().isOneToOneBookingEnable) {
                one2oneReservationView.setVisibility(View.VISIBLE);
                one2oneReservationView.setOnClickListener(view -> onReservationClick(info, view));
            } else {
                one2oneReservationView.setVisibility(View.GONE);
            }
        } else {
            one2oneEnterContainer.setVisibility(View.GONE);
            if (info.isReplier()) {
                EventTracker.logEvent(30060010L);

                questionEnterContainer.setVisibility(View.VISIBLE);
                questionAuthText.setText(info.getAuthInfo());
                questionDescText.setText(info.getDesc());
                DecimalFormat df = new DecimalFormat("#.##");
                String priceStr = df.format(info.getPrice());
                questionPrice.setText(String.format("￥%s 提问", priceStr));
                boolean isMyPage = userId == UserSession.getInstance().getUserId();
                questionPrice.setOnClickListener(view -> onQuestionClick(isMyPage, info, view));
            } else {
                questionEnterContainer.setVisibility(View.GONE);
            }
        }
    }

    private void onReservationClick(UserMainPageInfo info, View view) {
        boolean isMyPage = userId == UserSession.getInstance().getUserId();
        if (!isMyPage) {
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/one2one/teacher/choose_time")
                .putParam("teacherId", info.getTeacherId())
                .putParam("entrySource", "feeds_teacher_home_" + info.getTeacherId()).build();
            Router.getInstance().open(view.getContext(), request);
            EventTracker.logEvent(20017062L);
        } else {
            ToastUtils.showShort("不可以向自己预约哦～");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onQuestionClick(boolean isMyPage, UserMainPageInfo info, View view) {
        EventTracker.logEvent(30060011L);
        if (!isMyPage) {
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/moment/question/create")
                    .putParam("targetUserId", Long.valueOf(info.getUserInfo().getUserId()))
                    .putParam("targetUserName", info.getUserInfo().getDisplayName())
                    .build();
            Router.getInstance().open(getSelf(), request);
        } else {
            ToastUtils.showShort("不可以向自己提问哦～");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void bindFollowButton(UserMainPageInfo info, boolean isMyPage) {
        FollowButton followButton = findViewById(R.id.follow_button);
        UserRelation userRelation = info.getUserRelation();
        if (userRelation == null || isMyPage) {
            followButton.setVisibility(View.GONE);
            return;
        }
        followButton.setVisibility(View.VISIBLE);
        FollowButtonBinder.updateFollowButton(followButton, userRelation);
        followButton.setOnClickListener(view -> onFollowClick(userRelation, followButton, view));
    }

    private void onFollowClick(UserRelation userRelation, FollowButton button, View view) {
        if (!userRelation.isFollow()) {
            toggleFollow(button, userRelation);
        } else {
            new AlertDialog.Builder(this)
                    .message("确认取消关注该用户吗？")
                    .dialogManager(getDialogManager())
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            toggleFollow(button, userRelation);
                        }
                    }).build().show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void toggleFollow(FollowButton button, UserRelation userRelation) {
        FollowButtonBinder.updateFollowButton(button, userRelation);
        relationHelper.toggleFollow(this, userRelation, aBoolean -> refreshFollowButton(button, userRelation, aBoolean));

        // 埋点
        if (!userRelation.isFollow()) {
            EventTracker.logEvent(30040507L);
        } else {
            EventTracker.logEvent(30040508L);
        }
    }

    private static Boolean refreshFollowButton(FollowButton button, UserRelation userRelation, Boolean aBoolean) {
        FollowButtonBinder.updateFollowButton(button, userRelation);
        return true;
    }

    private void bindCreateButton(UserMainPageInfo info, boolean isMyPage) {
        View createButton = findViewById(R.id.create);
        if (info.getCommunityInfo() == null
                || !info.getCommunityInfo().isHasJoinCommunity()
                || !isMyPage) {
            createButton.setVisibility(View.GONE);
            return;
        }
        ViewHost.getVisibilityHandler().configCreateButton(createButton);
        createButton.setOnClickListener(view -> onCreatePostClick(info, view));
    }

    private void onCreatePostClick(UserMainPageInfo info, View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/post/create")
                .setRequestCode(1982)
                .putParam("communityInfo", info.getCommunityInfo())
                .build();
        Router.getInstance().open(getSelf(), request);
        EventTracker.logEvent(30040502L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightMode(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_user_home_activity;
    }

    @Override
    public void finish() {
        this.setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("cancelCollectionList",cancelCollections));
        super.finish();
    }

    public void addCancelCollection(CancelCollectionBean info) {
        // 添加到集合
        cancelCollections.add(info);
    }

    /**
     * 创建用户主页的TabsAdapter实例
     *
     * @param fm fragmentManager
     * @param userId 用户id
     * @param isReplier 是否答题者
     * @return 用户主页的TabsAdapter实例
     */
    protected UserProfileTabsAdapter createAdapter(FragmentManager fm, int userId, boolean isReplier) {
        return new UserProfileTabsAdapter(fm, userId, isReplier);
    }
}
