/*
 * Binds the six view fields of ViewExamQuestionsDialog by id and clears them on unbind. Each
 * lookup checks the view's class. After unbind, both the fields and the binder's target are null,
 * so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.module.zixi.gridroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class ViewExamQuestionsDialog_ViewBinding implements Unbinder {
    private ViewExamQuestionsDialog target;

    public ViewExamQuestionsDialog_ViewBinding(ViewExamQuestionsDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the expected class. A
        // layout change that drops one of these ids therefore fails here, when the binder is
        // built, rather than later on first use.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", ImageView.class);
        target.numberRecyclerView = Utils.findRequiredViewAsType(source, R.id.number_list, "field 'numberRecyclerView'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", UbbView.class);
        target.contentViews = Utils.findRequiredViewAsType(source, R.id.date_views, "field 'contentViews'", Group.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewExamQuestionsDialog target = this.target;
        // A target that is already null means the bindings were cleared before, so unbinding again
        // is treated as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.closeBtn = null;
        target.numberRecyclerView = null;
        target.content = null;
        target.contentViews = null;
        target.hint = null;
    }
}
