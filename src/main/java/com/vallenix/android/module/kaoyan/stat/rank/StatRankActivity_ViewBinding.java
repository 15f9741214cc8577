/*
 * Connects StatRankActivity's three bound fields to views found by id in the given source, failing
 * on a missing or wrongly typed view. unbind clears those fields and nulls the target, so a second
 * unbind throws.
 */
package com.vallenix.android.module.kaoyan.stat.rank;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.stat.R;

import butterknife.internal.Utils;

public class StatRankActivity_ViewBinding implements Unbinder {
    private StatRankActivity target;

    public StatRankActivity_ViewBinding(StatRankActivity target, View source) {
        this.target = target;

        // The description strings name the field in the error raised when a view is absent or of
        // the wrong type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    }

    @Override
    public void unbind() {
        StatRankActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.titleBar = null;
            target.scrollView = null;
            target.topBar = null;
        }
    }
}
