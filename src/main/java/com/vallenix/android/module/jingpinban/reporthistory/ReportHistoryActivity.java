/*
 * Shows a user's history of daily reports as a paged list. onCreate sets up the title bar and
 * hint, and creates a ReportHistoryViewModel keyed by userLectureId. It then hands that view
 * model, with a ReportHistoryAdapter, to a LoadListController that drives paging. The view model's
 * hasData and error streams are observed to switch between the list, an empty message and an error
 * message.
 */
package com.vallenix.android.module.jingpinban.reporthistory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.vallenix.android.module.jingpinban.utils.BaseActivityResultActivity;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.EventTracker;
import unnamed.LoadListController;
import unnamed.ReportHistoryAdapter;
import unnamed.ReportHistoryViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ReportHistoryActivity extends BaseActivityResultActivity {

    @RequestParam
    private long lectureId;

    @RequestParam
    private long userLectureId;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView recycler;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.hint)
    TextView hint;

    @BindView(R.id.daily_report_history_titlebar)
    TitleBar titleBar;

    ReportHistoryViewModel viewModel;

    private LoadListController<UserDailyReport, Integer, ReportHistoryAdapter.Item> pagingHelper = new LoadListController<>();
    private ReportHistoryAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_daily_report_history_list_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar and hint are used right after super.onCreate, so the views must already be
        // bound by then.
        titleBar.setBackable(true);
        hint.setTextColor(getResources().getColor(R.color.jpb_daily_text_hint));
        viewModel = ViewModelProviders.of(this,
                new ReportHistoryViewModel.Factory(userLectureId)).get(ReportHistoryViewModel.class);
        pagingHelper.initViews(findViewById(R.id.daily_report_list_container));
        // The adapter gets viewModel::loadPage to request pages, so the view model has to exist
        // before this line.
        adapter = new ReportHistoryAdapter(userLectureId, lectureId, viewModel::loadPage);
        pagingHelper.bindData(this, viewModel, adapter);

        // Pull-to-refresh is turned off here, so the list is never refreshed by a pull gesture.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setEnabled(false);

        viewModel.getHasData().observe(this, this::updateEmptyState);
        viewModel.getError().observe(this, this::showError);
        EventTracker.logEvent(60010018L);
    }

    private void updateEmptyState(Boolean hasData) {
        loading.setVisibility(View.GONE);
        // A null value counts as no data. setBounds is needed because setCompoundDrawables draws
        // with the drawable's existing bounds, here 290 by 230 pixels.
        if (hasData == null || !hasData) {
            Drawable emptyDrawable = getResources().getDrawable(R.drawable.list_empty);
            emptyDrawable.setBounds(0, 0, 290, 230);
            hint.setCompoundDrawables(null, emptyDrawable, null, null);
            hint.setText("暂无历史数据");
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * Like updateEmptyState, this hides the loading view, so whichever stream reports first ends
     * the loading state.
     */
    private void showError(Throwable throwable) {
        loading.setVisibility(View.GONE);
        hint.setVisibility(View.VISIBLE);
        ApiObserverNew.handleErrorWithToast(throwable, false);
        hint.setText("" + throwable.getMessage());
    }

}
