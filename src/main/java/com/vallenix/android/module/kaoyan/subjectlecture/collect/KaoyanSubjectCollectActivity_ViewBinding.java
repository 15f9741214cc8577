/*
 * ButterKnife binding for KaoyanSubjectCollectActivity. The constructor finds each bound id in the
 * source view and assigns it to the matching field; a missing view, or a view of the wrong type,
 * makes it throw. unbind clears those fields and the stored target, and it may run only once.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.collect;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class KaoyanSubjectCollectActivity_ViewBinding implements Unbinder {
    private KaoyanSubjectCollectActivity target;

    public KaoyanSubjectCollectActivity_ViewBinding(KaoyanSubjectCollectActivity target, View source) {
        this.target = target;

        target.tabContainer = Utils.findRequiredViewAsType(source, R.id.tab_container, "field 'tabContainer'", ViewGroup.class);
        // tabDivider is declared as a plain View, so it needs no type check or cast.
        target.tabDivider = Utils.findRequiredView(source, R.id.tab_divider, "field 'tabDivider'");
        target.subjectCategoryTabs = Utils.findRequiredViewAsType(source, R.id.subject_category_tabs, "field 'subjectCategoryTabs'", TabLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.subjectContainer = Utils.findRequiredViewAsType(source, R.id.subject_container, "field 'subjectContainer'", ViewPager.class);
    }

    @Override
    public void unbind() {
        KaoyanSubjectCollectActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so any later call is
        // caught by the check above.
        this.target = null;

        target.tabContainer = null;
        target.tabDivider = null;
        target.subjectCategoryTabs = null;
        target.contentContainer = null;
        target.subjectContainer = null;
    }
}
