/*
 * Shows the user's past score-estimate reports for one course as a list. onCreate resolves the
 * course, builds the list and adapter, then loads the data through one chain. The chain fetches
 * the global data version, then the waiting reports, flags each of those as waiting, and passes
 * them with the version to GufenReportRepository. Its result reaches the main thread, where it
 * fills the adapter or shows an empty message. A failure shows a toast and closes the screen.
 * Tapping a row opens that report by its id.
 */
package com.vallenix.android.gufen.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gufen.GufenApi;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils3;
import unnamed.UiHelper;
import unnamed.CourseManager;
import unnamed.GufenReportRepository;
import unnamed.GufenRouter;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import unnamed.BlackToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class GufenHistoryActivity extends BaseActivity {

    /**
     * Filled from the route path. It may be empty, in which case onCreate replaces it with the
     * current course prefix.
     */
    @PathVariable
    String tiCourse;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.list_view)
    ListView listView;
    /**
     * Created in initListView. It is shared by the click listener, which reads rows, and by
     * showReports, which replaces its items.
     */
    private GufenHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The course must be settled before the next two calls, because both the API clients and
        // the report route are built from it.
        if (CollectionUtils3.isEmpty(tiCourse)) {
            tiCourse = CourseManager.getInstance().getCurrentPrefix();
        }
        // The adapter must exist before loadHistory starts, since showReports writes into it.
        initListView();
        loadHistory();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forecast_history;
    }

    private void initListView() {
        adapter = new GufenHistoryAdapter(getSelf());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position is looked up in the adapter, and the report's id chooses
                // which report page opens.
                BriefReport briefReport = adapter.getItem(position);
                GufenRouter.openReport(getSelf(), tiCourse, briefReport.getId());
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    private void loadHistory() {
        // The progress dialog stays up until onData or handleError dismisses it.
        getDialogManager().showProgress(getSelf(), "");
        // The steps run in order: global data version, then waiting reports, then marking and
        // repository load. The list emitted last is what gets shown.
        Api.create(tiCourse)
                .globalDataVersion()
                .flatMap(this::loadWaitingReports)
                .flatMap(this::markReportsWaiting)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<List<BriefReport>>(this) {
                    @Override
                    public void onData(List<BriefReport> reports) {
                        getDialogManager().dismissProgress();
                        showReports(reports);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                        BlackToastUtils.showToast(getString(R.string.load_data_fail));
                        // On any failure the screen closes instead of staying open with an empty
                        // list.
                        finish();
                    }
                });
    }

    /**
     * Written by loadWaitingReports and read by markReportsWaiting in the same chain. It is only
     * set once the first step has emitted.
     */
    private GlobalVersion globalVersion;

    /**
     * Keeps the version for the next step, then requests the course's waiting reports.
     */
    private ObservableSource<List<BriefReport>> loadWaitingReports(GlobalVersion globalVersion) throws Exception {
        this.globalVersion = globalVersion;
        return GufenApi.create(tiCourse).waitingReports();
    }

    /**
     * Every report from the waiting endpoint gets hasWaiting set to true, which later makes its
     * row show the waiting label. The repository then loads the list to display from the course,
     * the stored version and these reports.
     */
    private ObservableSource<List<BriefReport>> markReportsWaiting(List<BriefReport> waitingReports) throws Exception {
        for (BriefReport waitingReport : waitingReports) {
            waitingReport.setHasWaiting(true);
        }
        GufenReportRepository reportRepository = new GufenReportRepository();
        return reportRepository.loadReports(tiCourse, globalVersion, waitingReports);
    }

    private void showReports(List<BriefReport> reports) {
        // A null or empty list hides the list view and puts an empty message into mainContainer.
        // Otherwise the adapter's items are replaced and the list is redrawn.
        if (CollectionUtils3.isEmpty(reports)) {
            showEmptyState();
        } else {
            adapter.setItems(reports);
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        UiHelper.showEmptyView(mainContainer, getString(R.string.forecast_history_empty));
    }


    /**
     * Builds each row as a GufenHistoryItemView and binds the report at that index into it.
     */
    public static class GufenHistoryAdapter extends HeaderFooterAdapter<BriefReport> {
        public GufenHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.view_item_forecast_history;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View upView, ViewGroup parent) {
            // Returns a new row view, which inflates its own layout in init.
            return new GufenHistoryItemView(context);
        }

        @Override
        public void bindItemView(int index, View itemView) {
            GufenHistoryItemView historyItemView = (GufenHistoryItemView) itemView;
            // The cast holds because createItemView only ever returns GufenHistoryItemView.
            historyItemView.bindReport(getItem(index));
        }

    }
}
