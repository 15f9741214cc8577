package com.vallenix.android.module.kaoyan.moment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.kaoyan.moment.KYMomentUtils;
import com.vallenix.android.module.kaoyan.moment.R;
import com.vallenix.android.moment.post.data.CancelCollectionBean;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.MomentAvatarLoader;
import unnamed.DensityUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.BlackToastUtils;
import unnamed.UserFollowHelper;
import unnamed.UserHomeViewModel;
import unnamed.UserManager;
import unnamed.UserPagerAdapter;
import unnamed.ViewHost;
import unnamed.VipIconHelper;
import unnamed.WindowUtils;

public class KYUserHomeActivity extends BaseActivity {

    @BindView(R.id.sticky_header)
    View homeHeader;
    @BindView(R.id.user_auth_list_view)
    RecyclerView userAuthListView;
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.home_view_pager)
    ViewPager viewPager;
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

    @PathVariable
    private int userId;
    @RequestParam
    private int initTabType = -1;

    private UserPagerAdapter pagerAdapter;
    private UserFollowHelper helper = new UserFollowHelper();
    private ArrayList<CancelCollectionBean> cancelCollections = new ArrayList<>();

    /**
     * Everything below runs once per activity instance. The page is in owner mode only when the
     * path userId equals the signed-in user's id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isOwner = userId == UserManager.getInstance().getUserId();
        titleBar.setRightTextOrImage(true);
        titleBar.setRightImageRes(R.drawable.kaoyan_moment_user_home_title_bar_help);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // The help page comes from a test host in dev builds and from the production host
                // otherwise. It opens in the in-app browser route.
                String url = FbAppConfig.getInstance().isDev() ? "https://www.test-site.example/fpr/benefit/group" : "https://www.site.example/fpr/benefit/group";
                RouteRequest request = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/browser")
                        .putParam("title", "示例社群及服务使用协议")
                        .putParam("url", url)
                        .build();
                Router.getInstance().open(getSelf(), request);
                StatLogger.logEvent(30080014L);
            }
        });

        // Listeners are attached before loading starts, so the first result or error is not
        // missed.
        observeData();

        StatLogger.logEvent(30040107L);
        if (isOwner) {
            StatLogger.logEvent(30040501L);
        }

        // This runs right after loading is started, not after data arrives. It only hides views
        // that exist in the layout at that point.
        serInvisible();

    }


    /**
     * The view model is created here, not kept in a field, so it lives only as long as the lambdas
     * that capture it.
     */
    private void observeData() {
        final UserHomeViewModel homeViewModel = new UserHomeViewModel(userId);

        homeViewModel.getUserMainPageInfoLiveData().observe(this, d -> {
            onUserInfoLoaded(homeViewModel, d);
        });
        homeViewModel.getErrorLiveData().observe(this, d -> {
            onRequestError(d);
        });
        homeViewModel.loadUserMainPageInfo();
    }

    private void onUserInfoLoaded(UserHomeViewModel homeViewModel, UserMainPageInfo mainPageInfo) {
        // A null result is ignored, and the page stays empty.
        if (mainPageInfo != null) {
            bindPageInfo(mainPageInfo);
            setupPages(homeViewModel, mainPageInfo);
        }
    }

    private void onRequestError(BaseRsp baseRsp) {
        // Any non-null error ends the screen after showing its message. A null error is ignored.
        if (baseRsp != null) {
            BlackToastUtils.showToast(baseRsp.getMsg());
            finish();
        }
    }

    /**
     * This runs on each successful info load, so a second load would build a new adapter and add
     * another offset listener.
     */
    private void setupPages(UserHomeViewModel homeViewModel, UserMainPageInfo mainPageInfo) {
        pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), userId, mainPageInfo.isReplier());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        AppBarLayout appBarLayout = findViewById(com.vallenix.android.moment.R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, offset) -> onOffsetChanged(appBarLayout, layout, offset));
        setupTabListener(homeViewModel, mainPageInfo);
        // The default of -1 means no initial tab is requested, and the pager stays on its first
        // page.
        if (initTabType >= 0) {
            viewPager.setCurrentItem(pagerAdapter.findTabIndex(initTabType));
        }

        //去掉入驻老师蓝v
        KYMomentUtils.hideMatchingViews((ViewGroup) getWindow().getDecorView(), KYUserHomeActivity::isAuthIcon);
    }

    /**
     * The offset is 0 when the app bar is fully expanded and grows more negative as it collapses.
     * Children are flagged visible only at the fully expanded position.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, AppBarLayout layout, int offset) {
        pagerAdapter.setChildrenVisible(offset >= 0);

        // The fallback of 25dp is used only when the system status_bar_height dimension cannot be
        // found.
        int statusBarHeight = DensityUtils2.dip2px(25);
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }

        // distance is how far the bar can scroll before only the status bar area and the tabs
        // remain. Example: height 600, status 75, tabs 125 give 400.
        int distance = appBarLayout.getHeight() - statusBarHeight - tabLayout.getHeight();
        float ratio = offset * 1.0f / distance;
        // Title bar alpha goes from 1 at offset 0 down to 0 at offset -distance. Example: offset
        // -200 with distance 400 gives 0.5.
        titleBar.setAlpha(ratio + 1f);
        int viewHeight = DensityUtils2.dip2px(48);
        // The header stays opaque until the last 48dp of travel, then fades linearly. Example:
        // distance 400, viewHeight 144, offset -300 gives 100/144, about 0.69.
        if (offset > -(distance - viewHeight)) {
            homeHeader.setAlpha(1f);
            questionEnterContainer.setAlpha(1f);
            one2oneEnterContainer.setAlpha(1f);
        } else {
            float progress = (distance + offset) * 1.0f / viewHeight;
            homeHeader.setAlpha(progress);
            questionEnterContainer.setAlpha(progress);
            one2oneEnterContainer.setAlpha(progress);
        }
    }

    private static Boolean isAuthIcon(View view) {
        return view instanceof ImageView && view.getId() == R.id.auth_icon;
    }

    private void onTabChanged(TabLayout.Tab tab, boolean canTabSelect) {
        int tabType = pagerAdapter.getTabType(tab.getPosition());
        if (tabType == 1) {
            StatLogger.logEvent(30040504L);
        }
    }


    private void setupTabListener(UserHomeViewModel homeViewModel, UserMainPageInfo mainPageInfo) {
        // Notification badges and tab tracking apply only on the signed-in user's own page.
        if (userId != UserManager.getInstance().getUserId()) {
            return;
        }
        tabLayout.setTabLayoutListener((view, descView) ->
                observeNotificationCount(homeViewModel, view, descView));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                // Opening the tab at index 3 clears its unread count, and the observer then hides
                // the badge.
                if (tabIndex == 3) {
                    homeViewModel.getUnreadNumLiveData().setValue(0);
                }
                boolean canTabSelect = mainPageInfo != null && mainPageInfo.isReplier();
                onTabChanged(tab, canTabSelect);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This is loaded only after the tab listeners exist, so the first count can be shown in a
        // badge.
        homeViewModel.loadUnreadNum();
    }



    private void observeNotificationCount(UserHomeViewModel homeViewModel, FrameLayout view, LinearLayout descView) {
        homeViewModel.getUnreadNumLiveData().observe(this, count -> {
            updateNotificationBadge(view, descView, count);
        });
    }

    /**
     * The badge is looked up by id before inflating, so repeated counts reuse one view instead of
     * stacking copies.
     */
    private void updateNotificationBadge(FrameLayout tabLayout, LinearLayout descView, Integer count) {
        View badgeView = tabLayout.findViewById(com.vallenix.android.moment.R.id.notification_count);
        if (count != null && count > 0) {
            if (badgeView == null) {
                badgeView = getLayoutInflater().inflate(com.vallenix.android.moment.R.layout.moment_notification, tabLayout, false);
                tabLayout.addView(badgeView);
            }
            TextView notificationCount = badgeView.findViewById(com.vallenix.android.moment.R.id.notification_count);
            // Counts above 99 are shown as "99+".
            notificationCount.setText(count > 99 ? "99+" : String.valueOf(count));
            notificationCount.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badgeView.getLayoutParams();
            // descView must have at least four children. The badge is placed 12dp right of the
            // centre of the child at index 3.
            View lastChild = descView.getChildAt(3);
            int offset = (int) (lastChild.getX() + lastChild.getWidth() / 2) + DensityUtils2.dip2px(12);
            params.leftMargin = offset;
            badgeView.bringToFront();
        } else if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1982 is the request code used by onCreateClick. Other codes fall through to the base
        // class.
        if (requestCode != 1982) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK) {
            // Only a Post returned under its class name key updates the pager.
            Post post = (Post) data.getSerializableExtra(Post.class.getName());
            if (post != null && pagerAdapter != null) {
                pagerAdapter.notifyPostChanged(post);
            }
        }
    }

    public void bindPageInfo(UserMainPageInfo pageInfoData) {
        boolean isOwner = userId == UserManager.getInstance().getUserId();
        bindUserProfile(pageInfoData);
        bindFollowButton(pageInfoData, isOwner);
        bindCreateButton(pageInfoData, isOwner);
    }

    private void bindUserProfile(UserMainPageInfo pageInfoData) {
        UserInfo userInfo = pageInfoData.getUserInfo();
        if (userInfo != null) {
            TextView name = findViewById(com.vallenix.android.moment.R.id.name);
            name.setText(userInfo.getDisplayName());
            name.setTextColor(getResources().getColor(userInfo.isShowVip() ?
                    com.vallenix.android.moment.R.color.moment_name_vip : com.vallenix.android.moment.R.color.moment_name_fb_black));
            MomentAvatarLoader.loadAvatar(userInfo, (ImageView) findViewById(com.vallenix.android.moment.R.id.avatar));
            VipIconHelper.setVipIcon((ImageView) findViewById(com.vallenix.android.moment.R.id.vip_icon), userInfo.getUserRole());
        }

        //去掉入驻老师图标，不再展示
        userAuthListView.setVisibility(View.GONE);

    }


    private void bindFollowButton(UserMainPageInfo pageInfoData, boolean isOwner) {
        FollowButton followButton = findViewById(com.vallenix.android.moment.R.id.follow_button);

        //去掉关注功能，始终不展示
        followButton.setVisibility(View.GONE);
    }


    private void bindCreateButton(final UserMainPageInfo pageInfoData, boolean isOwner) {
        View createButton = findViewById(com.vallenix.android.moment.R.id.create);
        // The create button is shown only to the owner, and only once they have joined the
        // community.
        if (pageInfoData.getCommunityInfo() != null && pageInfoData.getCommunityInfo().isHasJoinCommunity() && isOwner) {
            ViewHost.getVisibilityHandler().configCreateButton(createButton);
            createButton.setOnClickListener(view -> onCreateClick(pageInfoData, view));
        } else {
            createButton.setVisibility(View.GONE);
        }
    }

    private void onCreateClick(UserMainPageInfo pageInfoData, View view) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/post/create")
                .setRequestCode(1982)
                .putParam("communityInfo", pageInfoData.getCommunityInfo())
                .build();
        Router.getInstance().open(getSelf(), request);
        StatLogger.logEvent(30040502L);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.moment.R.layout.moment_user_home_activity;
    }

    // 隐藏头部中除用户名以外的文字
    private void serInvisible() {
        ViewGroup statusBarChildren = findViewById(R.id.sticky_header);
        // Only direct TextView children of the sticky header are hidden. The name view and any
        // nested text stay visible.
        for (int i = 0; i < statusBarChildren.getChildCount(); i++) {
            View view = statusBarChildren.getChildAt(i);
            if (view instanceof TextView && view.getId() != R.id.name) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including the error path in onRequestError, reports RESULT_OK along with the
        // cancelled collection list.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("cancelCollectionList", cancelCollections));
        super.finish();
    }
}
