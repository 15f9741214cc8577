/*
 * Shows a paged list of papers for one course, lecture and category. onCreate builds a
 * PaperListDataSource from the routed course and category. It passes the source's setAutoRefresh
 * to PaperListAdapter as the paging config. It then lets a LoadListController bind the source and
 * adapter to the content view. The routed fields are read in onCreate, so they need values by
 * then.
 */
package com.vallenix.android.module.prime_manual.select.paper.list;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.LoadListController;
import unnamed.OffsetItemDecoration;
import unnamed.PagingAdapter;
import unnamed.PaperListAdapter;
import unnamed.PaperListDataSource;

public class PaperListActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    @PathVariable
    long lectureId;

    @RequestParam
    ShenlunCategory shenlunCategory;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    private LoadListController<PaperPage.Paper, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.prime_manual_paper_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PaperListDataSource dataSource = new PaperListDataSource(tiCourse, shenlunCategory);
        // The config is just a method reference to the data source, so the adapter can switch the
        // source's auto-refresh without holding the source itself.
        PagingAdapter.AdapterConfig config = dataSource::setAutoRefresh;
        PaperListAdapter paperListAdapter = new PaperListAdapter(config, tiCourse, lectureId);
        // Views are found before bindData, so binding has a list to attach to; the item decoration
        // then adds spacing to each item.
        adapter.initViews(findViewById(android.R.id.content));
        adapter.bindData(this, dataSource, paperListAdapter);
        recyclerView.addItemDecoration(new OffsetItemDecoration(this));
    }
}
