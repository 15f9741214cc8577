/*
 * Recommended-apps screen: a back bar title and a list.
 */
package com.vallenix.android.kyzz.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.ui.bar.BackBar;

/** The recommended apps; the list shows its empty text while there are none. */
public class AppListActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.list_view)
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.kyzz_app_list_title);
        // The text_empty view is shown instead of the list whenever the list's adapter is null or
        // has no items. That covers this screen, since no adapter is set here.
        listView.setEmptyView(findViewById(R.id.text_empty));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kyzz_activity_app_list;
    }
}
