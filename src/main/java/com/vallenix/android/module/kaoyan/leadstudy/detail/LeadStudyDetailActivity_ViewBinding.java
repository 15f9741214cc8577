/*
 * Fills LeadStudyDetailActivity's three @BindView fields by looking up top_bar, title_bar and
 * scroll_view under the source view, each as a required view; unbind only drops the target
 * reference.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.leadstudy.R;

import butterknife.internal.Utils;

public class LeadStudyDetailActivity_ViewBinding implements Unbinder {

    private LeadStudyDetailActivity target;

    /**
     * The two typed lookups also check the found view's class before assigning it.
     */
    public LeadStudyDetailActivity_ViewBinding(final LeadStudyDetailActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        this.target = null;
    }

}
