/*
 * Wires KYHomeCardTabView's fields to views found under a source view, and clears them again on
 * unbind. The constructor looks up every field by its resource id and casts where a CheckBox or
 * TextView is needed. The string passed with each lookup names the field in the error ButterKnife
 * raises when the view is missing or has another type.
 */
package com.vallenix.android.module.kaoyan.home.tiku;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.home.R;

import butterknife.internal.Utils;

public class KYHomeCardTabView_ViewBinding implements Unbinder {
    private com.vallenix.android.module.kaoyan.home.tiku.KYHomeCardTabView target;

    public KYHomeCardTabView_ViewBinding(com.vallenix.android.module.kaoyan.home.tiku.KYHomeCardTabView target, View source) {
        this.target = target;

        target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        target.tabCategory = Utils.findRequiredViewAsType(source, R.id.tab_category, "field 'tabCategory'", CheckBox.class);
        target.tabPapers = Utils.findRequiredViewAsType(source, R.id.tab_papers, "field 'tabPapers'", CheckBox.class);
        target.tabKpxx = Utils.findRequiredViewAsType(source, R.id.tab_kpxx, "field 'tabKpxx'", CheckBox.class);
        target.tabInfo = Utils.findRequiredViewAsType(source, R.id.tab_info, "field 'tabInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        com.vallenix.android.module.kaoyan.home.tiku.KYHomeCardTabView target = this.target;
        // The target is held only until the first unbind, so a second call fails loudly instead of
        // nulling a holder that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.tabCategory = null;
        target.tabPapers = null;
        target.tabKpxx = null;
        target.tabInfo = null;
    }
}
