/*
 * Butter Knife binding for LeadStudyHomeActivity: the constructor finds five views in the source
 * view and stores them in the activity's fields, and unbind clears those same fields.
 */
package com.vallenix.android.module.kaoyan.leadstudy.home;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.leadstudy.R;

import butterknife.internal.Utils;

public class LeadStudyHomeActivity_ViewBinding implements Unbinder {
    private LeadStudyHomeActivity target;

    /**
     * Each lookup throws if the id is missing from source, and the typed lookups also throw if the
     * view is not of the requested class.
     */
    public LeadStudyHomeActivity_ViewBinding(LeadStudyHomeActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header_img, "field 'header'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind call return
        // at once.
        LeadStudyHomeActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.titleBar = null;
        target.topBar = null;
        target.rootView = null;
        target.scrollView = null;
        target.header = null;
    }
}
