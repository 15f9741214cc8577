/*
 * A TreeViewList that asks for a near-unbounded height when measured, so it can take the height
 * its content needs.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.treeview.TreeViewList;

public class NestedTreeView extends TreeViewList {
    public NestedTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedTreeView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored. MeasureSpec keeps the mode in the top two
        // bits, so the size is shifted right by two to fit the remaining bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
