/*
 * Shows a column's home page. The router-supplied sourceId drives a background fetch of the column
 * info. A non-null result fills the header and only then builds the tabbed pager for the same id.
 * A failed fetch shows a toast and closes the activity. Follow taps send guests to login; for
 * other users they toggle interest through a new view model and rebind the header on success.
 * Collapsing the app bar fades the title bar and header, and list refreshing stays off unless the
 * bar is fully expanded.
 */
package com.vallenix.android.moment.article.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ColumnInterestViewModel;
import unnamed.ColumnPagerAdapter;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.HeraUrls;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ParamForm;
import unnamed.ApiResult;
import unnamed.WindowUtils;

public class ColumnHomeActivity extends BaseActivity {
    @RequestParam
    int sourceId;
    @BindView(R.id.audio_container)
    RelativeLayout audioContainer;
    @BindView(R.id.home_view_pager)
    ViewPager viewPager;
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.sticky_header)
    View homeHeader;

    private ColumnPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadColumn(sourceId);

        EventTracker.logEvent(30020011L, new Object[0]);
        EventTracker.logEvent(30040520L, new Object[0]);
    }

    private void loadColumn(int columnId) {
        // The request runs on the IO scheduler and its result arrives on the main scheduler, where
        // the views are updated.
        ApiHelper.fromSupplier(() -> fetchColumn(columnId))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object o) {
                        // The untyped observer casts each emission to Column before passing it on.
                        onColumnReceived((Column) o);
                    }

                    public void onColumnReceived(Column column) {
                        super.onNext(column);
                        ColumnHomeActivity.this.onColumnLoaded(column);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showShort("加载失败");
                        ColumnHomeActivity.this.finish();
                    }
                });
    }

    private static Column fetchColumn(int columnId) throws Exception {
        ParamForm params = new ParamForm();
        params.addParam("id", columnId);
        return (Column) ApiHelper.sendRequest(HeraUrls.buildWebUrl("/column/info"), params, Column.class);
    }

    private void onColumnLoaded(Column column) {
        // A null column leaves the header unbound, and no pager is created.
        if (column == null) {
            return;
        }

        bindColumn(column);
        setupViewPager();
    }

    /**
     * Rewrites every header view and replaces the follow listener, so calling it again after a
     * follow change refreshes the name, counts and button state together.
     */
    private void bindColumn(Column column) {
        ((TextView) findViewById(R.id.name)).setText(column.getName());

        ImageLoader.with(getSelf()).load(column.getIcon())
                .apply(new ImageOptions().circleCrop())
                .into((ImageView) findViewById(R.id.avatar));

        ((TextView) findViewById(R.id.fan_count)).setText(String.valueOf(column.getInterestNum()));
        ((TextView) findViewById(R.id.article_count)).setText(String.valueOf(column.getArticleNum()));

        FollowButton followButton = (FollowButton) findViewById(R.id.follow_button);
        if (column.isInterest()) {
            followButton.showFollowed();
        } else {
            followButton.showFollow();
        }
        followButton.setOnClickListener((it) -> onFollowButtonClick(column, it));
    }

    private void onFollowButtonClick(Column column, View followButton) {
        // Guests are sent to login and nothing is toggled.
        if (AccountManager.getInstance().isGuest()) {
            AccountManager.login(getSelf());
            SensorsDataAutoTrackHelper.trackViewOnClick(followButton);
            return;
        }

        // The event id is chosen from the state before the toggle.
        EventTracker.logEvent(column.isInterest() ? 30020013L : 30020012L, new Object[0]);
        toggleFollow(column);
        SensorsDataAutoTrackHelper.trackViewOnClick(followButton);
    }

    private void setupViewPager() {
        pagerAdapter = createPagerAdapter(getSupportFragmentManager(), sourceId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // pagerAdapter is set from this point on, and onOffsetChanged depends on that.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (it, offset) -> onOffsetChanged(appBarLayout, it, offset));
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, AppBarLayout appBarLayout1, int offset) {
        // AppBarLayout reports 0 when fully expanded and negative offsets as it collapses, so
        // child lists may refresh only while the bar is fully open.
        pagerAdapter.setRefreshing(offset >= 0);

        // The title bar alpha is offset / scrollRange + 1. With a scrollRange of 300 px, offset 0
        // gives 1, -150 gives 0.5 and -300 gives 0.
        int scrollRange = appBarLayout.getHeight() - tabLayout.getHeight()
                - DensityUtils2.dpToPx(24.0f);

        // 顶部TitleBar透明度
        titleBar.setAlpha(1.0f * offset / (scrollRange) + 1);

        // 顶部中部蒙层透明度
        int headerScrollRange = DensityUtils2.dpToPx(48.0f);
        // The header stays opaque until the offset passes -(scrollRange - headerScrollRange), then
        // fades over the last headerScrollRange pixels. With scrollRange 300 and headerScrollRange
        // 120, offset -180 still gives 1, -240 gives 0.5 and -300 gives 0.
        if (offset > -(scrollRange - headerScrollRange)) {
            homeHeader.setAlpha(1);
        } else {
            homeHeader.setAlpha(1.0f * (offset + scrollRange) / headerScrollRange);
        }
    }

    private void toggleFollow(Column column) {
        // Each tap gets a new view model. Observers are cleared from loadInterest(false) before
        // one that captures this column is attached to loadInterest(true), and they are cleared
        // again when state 1 or 2 arrives.
        final ColumnInterestViewModel interestViewModel = new ColumnInterestViewModel();
        interestViewModel.loadInterest(false).removeObservers(this);
        interestViewModel.loadInterest(true).observe(this, (it) -> {
            onFollowResult(column, interestViewModel, it);
        });
        interestViewModel.toggleInterest(column.getId(), column.isInterest());
    }

    private void onFollowResult(Column column, ColumnInterestViewModel interestViewModel, ApiResult requestResult) {
        // State 1 flips interest, adjusts the fan count (following a column with 10 fans shows 11)
        // and rebinds the header. State 2 picks one of two messages using the interest flag, which
        // is still unchanged. Other states are ignored, and the observer stays attached.
        switch (requestResult.getState()) {
            case 1:
                // 成功
                column.setInterest(!column.isInterest());
                column.setInterestNum(column.getInterestNum() + (column.isInterest() ? 1 : -1));
                bindColumn(column);
                interestViewModel.loadInterest(false).removeObservers(this);
                return;
            case 2:
                // 失败
                ToastUtils.showShort(column.isInterest() ? "取消关注失败" : "关注失败");
                interestViewModel.loadInterest(false).removeObservers(this);
                return;
        }
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusIcon(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_column_home_activity;
    }

    /**
     * Subclasses can override this to supply a different pager for the same source id.
     */
    protected ColumnPagerAdapter createPagerAdapter(FragmentManager supportFragmentManager, int sourceId) {
        return new ColumnPagerAdapter(supportFragmentManager, sourceId);
    }
}
