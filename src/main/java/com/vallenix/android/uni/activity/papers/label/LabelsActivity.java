/*
 * Shows one label's child labels. It checks the routed label, sets the title from it, and puts a
 * LabelsFragment into the paging container with the course, filter and children as arguments. A
 * missing label, or one with no children, only shows a toast and stops setup, leaving the title
 * and list unset.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import java.util.ArrayList;

import unnamed.CollectionUtils;

public class LabelsActivity extends BaseActivity {

    @PathVariable
    String tiCourse;
    @RequestParam
    String filter;
    @RequestParam
    Label label;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.papers_paging_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (label == null || CollectionUtils.isEmpty(label.getChildrenLabels())) {
            showIllegalCallToast();
            return;
        }

        titleBar.setTitle(label.getName());

        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            LabelsFragment labelsFragment = new LabelsFragment();
            Bundle bundle = new Bundle();
            // These keys must match the ones LabelsFragment reads in onActivityCreated.
            bundle.putString("ti_course", tiCourse);
            bundle.putString("filter", filter);
            // The cast needs the children list to be an ArrayList at run time, or it throws
            // ClassCastException.
            bundle.putParcelableArrayList("labels", (ArrayList<Label>) label.getChildrenLabels());
            labelsFragment.setArguments(bundle);

            // Unlike commit, this does not throw if state was already saved, but the transaction
            // may then be lost.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.paging_container, labelsFragment)
                    .commitAllowingStateLoss();
        }
    }
}
