/*
 * Sets TitleBar's view fields from the children found by id under a source view, and clears them
 * again on unbind. The fields are package-private, so this class, in the same package, assigns
 * them directly.
 */
package com.vallenix.android.app.ui.titlebar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;

import butterknife.internal.Utils;

public class TitleBar_ViewBinding implements Unbinder {
    private TitleBar target;

    public TitleBar_ViewBinding(TitleBar target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing, or for the
        // typed lookups when the view has the wrong class. A layout that lacks a child stops the
        // binding.
        target.backBtn = Utils.findRequiredView(source, R.id.title_bar_back_btn, "field 'backBtn'");
        target.backImageView = Utils.findRequiredViewAsType(source, R.id.title_bar_back_img, "field 'backImageView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleView'", TextView.class);
        target.subTitleView = Utils.findRequiredViewAsType(source, R.id.title_bar_sub_title, "field 'subTitleView'", TextView.class);
        target.rightTextView = Utils.findRequiredViewAsType(source, R.id.title_bar_right_text, "field 'rightTextView'", TextView.class);
        target.leftTextView = Utils.findRequiredViewAsType(source, R.id.title_bar_left_text, "field 'leftTextView'", TextView.class);
        target.rightImgageView = Utils.findRequiredViewAsType(source, R.id.title_bar_right_img, "field 'rightImgageView'", ImageView.class);
        target.dividerView = Utils.findRequiredView(source, R.id.title_bar_divider, "field 'dividerView'");
    }

    @Override
    public void unbind() {
        TitleBar target = this.target;
        // A second unbind throws here. Setting target to null first is what lets this check detect
        // a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.backImageView = null;
        target.titleView = null;
        target.subTitleView = null;
        target.rightTextView = null;
        target.leftTextView = null;
        target.rightImgageView = null;
        target.dividerView = null;
    }
}
