/*
 * Binds contentView and expandView of an AbstractExpandableTextView to the views with ids
 * content_view and expand_view under the source. Both views must exist and the content view must
 * be a TextView, or the constructor fails. unbind nulls both fields and throws if it is called
 * again after clearing.
 */
package com.vallenix.android.moment.ui.expandable;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class AbstractExpandableTextView_ViewBinding implements Unbinder {
    private AbstractExpandableTextView target;

    public AbstractExpandableTextView_ViewBinding(AbstractExpandableTextView target, View source) {
        this.target = target;

        target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
        target.expandView = Utils.findRequiredView(source, R.id.expand_view, "field 'expandView'");
    }

    @Override
    public void unbind() {
        AbstractExpandableTextView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentView = null;
        target.expandView = null;
    }
}
