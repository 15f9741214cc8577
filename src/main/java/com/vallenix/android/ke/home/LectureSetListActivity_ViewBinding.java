/*
 * ButterKnife binding that looks up the required title bar by id for LectureSetListActivity and
 * clears that field on unbind. A second unbind throws because target is already null.
 */
package com.vallenix.android.ke.home;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureSetListActivity_ViewBinding implements Unbinder {
    private LectureSetListActivity target;

    public LectureSetListActivity_ViewBinding(LectureSetListActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        LectureSetListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
    }
}
