/*
 * Connects EssayMiniJamInfoActivity's annotated view fields to the views in its layout. The
 * constructor looks up each view by id in source and stores it in the matching field, and unbind
 * clears all of them again.
 */
package com.vallenix.android.essay.feature.miniJam;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayMiniJamInfoActivity_ViewBinding implements Unbinder {
    private EssayMiniJamInfoActivity target;

    public EssayMiniJamInfoActivity_ViewBinding(EssayMiniJamInfoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing from source or the view is not of the
        // given type; the string names the field in that error.
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", RelativeLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.timeTipView = Utils.findRequiredViewAsType(source, R.id.time_tip, "field 'timeTipView'", TextView.class);
        target.descTitleView = Utils.findRequiredViewAsType(source, R.id.mini_jam_desc_title_view, "field 'descTitleView'", TextView.class);
        target.descContentView = Utils.findRequiredViewAsType(source, R.id.mini_jam_desc_content_view, "field 'descContentView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayMiniJamInfoActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;
        target.scrollView = null;
        target.timeTipView = null;
        target.descTitleView = null;
        target.descContentView = null;
    }
}
