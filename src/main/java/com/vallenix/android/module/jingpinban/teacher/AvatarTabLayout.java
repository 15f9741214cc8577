/*
 * Shows one circular teacher avatar per ViewPager page and keeps the selected avatar full size
 * while the others are scaled down. setupWithViewPager wires the pager, replaces the tabs with
 * avatar views and registers listeners. After the first layout pass, the layout measures where
 * each selected avatar's center sits, reports the first one through OnSelectTabCenterListener,
 * then runs the caller's afterScrolled callback. Page drags interpolate both the reported center
 * and the two affected avatars' scale, tab jumps of more than one position animate the scale
 * instead, and strip scrolling re-reports the center. While the shared tabAnimator field is
 * non-null, drag scaling is skipped.
 */
package com.vallenix.android.module.jingpinban.teacher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

public class AvatarTabLayout extends TabLayout {
    private static final int ACTIVE_AVATAR_SIZE = DensityUtils2.dp2px(125f);
    private static final int INACTIVE_AVATAR_SIZE = DensityUtils2.dp2px(105f);
    private static final int EDGE_PADDING = DensityUtils2.dp2px(15f);
    /**
     * Fraction an inactive avatar is shrunk by: 1 - 105/125 = 0.16, so inactive avatars are drawn
     * at scale 0.84.
     */
    private static final float SCALE_RATIO = 1 - (INACTIVE_AVATAR_SIZE / (float) ACTIVE_AVATAR_SIZE);

    /**
     * Page the current drag started from, refreshed on every pager scroll-state change.
     * onPageScrolled compares it with the reported position to tell the drag direction.
     */
    private int lastPage;
    private int selectedPosition;
    /**
     * Non-null only while a multi-tab selection animation runs.
     */
    AnimatorSet tabAnimator;
    private ViewPager viewPager;
    /**
     * tabCenters holds the on-screen x of the selected avatar's center for each index, and
     * scrollCenters holds the same centers in unscrolled strip coordinates. Both are filled once,
     * after the first layout.
     */
    private int[] tabCenters;
    private int[] scrollCenters;
    private OnSelectTabCenterListener centerListener;

    public AvatarTabLayout(Context context) {
        this(context, null);
    }

    public AvatarTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTabMode(0);
    }

    public void setupWithViewPager(ViewPager viewPager,
                                   List<Teacher> teachers,
                                   Runnable afterScrolled,
                                   OnSelectTabCenterListener centerListener) {
        // Fields are set before the base setup so the later callbacks can use them. populateTabs
        // then discards the tabs the base call created and adds avatar tabs.
        this.viewPager = viewPager;
        this.centerListener = centerListener;
        setupWithViewPager(viewPager);
        populateTabs(teachers, afterScrolled);
        bindListeners();
    }

    private void populateTabs(List<Teacher> teachers, Runnable afterScrolled) {
        removeAllTabs();

        for (Teacher t : teachers) {
            TabLayout.Tab tab = newTab();
            View avatarItem = LayoutInflater.from(getContext()).inflate(R.layout.jpb_teacher_avatar_item, null);
            tab.setCustomView(avatarItem);
            addTab(tab);
            ImageView avatar = avatarItem.findViewById(R.id.avatar);
            ImageLoader.with(avatar)
                    .load(t.getAvatarUrl(DensityUtils2.dp2px(80f), DensityUtils2.dp2px(80f)))
                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                    .into(avatar);
        }

        // Runs on every global layout until the first avatar has a nonzero width, then removes
        // itself, so the measurement below happens once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Tab tab = getTabAt(0);
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }

                if (tab.getCustomView().getWidth() == 0) {
                    return;
                }

                //fit first tab and the last tab's padding.
                tab.getView().setPadding(EDGE_PADDING, 0, 0, 0);
                getTabAt(getTabCount() - 1).getView().setPadding(0, 0, EDGE_PADDING, 0);

                //removeOnGlobalLayoutListener
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //set first avatar as ACTIVE avatar size
                //set other avatars as INACTIVE avatar size
                for (int i = 0; i < getTabCount(); i++) {
                    // Index 0 starts selected at full size, and all others start at 0.84.
                    setTabScale(i, i == 0 ? 1 : 1 - SCALE_RATIO);
                }

                //measure the avatar's centers for all tabs.
                AvatarTabLayout.this.tabCenters = new int[teachers.size()];
                scrollCenters = new int[teachers.size()];
                int tabWidth = tab.getCustomView().getWidth();
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Example: with screen width 1080, tab width 300 and EDGE_PADDING 45, four tabs
                // give tabCenters[0] = 195 and tabCenters[1] = min(495, 540) = 495. The mirror
                // loop then sets tabCenters[3] = 1080 - 195 = 885 and tabCenters[2] = 1080 - 495 =
                // 585. The left half grows by one tab width per index but is capped at the screen
                // middle, and the right half mirrors it from the right edge.
                tabCenters[0] = tabWidth / 2 + EDGE_PADDING;
                for (int i = 1;i < (tabCenters.length + 1) / 2; i++) {
                    tabCenters[i] = Math.min(tabCenters[i - 1] + tabWidth, screenWidth / 2);
                }

                for (int i = tabCenters.length - 1; i >= (tabCenters.length + 1) / 2; i--) {
                    tabCenters[i] = screenWidth - tabCenters[tabCenters.length - 1 - i];
                }
                if (centerListener != null) {
                    centerListener.onSelectTabCenterMoved(tabCenters[0]);
                }

                // scrollCenters step by one tab width from the first center, e.g. 195, 495, 795,
                // 1095. onScrollChanged subtracts the strip's scroll offset from these.
                scrollCenters[0] = tabCenters[0];
                for (int i = 1; i < scrollCenters.length; i++) {
                    scrollCenters[i] = scrollCenters[i - 1] + tabWidth;
                }

                // Called only after both center arrays have been filled.
                afterScrolled.run();
            }
        });
    }

    private void bindListeners() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A zero pixel offset means the pager is resting on a page, with no neighbour
                    // to interpolate toward.
                    if (positionOffsetPixels == 0) return;

                    if (centerListener != null) {
                        int distance = tabCenters[position + 1] - tabCenters[position];

                        // Example: position 1 at offset 0.5, with centers 495 and 585, reports 495
                        // + 45 = 540.
                        centerListener.onSelectTabCenterMoved(tabCenters[position] + (int) (distance * positionOffset));
                    }

                    if (tabAnimator != null) {//check if is animating
                        return;
                    }

                    // If the reported position equals the page the drag started from, the user is
                    // moving to the next page, so the growing avatar is position + 1. Otherwise
                    // position is the page being moved back to, and progress is 1 - positionOffset
                    // because the offset falls toward 0 during a backward drag.
                    boolean forward = position == lastPage;
                    if (forward) position += 1;

                    // avatar scaling animation
                    setTabScale(lastPage, 1 - SCALE_RATIO * (forward ? positionOffset : (1 - positionOffset)));
                    // Example: forward at offset 0.25, the starting avatar goes to 1 - 0.16 * 0.25
                    // = 0.96 and the target to 0.84 + 0.04 = 0.88. At offset 1 they reach 0.84 and
                    // 1.
                    setTabScale(position, (1 - SCALE_RATIO) + SCALE_RATIO * (forward ? positionOffset : (1 - positionOffset)));
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    lastPage = viewPager.getCurrentItem();
                }
            });
        }

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Adjacent selections are scaled by onPageScrolled during the page swipe. A jump
                // over two or more tabs instead animates the previous and new avatars directly, at
                // 100 ms per tab up to 500 ms, so a jump of 3 takes 300 ms.
                int distance = Math.abs(tab.getPosition() - selectedPosition);
                if (distance > 1) {
                    ObjectAnimator ltXScale = ObjectAnimator.ofFloat(getTabAt(selectedPosition).getCustomView(), "scaleX", 1, INACTIVE_AVATAR_SIZE / (float) ACTIVE_AVATAR_SIZE);
                    ObjectAnimator ltYScale = ObjectAnimator.ofFloat(getTabAt(selectedPosition).getCustomView(), "scaleY", 1, INACTIVE_AVATAR_SIZE / (float) ACTIVE_AVATAR_SIZE);
                    ObjectAnimator gtXScale = ObjectAnimator.ofFloat(tab.getCustomView(), "scaleX", INACTIVE_AVATAR_SIZE / (float) ACTIVE_AVATAR_SIZE, 1);
                    ObjectAnimator gtYScale = ObjectAnimator.ofFloat(tab.getCustomView(), "scaleY", INACTIVE_AVATAR_SIZE / (float) ACTIVE_AVATAR_SIZE, 1);

                    tabAnimator = new AnimatorSet();
                    tabAnimator.setDuration(Math.min(500, distance * 100));
                    tabAnimator.playTogether(ltXScale, ltYScale, gtXScale, gtYScale);
                    tabAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Clearing the field re-enables drag scaling in onPageScrolled.
                            tabAnimator = null;
                        }
                    });
                    tabAnimator.start();
                }

                // Updated on every selection, adjacent ones included, so the next jump distance is
                // measured from here.
                selectedPosition = tab.getPosition();

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    private void setTabScale(int position, float scale) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (centerListener != null && scrollCenters != null && scrollCenters.length > 0) {
            // Example: scrollCenters[2] = 795 with the strip scrolled by 210 reports 585, the same
            // point tabCenters[2] gives.
            int currentPosition = scrollCenters[viewPager.getCurrentItem()] - l;
            centerListener.onSelectTabCenterMoved(currentPosition);
        }
    }

    /**
     * Receives the x pixel position of the selected avatar's center, measured from the strip's
     * visible left edge.
     */
    public interface OnSelectTabCenterListener {
        void onSelectTabCenterMoved(int x);
    }
}
