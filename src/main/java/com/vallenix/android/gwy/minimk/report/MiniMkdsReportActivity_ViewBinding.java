package com.vallenix.android.gwy.minimk.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.gwy.question.R;

import unnamed.ViewFinder;

public class MiniMkdsReportActivity_ViewBinding implements Unbinder {
    private MiniMkdsReportActivity target;

    public MiniMkdsReportActivity_ViewBinding(MiniMkdsReportActivity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.contentView = ViewFinder.findViewAsType(source, R.id.content_view, "field 'contentView'", LinearLayout.class);
        target.bottomBar = ViewFinder.findViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MiniMkdsReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.contentView = null;
        target.bottomBar = null;
    }
}
