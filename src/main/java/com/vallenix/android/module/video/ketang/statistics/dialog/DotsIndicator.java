/*
 * Draws a row of rounded dots that follows the page of a ViewPager2. attachViewPager registers an
 * adapter observer, which rebuilds one dot per item through updateDots and addDots, and a page
 * callback, which restyles the existing dots. Both share currentPosition, so dots rebuilt after a
 * page change still mark the right page.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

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
import unnamed.ScreenUtils;

public class DotsIndicator extends LinearLayout {

    private String tag = DotsIndicator.class.getSimpleName();

    /**
     * Holds the same View objects as the children, in order, so index i is the dot for page i.
     */
    private List<View> dots;

    /**
     * Starts at 0 and holds the last selected page; addDots reads it to choose which dot is drawn
     * wide.
     */
    private int currentPosition;

    private int unselectedColor = Color.parseColor("#D8D8D8");
    private int selectedColor = Color.parseColor("#3C7CFC");

    /**
     * Plain dots are dotSize square. The selected dot widens to selectedWidth at the same height,
     * and the 2dp radius, half the 4dp height, rounds its ends.
     */
    private int dotSize = ScreenUtils.dpToPx(4.0F);
    private int cornerRadius = ScreenUtils.dpToPx(2.0F);
    private int selectedWidth = ScreenUtils.dpToPx(9.0F);
    private int spacing = ScreenUtils.dpToPx(4.5F);
    private int leftMargin = ScreenUtils.dpToPx(4.0F);

    public DotsIndicator(Context context) {
        super(context);
        initView();
    }

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        dots = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    /**
     * Returns false and registers nothing when the pager has no adapter, so the adapter must be
     * set first. Dots then appear only once the adapter reports onChanged.
     */
    public boolean attachViewPager(ViewPager2 viewPager) {
        if (viewPager.getAdapter() == null) {
            Log.e(tag, "You have to set an adapter to the view pager before !");
            return false;
        }
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored before the empty check so that a page picked before any dots exist is
                // still highlighted once they are built.
                currentPosition = position;
                if (CollectionUtils.isEmpty(dots) || viewPager.getAdapter() == null) {
                    return;
                }
                for (int i = 0; i < dots.size(); i++) {
                    // The cast holds because addDots gives every dot a GradientDrawable. For
                    // example, position 2 of 4 makes dot 2 selectedWidth wide and leaves the rest
                    // at dotSize.
                    View view = dots.get(i);
                    ((GradientDrawable) view.getBackground()).setColor(i == position ? selectedColor : unselectedColor);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = i == position ? selectedWidth : dotSize;
                    view.setLayoutParams(layoutParams);
                }
            }
        });

        // rebuild the dots whenever the adapter's data changes
        RecyclerView.Adapter<?> recyclerViewAdapter = viewPager.getAdapter();
        recyclerViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int itemSize = viewPager.getAdapter().getItemCount();
                updateDots(itemSize);
            }
        });

        return true;
    }

    private void updateDots(int size) {
        dots.clear();
        removeAllViews();
        // Size 0 or 1 leaves no children; size 3 adds three dots.
        if (size > 1) {
            addDots(size);
        }
    }

    private void addDots(int size) {
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            int width = dotSize;
            int height = dotSize;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The dot for the current page starts at selectedWidth and in selectedColor.
            params.width = i == currentPosition ? selectedWidth : width;
            params.height = height;
            params.setMargins(leftMargin, 0, 0, 0);
            dot.setLayoutParams(params);

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(cornerRadius);
            shape.setColor(i == currentPosition ? selectedColor : unselectedColor);
            dot.setBackground(shape);
            addView(dot);
            dots.add(dot);
        }
    }

}
