/*
 * Puts NameDesc items in the tag flow, labelling each tag with the item's name; the description is
 * not shown.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.kyzz.data.NameDesc;

/** A flow of named items (e.g. a question's keywords), each shown by its name. */
public class NameDescFlowLayout extends FlowLayout<NameDesc> {

    public NameDescFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NameDescFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameDescFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected TagAdapter createAdapter(NameDesc[] items) {
        // An adapter over the given array that labels each tag with getName, used as is.
        return new TagAdapter(items) {
            @Override
            protected CharSequence getLabel(NameDesc item) {
                return item.getName();
            }
        };
    }
}
