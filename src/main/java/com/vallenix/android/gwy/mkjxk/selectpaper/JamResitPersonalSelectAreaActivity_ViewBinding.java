/*
 * Binds the activity's grid, action container and title bar from the inflated layout by id, and
 * clears those fields again on unbind. Each lookup is required and typed, so a missing or mistyped
 * view fails at bind time with the field name in the error.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.Utils;

public class JamResitPersonalSelectAreaActivity_ViewBinding implements Unbinder {
    private JamResitPersonalSelectAreaActivity target;

    public JamResitPersonalSelectAreaActivity_ViewBinding(JamResitPersonalSelectAreaActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        JamResitPersonalSelectAreaActivity target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.actionContainer = null;
        target.titleBar = null;
    }
}
