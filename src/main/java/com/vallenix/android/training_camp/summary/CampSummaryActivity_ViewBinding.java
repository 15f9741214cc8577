/*
 * Binds the activity's recycler view and title bar by id from a source view, and clears them on
 * unbind. Each lookup is required, so a missing or wrongly typed view fails in the constructor.
 * unbind may run only once, because a second call finds no target and throws.
 */
package com.vallenix.android.training_camp.summary;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import butterknife.internal.Utils;

public class CampSummaryActivity_ViewBinding implements Unbinder {
    private CampSummaryActivity target;

    @UiThread
    public CampSummaryActivity_ViewBinding(CampSummaryActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        CampSummaryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.titleBar = null;
    }
}
