/*
 * Shows a paged list of repliers for one tag that arrives as a route parameter. onCreate checks
 * the tag, titles the screen with the tag's name, and hands the list controller a loader keyed by
 * the tag id together with an adapter. The controller attaches to the content view and loads
 * through that loader. Pull-to-refresh is switched off after binding.
 */
package com.vallenix.android.moment.question.replier.tag;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.question.replier.data.ReplierTag;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.LoadListController;
import unnamed.ReplierListAdapter;
import unnamed.ReplierPageLoader;
import unnamed.UiHelper;

public class TagReplierListActivity extends BaseActivity {

    @RequestParam
    private ReplierTag replierTag;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    private LoadListController<UserInfo, Double, RecyclerView.ViewHolder> replierList = new LoadListController<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a tag nothing can load, so the screen closes; the return stops the lines below
        // from dereferencing null.
        if (replierTag == null) {
            UiHelper.showToast("");
            finish();
            return;
        }
        titleBar.setTitle(replierTag.getName());

        ReplierPageLoader pageLoader = new ReplierPageLoader(replierTag.getId());
        // The adapter is given the loader's setAutoRefresh as a callback, which links the two
        // before binding.
        ReplierListAdapter replierListAdapter = new ReplierListAdapter(pageLoader::setAutoRefresh);
        replierList.initViews(findViewById(android.R.id.content));
        replierList.bindData(this, pageLoader, replierListAdapter);
        // Disabled after bindData, so the container stays inert whatever the controller sets up.
        ptrFrameLayout.setEnabled(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_replier_list_tag_activity;
    }
}
