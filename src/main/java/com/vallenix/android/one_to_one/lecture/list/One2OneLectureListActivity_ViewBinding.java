/*
 * Looks up the four views of the list screen in the given root view and stores them in the
 * activity's annotated fields. Each lookup is required and type-checked, so a missing id or a view
 * of another type throws here, with the field name in the message. unbind leaves every field set.
 */
package com.vallenix.android.one_to_one.lecture.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneLectureListActivity_ViewBinding implements Unbinder {
    private One2OneLectureListActivity target;

    public One2OneLectureListActivity_ViewBinding(
            One2OneLectureListActivity target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source,
                R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleBar = Utils.findRequiredViewAsType(source,
                R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.emptyContainer = Utils.findRequiredViewAsType(source,
                R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.buyView = Utils.findRequiredViewAsType(source,
                R.id.buy, "field 'buyView'", TextView.class);
    }

    @Override
    public void unbind() {}
}
