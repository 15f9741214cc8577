/*
 * Drives a member-benefits section built from views bound under a given root: a card listing the
 * benefits, a column of detail images in a scroll view, and a tab strip fed by a hidden ViewPager.
 * Detail image i, tab i and benefit i all come from the same config list. Card and tab selection
 * scroll to detailImages entries by index, so showDetails must have run first. Scrolling and tab
 * selection update each other, and tabSyncEnabled keeps either update from echoing back.
 */
package com.vallenix.android.module.vip.membercenter;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.ui.MemberBenefitsCardView;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.vallenix.android.module.vip.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.Callback2;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.EventTracker;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.ImageLoader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;

public class BenefitsView {
    private final FragmentActivity activity;
    private final MemberConfig config;
    @BindView(R.id.tab_layout_container)
    ViewGroup tabLayoutContainer;
    @BindView(R.id.benefits_tab_layout)
    TabLayout tabLayout;
    private ViewPager pager;
    @BindView(R.id.tab_shade_view)
    View shadeView;
    @BindView(R.id.scroll_View)
    NestedScrollView scrollView;
    @BindView(R.id.member_expandable_card_view)
    MemberBenefitsCardView memberBenefitsCardView;
    @BindView(R.id.benefits_detail_container)
    ViewGroup benefitsDetailContainer;
    @BindView(R.id.buy_view)
    TextView buyView;
    /**
     * Holds one entry per benefit in list order, filled by showDetails.
     */
    private List<ImageView> detailImages = new LinkedList<>();

    /**
     * Cleared while code itself scrolls or switches the tab, so the listener fired by that change
     * returns at once instead of moving the other control back.
     */
    private boolean tabSyncEnabled = true;
    
    public BenefitsView(FragmentActivity activity, MemberConfig config, View view) {
        this.activity = activity;
        this.config = config;
        ButterKnife.bind(this, view);
        
        // The card gets one title label when memberCat is 2 and the other label for any other
        // value.
        new ViewBinder(memberBenefitsCardView)
                .setText(com.vallenix.android.module.vip.R.id.title_view,
                        (CharSequence) (config.getMemberCat() == 2 ? "系统班权益" : "会员权益"));
    }
    
    public void bindBenefits(Callback2<MemberBenefit, Boolean> callback) {
        // With no benefits the card gets neither benefits nor a listener.
        if (CollectionUtils.isEmpty(config.getMemberBenefits())) {
            return;
        }

        memberBenefitsCardView.setBenefits(config.getMemberBenefits());

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) (memberBenefitsCardView.getLayoutParams());
        if (null != marginLayoutParams) {
            // A top margin of -20 dp pulls the card up by 20 dp.
            marginLayoutParams.topMargin = DensityUtils.dp2px(-20f);
        }

        memberBenefitsCardView.setListener(new MemberBenefitsCardView.Listener() {
            @Override
            public void onCardClicked() {
                // Member types 1, 2, 4 and 5 each log their own event; any other type logs
                // nothing.
                switch (config.getMemberType()) {
                    case 1:
                        EventTracker.logEvent(10012727L, new Object[0]);
                        break;
                    case 2:
                        EventTracker.logEvent(10012754L, new Object[0]);
                        break;
                    case 4:
                        EventTracker.logEvent(10012755L, new Object[0]);
                        break;
                    case 5:
                        EventTracker.logEvent(10012756L, new Object[0]);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBenefitSelected(int index, MemberBenefit memberBenefit) {
                // Scrolls to the bottom edge of the matching detail image, then passes the benefit
                // to the callback, whose return value is ignored.
                scrollView.scrollTo(0, detailImages.get(index).getBottom());
                callback.apply(memberBenefit);
            }
        });
    }
    
    public void showDetails(Callback2<MemberBenefit, Boolean> callback) {
        // Skipped when there are no benefits or the activity is gone or finishing, so no views or
        // image loads start for a screen that is closing.
        if (CollectionUtils.isEmpty(config.getMemberBenefits())
                || getActivity() == null
                || getActivity().isFinishing()) {
            return;
        }
        benefitsDetailContainer.removeAllViews();
        
        // Shared template: full width, height from content, 20 dp margins at top, left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(20f);
        params.leftMargin = DensityUtils.dp2px(20f);
        params.rightMargin = DensityUtils.dp2px(20f);
        for (int i = 0; i < config.getMemberBenefits().size(); i++) {
            MemberBenefit benefit = config.getMemberBenefits().get(i);
            ImageView imageView = new ImageView(getActivity());
            // The MarginLayoutParams copy keeps the margins and gives each image its own params
            // object.
            imageView.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params));
            ImageLoader.with(getActivity())
                      .load(benefit.getDescImage())
                      .listener(new RequestListener<Drawable>() {
                          @Override
                          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                              return false;
                          }

                          @Override
                          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                              // keep the image's aspect ratio at the view's width
                              float scale = ((float) resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();
                              // For a 1080 by 540 drawable the ratio is 2.0, so a view 1000 px
                              // wide gets height 500. Returning false lets Glide still set the
                              // drawable.
                              imageView.getLayoutParams().height = (int) (imageView.getWidth() / scale);
                              return false;
                          }
                      })
                      .into(imageView);
            imageView.setOnClickListener((v) -> {
                onBenefitClicked(benefit, callback, v);
            });
            // The touch listener returns false, so the click listener above still fires.
            imageView.setOnTouchListener((v, event) -> onShadeTouch(v, event));
            detailImages.add(imageView);
            benefitsDetailContainer.addView(imageView);
        }
    }
    
    private void onBenefitClicked(MemberBenefit benefit, Callback2<MemberBenefit, Boolean> callback, View view) {
        // The link opens first, then the callback runs, then the click is reported to the
        // analytics SDK.
        openBenefitLink(benefit);
        callback.apply(benefit);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    private boolean onShadeTouch(View view, MotionEvent event) {
        // The shade shows on press and hides on release; other actions such as move or cancel
        // leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shadeView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                shadeView.setVisibility(View.GONE);
                break;
        }
        return false;
    }
    
    public void setupTabs() {
        // The pager is hidden and not added to any parent here. It exists so the tab layout can
        // take its tab count and titles from the adapter and follow the current item.
        pager = new ViewPager(getActivity());
        pager.setAdapter(new BenefitsPagerAdapter());
        pager.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(pager);
        
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        scrollView.setOnTouchListener((v, event) -> onScrollTouch(v, event));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!tabSyncEnabled) {
                    return;
                }
                // The guard is dropped around scrollTo because the scroll listener runs during it.
                // onScrolled then returns before touching the tabs or the tab-strip visibility.
                tabSyncEnabled = false;
                scrollView.scrollTo(0, detailImages.get(tab.getPosition()).getBottom());
                tabSyncEnabled = true;
            }
            
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                
            }
        });
    }
    
    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (!tabSyncEnabled) {
            return;
        }
        // The tab strip is shown only once the scroll passes the bottom edge of the benefits card.
        if (scrollY > memberBenefitsCardView.getBottom()) {
            tabLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            tabLayoutContainer.setVisibility(View.GONE);
        }
        
        if (detailImages.size() <= 1) {
            return;
        }
        int realPosition = 0;
        // Searches from the last image down to index 1 and takes the first image whose vertical
        // midpoint the scroll has reached, else 0. For tops 0, 600 and 1200 with height 600, the
        // midpoints are 300, 900 and 1500. A scrollY of 1000 fails 1500, passes 900 and selects 1.
        for (int i = detailImages.size() - 1; i > 0; i--) {
            ImageView imageView = detailImages.get(i);
            int top = imageView.getTop();
            int height = imageView.getBottom() - imageView.getTop();
            if (scrollY >= top + height / 2) {
                realPosition = i;
                break;
            }
        }
        // setCurrentItem moves the selected tab, so the guard stops onTabSelected from scrolling
        // in response.
        tabSyncEnabled = false;
        pager.setCurrentItem(realPosition);
        tabSyncEnabled = true;
    }
    
    private boolean onScrollTouch(View view, MotionEvent event) {
        // Same shade behavior as on the detail images; returning false leaves scrolling to the
        // scroll view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shadeView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                shadeView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    private void openBenefitLink(MemberBenefit benefit) {
        if (TextUtils.isEmpty(benefit.getLinkUrl())) {
            return;
        }

        // The link goes to the router unchanged first. Only when open returns false is it shown
        // through the /browser route with the benefit title and URL.
        if (!Router.getInstance().open(getActivity(), benefit.getLinkUrl())) {
            RouteRequest request = new RouteRequest.Builder().setUrl("/browser")
                    .putParam("title", benefit.getTitle())
                    .putParam("url", benefit.getLinkUrl())
                    .build();
            Router.getInstance().open(getActivity(), request);
        }
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Supplies only the page count and titles for the tab layout, both read from the config's
     * benefit list.
     */
    class BenefitsPagerAdapter extends FragmentPagerAdapter {
        public BenefitsPagerAdapter() {
            super(getActivity().getSupportFragmentManager());
        }
        
        @Override
        public int getCount() {
            return config.getMemberBenefits().size();
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return config.getMemberBenefits().get(position).getTitle();
        }

        @Override
        public Fragment getItem(int i) {
            return null;
        }
    }
}
