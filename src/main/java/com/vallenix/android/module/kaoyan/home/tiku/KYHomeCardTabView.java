/*
 * Holds the views of one tab bar: a content container, three checkable tabs and an info label,
 * filled in by the ButterKnife binding class KYHomeCardTabView_ViewBinding.
 */
package com.vallenix.android.module.kaoyan.home.tiku;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import com.vallenix.android.module.kaoyan.home.R;

public class KYHomeCardTabView {

    @BindView(R.id.content_layout)
    View contentLayout;
    @BindView(R.id.tab_category)
    CheckBox tabCategory;
    @BindView(R.id.tab_papers)
    CheckBox tabPapers;
    @BindView(R.id.tab_kpxx)
    CheckBox tabKpxx;
    @BindView(R.id.tab_info)
    TextView tabInfo;
}
