/*
 * Looks up the activity's title bar and recycler view by id in the source view and assigns them;
 * Utils.findRequiredViewAsType fails when a view is missing or of the wrong type. unbind only
 * drops the stored target.
 */
package com.vallenix.android.one_to_one.lecture.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneLectureDetailActivity_ViewBinding implements Unbinder {

    private One2OneLectureDetailActivity target;

    public One2OneLectureDetailActivity_ViewBinding(One2OneLectureDetailActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    public void unbind() {

        target = null;
    }

}
