/*
 * Binds the history screen's five views into the activity's package-visible fields and clears them
 * again. The constructor looks up each view by id in the given root and casts it where a type is
 * named. A missing view makes the lookup throw, with the field description in its message. unbind
 * nulls every field and can run once per binding.
 */
package com.vallenix.android.module.coroom.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.coroom.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class StudyHistoryActivity_ViewBinding implements Unbinder {
    private StudyHistoryActivity target;

    public StudyHistoryActivity_ViewBinding(StudyHistoryActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.study_history_titlebar, "field 'titleBar'", TitleBar.class);
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StudyHistoryActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.loading = null;
        target.hint = null;
        target.ptrFrameLayout = null;
        target.recycler = null;
    }
}
