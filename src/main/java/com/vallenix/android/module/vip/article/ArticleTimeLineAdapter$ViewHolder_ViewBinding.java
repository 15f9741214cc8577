/*
 * Connects the time-line row holder to its divider, title and selection-marker views by id, and
 * clears those fields again on unbind.
 */
package com.vallenix.android.module.vip.article;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class ArticleTimeLineAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArticleTimeLineAdapter.ViewHolder target;

    /**
     * A missing id makes the required-view helpers throw, and the title lookup also checks that
     * the view is a TextView.
     */
    public ArticleTimeLineAdapter$ViewHolder_ViewBinding(ArticleTimeLineAdapter.ViewHolder target, View source) {
        this.target = target;

        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.isSelect = Utils.findRequiredView(source, R.id.is_select, "field 'isSelect'");
    }

    @Override
    public void unbind() {
        ArticleTimeLineAdapter.ViewHolder target = this.target;
        // Calling unbind a second time fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.divider = null;
        target.title = null;
        target.isSelect = null;
    }
}
