/*
 * Shows question search results in a pull-to-refresh list and applies the keyword held in the
 * activity's shared ManualFilterViewModel. In onActivityCreated it builds a SearchQuestionLoader
 * from the model's keyword, question type and ptype, sends the loader's total count to
 * showResultCount, and creates the adapter with the loader's setAutoRefresh as its first argument.
 * LoadListController then ties loader and adapter to the list and starts one refresh. Later
 * keyword changes from the model go through updateKeyword, which passes them on to the loader.
 */
package com.vallenix.android.module.prime_manual.select.search.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.select.search.base.SearchBaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.LoadListController;
import unnamed.ManualFilterViewModel;
import unnamed.SearchQuestionAdapter;
import unnamed.SearchQuestionLoader;
import androidx.lifecycle.ViewModelProviders;

public class SearchQuestionListFragment extends SearchBaseFragment {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;
    private LoadListController<SearchQuestionItem, Integer, RecyclerView.ViewHolder> listHelper =
        new LoadListController<>();
    private SearchQuestionAdapter listAdapter;
    /**
     * Last keyword passed to the loader; it starts as null, so the first updateKeyword always goes
     * through.
     */
    private String keyword;
    private SearchQuestionLoader searcher;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ManualFilterViewModel viewModel = ViewModelProviders.of(getActivity()).get(ManualFilterViewModel.class);

        // The model comes from the activity, so every caller using this activity gets the same
        // instance and keyword.
        viewModel.getKeywordLiveData().observe(getViewLifecycleOwner(), this::search);

        searcher = new SearchQuestionLoader(
            viewModel.getKeyword(), viewModel.getQuestionType(), viewModel.getPtype());
        searcher.getTotalCount().observe(getViewLifecycleOwner(), this::showResultCount);

        listAdapter = new SearchQuestionAdapter(searcher::setAutoRefresh,
            viewModel.getKeyword(), viewModel.getSubjectId(), viewModel.getQuestionType(), viewModel.getPtype());
        listAdapter.setHeaderView(hintView);

        listHelper.bindData(this, searcher, listAdapter).refresh();
    }

    private void search(String keyword) {
        updateKeyword(keyword, false);
    }

    /**
     * Ignores a keyword equal to the last one applied unless forceSearch is true; "abc" followed
     * by "abc" with false does nothing, while with true it calls setKeyword again. newKeyword must
     * not be null, because equals is called on it. The field is updated only after setKeyword
     * returns, so if setKeyword throws, the old keyword stays recorded.
     */
    public void updateKeyword(String newKeyword, boolean forceSearch) {
        if (newKeyword.equals(keyword) && !forceSearch) {
            return;
        }
        searcher.setKeyword(newKeyword);
        this.keyword = newKeyword;
    }
}
