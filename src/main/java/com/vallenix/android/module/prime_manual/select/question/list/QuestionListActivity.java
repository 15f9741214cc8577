/*
 * Shows a paged list of questions in one category, titled with the category name. onCreate builds
 * a QuestionDataSource from the course and category. It passes the source's auto-refresh setter as
 * the adapter config, and gives the adapter the course, lecture and the category's ptype. A
 * LoadListController then ties source and adapter to the content view.
 */
package com.vallenix.android.module.prime_manual.select.question.list;

import android.os.Bundle;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.LoadListController;
import unnamed.PagingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import unnamed.QuestionDataSource;
import unnamed.QuestionListAdapter;

public class QuestionListActivity extends BaseActivity {

    @PathVariable
    String tiCourse;

    @PathVariable
    long lectureId;

    @RequestParam
    ShenlunCategory shenlunCategory;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private LoadListController<ShenlunQuestion, Integer, RecyclerView.ViewHolder> adapter = new LoadListController<>();

    @Override
    public int getLayoutResId() {
        return R.layout.prime_manual_question_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shenlunCategory is dereferenced here, so the route must always supply it.
        titleBar.setTitle(shenlunCategory.getName());

        QuestionDataSource dataSource = new QuestionDataSource(tiCourse, shenlunCategory);
        PagingAdapter.AdapterConfig config = dataSource::setAutoRefresh;
        // The category's ptype is passed down separately from the category object used by the data
        // source.
        QuestionListAdapter listAdapter = new QuestionListAdapter(config, tiCourse, lectureId, shenlunCategory.getPtype());
        adapter.initViews(findViewById(android.R.id.content));
        adapter.bindData(this, dataSource, listAdapter);
    }
}
