package com.vallenix.android.module.kaoyan.home.tiku;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

/**
 * These fields must stay non-private because KYHomeCardTabView_ViewBinding assigns them directly.
 */
public class KYHomeCardTabView {

    @BindView
    View contentLayout;
    @BindView
    CheckBox tabCategory;
    @BindView
    CheckBox tabPapers;
    @BindView
    CheckBox tabKpxx;
    @BindView
    TextView tabInfo;
}
