/*
 * Wheel view that overrides the range refresh a(int, int, int) to restyle the items around the
 * selection. For each existing child in the range, it passes either the child's TextView tagged
 * 101 (for the tagged adapters) or every TextView found by getTextViews to a(int, int, View,
 * TextView). With a SchedulePagerAdapter it first shows the labels on the selected item only.
 */
package com.vallenix.android.module.zhaojiao.kpxx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SchedulePagerAdapter;
import unnamed.TaggedItemAdapter;
import unnamed.TaggedListAdapter;

//自定义WheelView
public class CustomWheelView extends WheelView {
    public CustomWheelView(Context context) {
        super(context);
    }

    public CustomWheelView(Context context, c config) {
        super(context, config);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Refreshes the items from index - position to index + position.
     *
     * @param offset   subtracted from an item index to get its child view
     * @param index    the selected item
     * @param position how many items around the selected one are refreshed
     */
    @Override
    public void a(int offset, int index, int position) {
        // Example: index 5 and position 2 refresh items 3 to 7, which with offset 3 are children 0
        // to 4.
        int start = index - position;
        int end = index + position;
        for (int i = start; i <= end; i++) {
            View view = getChildAt(i - offset);
            // Items outside the currently attached children give null and are skipped.
            if (view == null)
                continue;
            List<TextView> texts = null;
            if (b instanceof TaggedItemAdapter || b instanceof TaggedListAdapter) {
                // findViewWithTag returns null when no child carries the tag.
                TextView textView = view.findViewWithTag(Integer.valueOf(101));
                a(i, index, view, textView);
            } else {
                texts = getTextViews(view);
                boolean visible = index == i ? true : false;
                // Other adapters get no restyling in this branch.
                if (!(getAdapter() instanceof SchedulePagerAdapter)) {
                    continue;
                }
                SchedulePagerAdapter adapter = (SchedulePagerAdapter) getAdapter();
                adapter.setLabelsVisible(visible, view);
                for (TextView textView : texts) {
                    a(i, index, view, textView);
                }
            }
        }
    }

    /**
     * Collects the view itself if it is a TextView, otherwise only its direct TextView children.
     * Nested views are not searched, and any other view gives an empty list.
     */
    public static List<TextView> getTextViews(View parent) {
        List<TextView> allTextViews = new ArrayList<>();

        if (parent instanceof TextView) {
            allTextViews.add((TextView) parent);
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View child = ((ViewGroup) parent).getChildAt(i);
                if (child instanceof TextView) {
                    allTextViews.add((TextView) child);
                }
            }
        }
        return allTextViews;
    }
}
