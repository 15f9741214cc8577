/*
 * Paper result tab of the search screen. onActivityCreated reads course, subject and ptype from
 * the activity's shared ManualFilterViewModel. It builds a SearchPaperDataSource and
 * SearchPaperAdapter from them, binds both through a LoadListController and refreshes right away.
 * It subscribes to the model's keyword for new searches and to the source's total count for the
 * hint header. A keyword change goes to the data source only when it differs from the last one.
 */
package com.vallenix.android.module.prime_manual.select.search.paper;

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
import unnamed.PagingAdapter;
import unnamed.SearchPaperAdapter;
import unnamed.SearchPaperDataSource;
import androidx.lifecycle.ViewModelProviders;

public class SearchPaperListFragment extends SearchBaseFragment {

    @BindView(R.id.list_view)
    RecyclerView listView;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    private LoadListController<SearchPaperItem, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();
    private SearchPaperAdapter presenter;
    private SearchPaperDataSource paperViewModel;
    private String keyword;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller inflates the shared list layout, so the bound list and pull-refresh views
        // come from it.
        return adapter.createView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taken from the activity, so this is the instance the activity filled and updates on
        // search.
        ManualFilterViewModel filterModel = ViewModelProviders.of(getActivity()).get(ManualFilterViewModel.class);
        filterModel.getKeywordLiveData().observe(getViewLifecycleOwner(), this::onKeywordChanged);
        // getKeyword holds the course value the activity stored, so it is used as the course here.
        String tiCourse = filterModel.getKeyword();
        int ptype = filterModel.getPtype();
        paperViewModel = new SearchPaperDataSource(tiCourse, ptype);
        PagingAdapter.AdapterConfig config = paperViewModel::setAutoRefresh;
        String keyword = filterModel.getKeyword();
        long subjectId = filterModel.getSubjectId();
        int ptype1 = filterModel.getPtype();
        presenter = new SearchPaperAdapter(config, keyword, subjectId, ptype1);
        // hintView already exists here because super.onActivityCreated created it above.
        presenter.setHeaderView(hintView);
        // The first load starts right after binding, without waiting for a keyword.
        adapter.bindData(this, paperViewModel, presenter).refresh();

        // Observed with the view lifecycle. The count is cast to int
        // for the hint.
        paperViewModel.getTotalCountLiveData().observe(getViewLifecycleOwner(), count->showResultCount((int) count));
    }

    private void onKeywordChanged(String keyword) {
        setKeyword(keyword, false);
    }

    public void setKeyword(String keyword, boolean forceUpdate) {
        // keyword must be non-null. Example: with no stored keyword, "tax" never equals null, so
        // it is forwarded and stored; a repeat "tax" is skipped unless forceUpdate is true.
        if (!keyword.equals(this.keyword) || forceUpdate) {
            paperViewModel.setKeyword(keyword);
            this.keyword = keyword;
        }
    }
}
