/*
 * Sets up the collapsing header of a lecture detail page from a LectureSPUDetail. Without banners,
 * the page keeps fitting system windows and only swaps the title text and background once the app
 * bar passes a fixed scroll point. With banners, it shows the banner pager and its indicator,
 * draws the content under a transparent status bar, and fades the title bar in two stages as the
 * app bar scrolls. Each bind() first detaches the offset listener kept from the previous bind, so
 * the app bar only ever has one listener from this binder. That listener is the only state kept
 * between binds.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

public class LectureDetailHeaderBinder {

    private final Activity activity;
    /**
     * Listener added by the latest bind(). It is kept so the next bind() can remove it before
     * adding its replacement; otherwise listeners from earlier binds would keep firing.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    private final View rootView;

    public LectureDetailHeaderBinder(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void bind(LectureSPUDetail spuDetail) {
        ViewPager banner = rootView.findViewById(R.id.banner);
        ViewPagerIndicator indicator = rootView.findViewById(R.id.banner_indicator);
        TextView titleText = rootView.findViewById(R.id.title_text_view);
        View titleBarContainer = rootView.findViewById(R.id.title_bar_container);
        AppBarLayout appbarLayout = rootView.findViewById(R.id.appbar_layout);

        if (offsetListener != null) {
            appbarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        // Without banners, updateTitleVisibility is the only handler, and the early return skips
        // all the banner, status bar and fading setup.
        if (CollectionUtils2.isEmpty(spuDetail.getBanners())) {
            rootView.setFitsSystemWindows(true);

            banner.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);

            offsetListener = (appBarLayout, verticalOffset) -> updateTitleVisibility(appbarLayout, titleText, titleBarContainer, appBarLayout, verticalOffset);
            appbarLayout.addOnOffsetChangedListener(offsetListener);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // The old adapter, which also listens to page changes, stops listening before the new one
        // is set and starts listening. Keep this pairing on every rebind.
        if (banner.getAdapter() instanceof ViewPager.OnPageChangeListener) {
            banner.removeOnPageChangeListener((ViewPager.OnPageChangeListener) banner.getAdapter());
        }
        BannerPagerAdapter adapter = new BannerPagerAdapter(spuDetail.getBanners());
        banner.setAdapter(adapter);
        banner.addOnPageChangeListener(adapter);
        indicator.setVisibility(View.VISIBLE);
        indicator.bindViewPager(banner);

        // With a banner, the content is drawn behind the status bar. Fitting is therefore turned
        // off, and the status bar is made transparent with light text over the image.
        rootView.setFitsSystemWindows(false);
        Window window = activity.getWindow();
        WindowUtils.enableImmersiveStatusBar(window);
        WindowUtils.setStatusBarColor(window,Color.TRANSPARENT);
        WindowUtils.useLightStatusBarText(window);
        // The 24dp top padding pushes the title bar below the status bar area. The parent of the
        // banner then gets that padding plus the 44dp toolbar height as its minimum height.
        int titleBarHeight = DensityUtils2.dp(24);
        titleBarContainer.setPadding(0, titleBarHeight, 0, 0);
        int toolbarHeight = DensityUtils2.dp(44);
        ((View) banner.getParent()).setMinimumHeight(titleBarHeight + toolbarHeight);

        ActionBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBarContainer.setBackgroundColor(Color.TRANSPARENT);
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            // Remembers which menu was last inflated, so the menu is re-inflated only when the
            // scroll crosses between the two states, not on every offset event.
            private int currentMenuRes;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int bannerHeight = banner.getHeight();
                // verticalOffset is zero when fully expanded and negative when scrolled, so offset
                // is the scrolled distance in pixels.
                int offset = -verticalOffset;
                if (offset < bannerHeight) {
                    titleBarContainer.setVisibility(View.VISIBLE);
                    if (currentMenuRes != R.menu.ke_detail_menu_white) {
                        titleBar.inflateMenu(R.menu.ke_detail_menu_white);
                        currentMenuRes = R.menu.ke_detail_menu_white;
                    }
                    titleBar.setBackImage(R.drawable.ke_title_bar_back_white);
                    titleBar.setBackgroundColor(Color.TRANSPARENT);
                    titleBarContainer.setBackgroundColor(Color.TRANSPARENT);
                    // While the banner is still partly visible, the transparent bar fades out over
                    // the first half of the banner. With bannerHeight 600 and verticalOffset -150,
                    // alpha is -0.5 + 1 = 0.5; at -300 it reaches 0 and is clamped there.
                    titleBarContainer.setAlpha(Math.max(0f, verticalOffset * 2f / bannerHeight + 1f));
                    titleText.setText(null);
                    WindowUtils.useLightStatusBarText(window);
                } else if (offset > bannerHeight) {
                    titleBarContainer.setVisibility(View.VISIBLE);
                    if (currentMenuRes != R.menu.ke_detail_menu) {
                        titleBar.inflateMenu(R.menu.ke_detail_menu);
                        currentMenuRes = R.menu.ke_detail_menu;
                    }
                    titleBar.setBackImage(R.drawable.title_bar_back);
                    titleBarContainer.setBackgroundColor(Color.WHITE);
                    // Past the banner, the bar turns white with dark icons and fades back in over
                    // the remaining range. For example, bannerHeight 600, scrollRange 1000 and
                    // offset 800 give alpha 200 / 400 = 0.5.
                    float scrollRange = appBarLayout.getHeight() - tabLayout.getHeight() - titleBarContainer.getHeight()  - toolbarHeight;
                    titleBarContainer.setAlpha((float) (offset - bannerHeight) * 1 / (scrollRange - bannerHeight));
                    WindowUtils.useDarkStatusBarText(window);
                    titleText.setText(activity.getString(R.string.lecture_detail_title));
                } else {
                    // At exactly the banner height, neither branch applies and the bar is hidden.
                    titleBarContainer.setVisibility(View.INVISIBLE);

                }
            }
        };

        appbarLayout.addOnOffsetChangedListener(offsetListener);
    }

    /**
     * Used only in the no-banner case. The title and white background appear once the scrolled
     * distance exceeds the app bar height minus 100dp. For example, with an 800px app bar and
     * 100dp equal to 300px, the switch happens past 500px; below that, the text is empty and the
     * background transparent.
     */
    private void updateTitleVisibility(AppBarLayout appbarLayout, TextView titleText, View titleBarContainer, AppBarLayout appBarLayout, int offset) {
        int titleAppearOffset = appbarLayout.getHeight() - DensityUtils2.dp(100);
        int absOffset = -offset;
        titleText.setText(absOffset > titleAppearOffset ? activity.getString(R.string.lecture_detail_title) : "");
        titleBarContainer.setBackgroundColor(absOffset > titleAppearOffset ? Color.WHITE : Color.TRANSPARENT);
    }
}
