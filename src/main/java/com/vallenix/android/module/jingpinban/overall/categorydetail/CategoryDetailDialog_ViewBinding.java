/*
 * Assigns the dialog's close and categoryChatView fields by id from the inflated root;
 * Butterknife's findRequired helpers throw if a view is absent, and the AsType variant also casts.
 * unbind works once: it clears the fields, and a second call throws IllegalStateException.
 */
package com.vallenix.android.module.jingpinban.overall.categorydetail;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.overall.categorychat.CategoryChatView;

import butterknife.internal.Utils;

public class CategoryDetailDialog_ViewBinding implements Unbinder {
    private CategoryDetailDialog target;

    public CategoryDetailDialog_ViewBinding(CategoryDetailDialog target, View source) {
        this.target = target;

        target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
        target.categoryChatView = Utils.findRequiredViewAsType(source, R.id.category_chat_view, "field 'categoryChatView'", CategoryChatView.class);
    }

    @Override
    public void unbind() {
        CategoryDetailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.categoryChatView = null;
    }
}
