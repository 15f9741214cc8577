/*
 * Shows one page-loaded list of repliers in the same layout as the hot list. The list controller
 * creates the view. After the activity is created, the controller is bound to this fragment, a
 * ReplierPageLoader built with -1, and a NewReplierListAdapter. Pull-to-refresh is then disabled.
 */
package com.vallenix.android.moment.question.replier.all;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.user.data.UserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.LoadListController;
import unnamed.NewReplierListAdapter;
import unnamed.ReplierPageLoader;

public class NewReplierListFragment extends FbFragment {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    private LoadListController<UserInfo, Double, androidx.recyclerview.widget.RecyclerView.ViewHolder> listHelper = new LoadListController<>();


    private NewReplierListAdapter adapter;
    /**
     * Built with -1, whereas HotReplierListFragment builds the same loader type with 0.
     */
    private ReplierPageLoader listLoader = new ReplierPageLoader(-1);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container, R.layout.moment_question_replier_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing the loader's setAutoRefresh lets the adapter toggle auto refresh on this
        // fragment's own loader.
        adapter = new NewReplierListAdapter(listLoader::setAutoRefresh);
        listHelper.bindData(this, listLoader, adapter);
        // Runs after bindData, so the container is present, but pulling down still cannot start a
        // refresh.
        ptrFrameLayout.setEnabled(false);
    }


}
