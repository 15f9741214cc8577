/*
 * A horizontal row of rounded dots that mirrors the pages of a ViewPager2. attachToPager builds
 * one dot per adapter item through reset and addDots, and rebuilds the dots whenever the adapter
 * reports a change. A page callback then restyles each existing dot, so the selected dot becomes
 * wider and takes the selected color and radius.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;

public class DotsIndicator extends LinearLayout {

    /**
     * Holds the dot views in page order. Indexes match adapter positions.
     */
    private final List<View> dots = new ArrayList<>();
    /**
     * The default style values. setStyle may replace them.
     */
    private int unselectedColor = Color.parseColor("#D8D8D8");
    private int selectedColor = Color.parseColor("#3C7CFC");
    private int unselectedWidth = DensityUtils.dpToPx(4f);
    private int selectedWidth = DensityUtils.dpToPx(9f);
    private int unselectedRadius = DensityUtils.dpToPx(2f);
    private int selectedRadius = DensityUtils.dpToPx(2f);
    private int dotMargin = DensityUtils.dpToPx(4f);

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
        setOrientation(HORIZONTAL);
    }

    /**
     * Changes only the fields. Existing dots pick up new widths, radii and colors at the next page
     * selection. The margin changes only when reset rebuilds the dots.
     */
    public void setStyle(int unselectedColor, int selectedColor, int unselectedWidth, int selectedWidth,
            int unselectedRadius, int selectedRadius, int dotMargin) {
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        this.unselectedWidth = unselectedWidth;
        this.selectedWidth = selectedWidth;
        this.unselectedRadius = unselectedRadius;
        this.selectedRadius = selectedRadius;
        this.dotMargin = dotMargin;
    }

    public boolean attachToPager(final ViewPager2 pager) {
        // Without an adapter, nothing is registered and false is returned.
        if (pager.getAdapter() == null) {
            return false;
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selection can arrive while no dots exist, for example when there is one item or
                // fewer.
                if (CollectionUtils.isEmpty(dots)) {
                    return;
                }
                for (int i = 0; i < dots.size(); i++) {
                    View dot = dots.get(i);
                    ViewGroup.LayoutParams params = dot.getLayoutParams();
                    // Changing the width only takes effect once the params are set back on the
                    // view.
                    params.width = i == position ? selectedWidth : unselectedWidth;
                    dot.setLayoutParams(params);
                    // Every background is the GradientDrawable created in addDots, so the cast
                    // holds for these dots.
                    GradientDrawable gd = (GradientDrawable) dot.getBackground();
                    gd.setCornerRadius(i == position ? selectedRadius : unselectedRadius);
                    gd.setColor(i == position ? selectedColor : unselectedColor);
                }
            }
        });

        // Only onChanged is overridden, so the dots are rebuilt after a full data change but not
        // after the more specific item notifications.
        pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                super.onChanged();

                int itemCount = pager.getAdapter().getItemCount();
                reset(pager.getCurrentItem(), itemCount);
            }
        });

        // Builds the first set of dots right away from the current item and count.
        reset(pager.getCurrentItem(), Objects.requireNonNull(pager.getAdapter()).getItemCount());

        return true;
    }

    private void reset(int position, int itemCount) {
        dots.clear();
        removeAllViews();
        // One page or none shows no dots at all.
        if (itemCount > 1) {
            addDots(position, itemCount);
        }
    }

    private void addDots(int index, int dotCount) {
        for (int i = 0; i < dotCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = i == index ? selectedWidth : unselectedWidth;
            // The height is always unselectedWidth, so with the defaults every dot is 4 dp tall
            // and the selected dot stretches to 9 dp wide.
            params.height = unselectedWidth;
            // Only a left margin is set, so the first dot is also shifted by dotMargin.
            params.setMargins(dotMargin, 0, 0, 0);
            dot.setLayoutParams(params);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(i == index ? selectedRadius : unselectedRadius);
            gd.setColor(i == index ? selectedColor : unselectedColor);
            dot.setBackground(gd);
            addView(dot);
            dots.add(dot);
        }
    }
}
