/*
 * Assigns MyQuotaQAItemView's number and content text views from a source view by id, and unbind
 * clears them.
 */
package com.vallenix.android.one_to_one.quota;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class MyQuotaQAItemView_ViewBinding implements Unbinder {
    private MyQuotaQAItemView target;

    public MyQuotaQAItemView_ViewBinding(MyQuotaQAItemView target, View source) {
        this.target = target;

        // Both views are required; a missing id or a wrong view type throws during binding.
        target.sequenceNumView = Utils.findRequiredViewAsType(source, R.id.sequence_num, "field 'sequenceNumView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        MyQuotaQAItemView target = this.target;
        // Unbinding twice throws, because the first call has already dropped target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sequenceNumView = null;
        target.contentView = null;
    }
}
