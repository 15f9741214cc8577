/*
 * Lists IdName tags labelled by name through an adapter whose items report themselves enabled only
 * when clickable is true. The flag is set only at construction, and the adapter reads it each time
 * an item is checked.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.ui.FlowLayout;

/**
 * Tags of a solution (keypoints, sources) by name. Taps reach the delegate only when the layout
 * was made clickable.
 */
public class TagFlowLayout extends FlowLayout<IdName> {

    /**
     * Defaults to true, so a layout built through the AttributeSet constructor, as from XML,
     * always has enabled tags.
     */
    private boolean clickable = true;

    public TagFlowLayout(Context context, boolean clickable) {
        super(context);
        this.clickable = clickable;
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TagAdapter createAdapter(IdName[] items) {
        return new TagAdapter(items) {
            @Override
            protected boolean isItemEnabled(int position) {
                return clickable;
            }

            @Override
            protected CharSequence getLabel(IdName item) {
                return item.getName();
            }
        };
    }
}
