/*
 * Shows one page-loaded list of repliers inside a pull-refresh container. The view comes from the
 * list controller. Once the activity exists, the controller is bound to this fragment, a
 * ReplierPageLoader built with 0, and a ReplierListAdapter. Pull-to-refresh is then turned off.
 */
package com.vallenix.android.moment.question.replier.all;

import androidx.recyclerview.widget.RecyclerView;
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
import unnamed.ReplierListAdapter;
import unnamed.ReplierPageLoader;

public class HotReplierListFragment extends FbFragment {


    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    private LoadListController<UserInfo, Double, RecyclerView.ViewHolder> listHelper = new LoadListController<>();


    private ReplierListAdapter adapter;
    /**
     * Built with 0, whereas NewReplierListFragment builds the same loader type with -1.
     */
    private ReplierPageLoader listLoader = new ReplierPageLoader(0);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container, R.layout.moment_question_replier_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter receives the loader's setAutoRefresh as a callback, so the adapter can
        // switch auto refresh on that same loader.
        adapter = new ReplierListAdapter(listLoader::setAutoRefresh);
        listHelper.bindData(this, listLoader, adapter);
        // Disabled after bindData so pulling down never triggers a refresh on this list.
        ptrFrameLayout.setEnabled(false);
    }

}
