/*
 * ButterKnife binding for GufenEnrollActivity. The constructor finds three required views by id in
 * source and assigns them to the activity's fields; Utils.findRequiredViewAsType throws if a view
 * is missing or has another type. unbind clears those fields and drops the target.
 */
package com.vallenix.android.gufen.enroll;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.gufen.R;

public class GufenEnrollActivity_ViewBinding implements Unbinder {
    private GufenEnrollActivity target;

    public GufenEnrollActivity_ViewBinding(GufenEnrollActivity target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.forecast_list, "field 'listView'", ListViewWithLoadMore.class);
    }

    @Override
    public void unbind() {
        GufenEnrollActivity target = this.target;
        // Clearing target makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.titleBar = null;
        target.listView = null;
    }
}
