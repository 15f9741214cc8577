/*
 * Shows the stages of one camp. The activity builds a view model from its route parameters, shows
 * a progress dialog and loads the camp home data. On success it stamps the course key and course
 * id onto the result and hands it to a fresh StageListAdapter. On failure it shows a toast and
 * closes. Taps on unlocked stages go to CampRouter, and returning with request code 1999 reloads
 * the list.
 */
package com.vallenix.android.module.kaoyan.training.stagelist;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiResult;
import unnamed.CampHomeViewModel;
import unnamed.CampRouter;

public class KYCampStageListActivity extends BaseActivity {

    @RequestParam
    private int contentId;

    @RequestParam
    private int courseId;

    @PathVariable
    private String tiCourse;

    @PathVariable
    private int productId;

    private CampHomeViewModel viewModel;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tiCourse, productId and contentId must already hold their route values here, because the
        // view model is built from them.
        viewModel = new CampHomeViewModel(tiCourse, productId, contentId);
        // The observer is bound to this activity's lifecycle, so results arrive only while the
        // activity is active.
        viewModel.getStatusLiveData().observe(this, this::handleResult);

        // Only result states 1 and 2 dismiss this dialog; any other state leaves it showing.
        getDialogManager().showProgressDialog(this, getString(R.string.progress_loading));
        viewModel.loadHome(productId, false);
    }

    private void handleResult(ApiResult result) {
        // 1: loaded, 2: failed
        switch (result.getState()) {
            case 1:
                getDialogManager().dismissProgressDialog();

                CampHomeStatus data = result.getData();
                // The course key and course id are copied onto the loaded data because the stage
                // click later passes this same object to CampRouter.
                data.setTiCourse(tiCourse);
                data.setCourseId(courseId);

                showStages(data);
                break;
            case 2:
                getDialogManager().dismissProgressDialog();
                ToastUtils.showShort(R.string.network_error);
                // Any failure closes the screen, including a failed reload after returning from a
                // stage.
                finish();
                break;
        }
    }

    private void showStages(CampHomeStatus homeStatus) {
        // Each successful load installs a new adapter, so a reload replaces the whole list instead
        // of updating it.
        StageListAdapter adapter = new StageListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setData(homeStatus, item -> onStageClick(homeStatus, item));
    }

    private void onStageClick(CampHomeStatus homeStatus, CampStage item) {
        openStage(homeStatus, item);
    }

    private void openStage(CampHomeStatus homeStatus, CampStage item) {
        // STATUS_NOT_OPEN stages do nothing when tapped. The adapter also dims them to 0.3 alpha.
        if (item.getStatus() == CampStage.STATUS_NOT_OPEN) {
            // 未解锁
            return;
        }
        CampRouter.openCampStage(this, homeStatus, item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload after returning does not show the progress dialog again, but a result still
        // dismisses it.
        if (requestCode == 1999) {
            viewModel.loadHome(productId, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kycamp_stage_list_activity;
    }
}
