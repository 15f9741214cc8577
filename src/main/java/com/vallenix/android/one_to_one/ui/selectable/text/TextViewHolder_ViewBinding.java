/*
 * Injects TextViewHolder.titleView from the view with id title when it is constructed, and
 * findRequiredViewAsType fails if that view is missing or is not a TextView. unbind sets the field
 * back to null.
 */
package com.vallenix.android.one_to_one.ui.selectable.text;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class TextViewHolder_ViewBinding implements Unbinder {
    private TextViewHolder target;

    public TextViewHolder_ViewBinding(TextViewHolder target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        TextViewHolder target = this.target;

        target.titleView = null;
    }
}
