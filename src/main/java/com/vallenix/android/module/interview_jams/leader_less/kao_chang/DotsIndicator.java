/*
 * Shows a vertical column of small rounded dots that tracks a ViewPager2. The number of dots
 * follows the pager's adapter, and the dot of the selected page takes the active color.
 * attachToViewPager wires two listeners: the adapter observer rebuilds every dot when onChanged
 * fires, and the page callback only recolors the dots that already exist. The dots list and the
 * child views are filled together in createDots and cleared together in updateDots, so index i
 * always names the dot of page i.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_chang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;

public class DotsIndicator extends LinearLayout {
    private String tag = DotsIndicator.class.getSimpleName();

    /**
     * Holds the same views that are added as children, in page order.
     */
    private List<View> dots = new ArrayList<>();
    private final int inactiveColor = Color.parseColor("#19000000");
    private final int activeColor = Color.parseColor("#3C7CFC");
    /**
     * Sizes are converted from dp once, at construction. A 3dp radius is half of the 6dp side, so
     * each dot draws as a circle.
     */
    private final int dotSize = DensityUtils.dpToPx(6f);
    private final int cornerRadius = DensityUtils.dpToPx(3f);
    private final int topMargin = DensityUtils.dpToPx(4f);


    public DotsIndicator(Context context) {
        super(context);
        init();
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Returns false and registers nothing when the pager has no adapter, so this must run after
     * setAdapter. No dots are built here; they first appear when the adapter reports onChanged.
     */
    public boolean attachToViewPager(ViewPager2 viewPager) {
        if (viewPager.getAdapter() == null) {
            Log.e(tag, "You have to set an adapter to the view pager before !");
            return false;
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With one page or none there are no dots, so this returns before the loop.
                if (CollectionUtils.isEmpty(dots) || viewPager.getAdapter() == null) {
                    return;
                }
                // The cast holds because createDots gives every dot a GradientDrawable background.
                for (int i =0; i < dots.size(); i++) {
                    ((GradientDrawable) dots.get(i).getBackground()).setColor(i == position ? activeColor : inactiveColor);
                }
            }
        });
        viewPager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Rebuilds from the full item count on every change and keeps the pager's current
                // item active.
                int newItemCount = viewPager.getAdapter().getItemCount();
                updateDots(newItemCount, viewPager.getCurrentItem());
            }
        });
        return true;
    }

    private void updateDots(int newItemCount, int currentItem) {
        dots.clear();
        removeAllViews();
        // A lone page shows no indicator. With 3 pages and current item 1, three dots are built
        // and the middle one is active.
        if (newItemCount <= 1) {
            return;
        }
        createDots(newItemCount, currentItem);
    }

    private void createDots(int newItemCount, int currentItem) {
        for (int i = 0; i < newItemCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = dotSize;
            params.height = dotSize;
            // Only a top margin is set, so the space also appears above the first dot.
            params.setMargins(0, topMargin, 0, 0);
            dot.setLayoutParams(params);
            // Each dot gets its own drawable, so recoloring one dot leaves the others unchanged.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientDrawable.setColor(i == currentItem ? activeColor : inactiveColor);
            dot.setBackground(gradientDrawable);
            addView(dot);
            dots.add(dot);
        }
    }
}
