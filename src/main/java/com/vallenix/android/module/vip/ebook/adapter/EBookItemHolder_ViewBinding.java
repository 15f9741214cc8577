/*
 * Finds the six views of an e-book row by id, assigns them to the holder's fields, and clears them
 * again on unbind. Each lookup is required and typed to TextView or ImageView. A layout missing
 * one of these ids, or holding another view type there, fails when the binding is built rather
 * than later.
 */
package com.vallenix.android.module.vip.ebook.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class EBookItemHolder_ViewBinding implements Unbinder {
    private EBookItemHolder target;

    public EBookItemHolder_ViewBinding(EBookItemHolder target, View source) {
        this.target = target;

        target.ebookDescription = Utils.findRequiredViewAsType(source, R.id.ebookDescription, "field 'ebookDescription'", TextView.class);
        target.memberExpires = Utils.findRequiredViewAsType(source, R.id.memberExpires, "field 'memberExpires'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
        target.ebookCoverImg = Utils.findRequiredViewAsType(source, R.id.ebookCoverImg, "field 'ebookCoverImg'", ImageView.class);
        target.categoryImg = Utils.findRequiredViewAsType(source, R.id.categoryImg, "field 'categoryImg'", ImageView.class);
        target.purchased = Utils.findRequiredViewAsType(source, R.id.purchased, "field 'purchased'", TextView.class);
    }

    @Override
    public void unbind() {
        EBookItemHolder target = this.target;
        // unbind may run only once per binding. A second call throws because the target was
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer references the holder; the local
        // copy is used to null the fields.
        this.target = null;

        target.ebookDescription = null;
        target.memberExpires = null;
        target.viewCount = null;
        target.ebookCoverImg = null;
        target.categoryImg = null;
        target.purchased = null;
    }
}
