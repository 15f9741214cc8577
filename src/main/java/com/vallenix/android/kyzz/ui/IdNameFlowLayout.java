/*
 * Puts IdName items in the tag flow, labelling each tag with the item's name.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.business.question.data.IdName;

/** A flow of keypoints, laws or tags, each shown by its name. */
public class IdNameFlowLayout extends FlowLayout<IdName> {

    public IdNameFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IdNameFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdNameFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected TagAdapter createAdapter(IdName[] items) {
        // An adapter over the given array whose label for each item is getName, used as is.
        return new TagAdapter(items) {
            @Override
            protected CharSequence getLabel(IdName item) {
                return item.getName();
            }
        };
    }
}
