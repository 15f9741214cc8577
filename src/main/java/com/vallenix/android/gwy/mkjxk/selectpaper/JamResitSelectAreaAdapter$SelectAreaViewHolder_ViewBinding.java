/*
 * Binds a grid cell's title text and its clickable container from the item view, and clears both
 * on unbind. The title must be a TextView, while the container is taken as a plain View.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.Utils;

public class JamResitSelectAreaAdapter$SelectAreaViewHolder_ViewBinding implements Unbinder {
    private JamResitSelectAreaAdapter.SelectAreaViewHolder target;

    public JamResitSelectAreaAdapter$SelectAreaViewHolder_ViewBinding(JamResitSelectAreaAdapter.SelectAreaViewHolder target,
            View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.titleContainer = Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
    }

    @Override
    public void unbind() {
        JamResitSelectAreaAdapter.SelectAreaViewHolder target = this.target;
        // A repeat unbind throws because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.titleContainer = null;
    }
}
