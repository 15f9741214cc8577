/*
 * Copies six views of the statistics fragment's layout into the fragment's fields when
 * constructed, and sets those fields back to null on unbind. The constructor does all the lookups
 * at once, so the fragment's views are usable as soon as the binding exists. Unbind may run only
 * once per binding.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.taskstatistics.StatisticsPagerView;
import com.vallenix.android.ui.tablayout.TabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class JpbTaskStatisticsFragment_ViewBinding implements Unbinder {
    private JpbTaskStatisticsFragment target;

    public JpbTaskStatisticsFragment_ViewBinding(JpbTaskStatisticsFragment target, View source) {
        this.target = target;

        // Each lookup searches the given root by id; the required variant throws if the id is
        // absent, so a layout without any of these six views fails here rather than later. The
        // typed variant also checks that the found view has the given class.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.contentList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'contentList'", RecyclerView.class);
        target.statisticsPagerView = Utils.findRequiredViewAsType(source, R.id.statistics_pager_view, "field 'statisticsPagerView'", StatisticsPagerView.class);
        target.titleTab = Utils.findRequiredViewAsType(source, R.id.title_tab, "field 'titleTab'", TabLayout.class);
        target.backImg = Utils.findRequiredView(source, R.id.back, "field 'backImg'");
    }

    @Override
    public void unbind() {
        JpbTaskStatisticsFragment target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so any later unbind call hits the
        // check above.
        this.target = null;

        target.container = null;
        target.ptrFrameLayout = null;
        target.contentList = null;
        target.statisticsPagerView = null;
        target.titleTab = null;
        target.backImg = null;
    }
}
