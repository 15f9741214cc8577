/*
 * Takes taskId from the route, asks a TrainingTaskViewModel scoped to this activity to load it,
 * and renders each detail the live data emits. The title is updated on every emission. The step
 * pager is built once, on the first detail that has steps, with one ArticleTrainingStepFragment
 * per step index and the step titles as page titles.
 */
package com.vallenix.android.module.prime_article.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.prime_article.R;
import com.vallenix.android.router.annotation.PathVariable;

import java.util.List;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.TrainingTaskViewModel;

/**
 * One article training task (route /shenlun/articleTraining/task/{taskId}): its title and a page
 * per step, each an ArticleTrainingStepFragment sharing this screen's TrainingTaskViewModel.
 */
public class ArticleTrainingHomeActivity extends BaseActivity {

    /**
     * The route's task id; onCreate passes it to the view model to load.
     */
    @PathVariable
    long taskId;

    private WrapContentHeightViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.prime_article_home_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = findViewById(R.id.step_pager);
        // Scoped to this activity, so every step fragment in the pager can get this same instance.
        TrainingTaskViewModel viewModel = ViewModelProviders.of(this).get(TrainingTaskViewModel.class);
        viewModel.getDetailLiveData().observe(this, this::showTask);
        // The observer is registered before the load starts, so the result of this load reaches
        // showTask.
        viewModel.loadTrainingTask(taskId);
    }

    private void showTask(TrainingTaskDetail detail) {
        // The title is set on every emission, before the pager check can return.
        if (detail.getTrainingTask() != null) {
            ((TextView) findViewById(R.id.task_title)).setText(detail.getTrainingTask().getTitle());
        }
        // The pages are made once; later emissions (a reload) refresh the steps in place.
        if (pager.getAdapter() != null || detail.getSteps() == null) {
            return;
        }
        List<TrainingStep> steps = detail.getSteps();
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ArticleTrainingStepFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // steps is the list from the first detail with steps; the count and the titles
                // keep using it after later emissions.
                return steps.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return steps.get(position).getTitle();
            }
        });
    }
}
