/*
 * Screen that lists a course's mock-exam enrollments and lets the user enroll or start an exam. On
 * every resume it fetches the enrollment list, then chains a status request for all enroll ids,
 * and keeps both results. It builds the list from items in selected statuses, copies each item's
 * deltaTime from the matching running status, and adds a header plus an optional description
 * footer. The submit button either enrolls directly, opens position selection or opens the
 * exercise, depending on the item's status and mode. A successful enroll reloads everything, and a
 * failed load shows a toast and closes the screen.
 */
package com.vallenix.android.gufen.enroll;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.gufen.GufenApi;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.GufenRouter;
import unnamed.HeaderFooterAdapter;
import unnamed.IoScheduler;
import unnamed.JamPositionRouter;
import unnamed.MainScheduler;
import io.reactivex.ObservableSource;
import unnamed.StringUtils;
import unnamed.UiHelper;

public class GufenEnrollActivity extends BaseActivity {

    /**
     * Filled from the route path; onCreate falls back to the current course prefix when it arrives
     * empty.
     */
    @PathVariable
    String tiCourse;

    @BindView(R.id.main_container)
    ViewGroup mainContainer;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.forecast_list)
    ListViewWithLoadMore listView;

    /**
     * Set inside fetchStatusInfo while the chained request is being built, so it is already
     * present when onData calls showEnrollList.
     */
    private JamEnrollInfo enrollInfo;
    private GufenEnrollActivity.EnrollItemAdapter adapter;
    private RunningStatus runningStatus;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forecast_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CollectionUtils2.isEmpty(tiCourse)) {
            tiCourse = CourseManager.getInstance().getCurrentPrefix();
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes statuses after the user comes back from position
        // selection or the exercise.
        loadStatus();
    }

    private void initViews() {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                GufenRouter.openHistory(getSelf(), tiCourse);
            }
        });

        adapter = new GufenEnrollActivity.EnrollItemAdapter(getSelf());
        listView.setAdapter(adapter);
        listView.resetLoadMore();
        listView.setDivider(null);
    }

    private void loadStatus() {
        Api api = Api.create(tiCourse);
        // Two requests in sequence: enrollInfo first, then the status query for its joined ids,
        // for example ids 5 and 8 become "5,8". The network work runs on the io scheduler and the
        // callbacks run on the main thread.
        GufenApi.create(tiCourse).enrollInfo()
                .flatMap(enrollInfo -> fetchStatusInfo(api, enrollInfo))
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<RunningStatus>() {

                    @Override
                    public void onData(RunningStatus data) {
                        runningStatus = data;
                        showEnrollList();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // A failure in either request shows a toast and closes the screen.
                        UiHelper.showToast(getString(R.string.load_data_fail));
                        finish();
                    }
                });
    }

    /**
     * Stores the enroll info as a side effect before returning the status request, because the
     * later steps of the chain only receive the RunningStatus.
     */
    private ObservableSource fetchStatusInfo(Api api, JamEnrollInfo info) throws Exception {
        enrollInfo = info;
        return api.mkdsStatusInfo(TextUtils.join(",", enrollInfo.getEnrollIds()));
    }

    private void showEnrollList() {
        // An empty state is shown when either result or either of their lists is missing or empty.
        if (enrollInfo == null || enrollInfo.getEnrollList() == null || enrollInfo.getEnrollList().size() == 0
                || runningStatus == null || runningStatus.getForecastRunning() == null || runningStatus.getForecastRunning().size() == 0) {
            showEmptyState();
            return;
        }
        List<JamEnrollItem> list = new ArrayList<>();
        for (JamEnrollItem enrollItem : enrollInfo.getEnrollList()) {
            int status = enrollItem.getStatus();
            // Keeps only these five statuses. In the click handler, 10 is the status where submit
            // enrolls, and 13 and 20 are where it opens the exercise.
            if (status == 10
                    || status == 11
                    || status == 12
                    || status == 13
                    || status == 20) {
                list.add(enrollItem);
            }
        }
        if (list.size() == 0) {
            showEmptyState();
            return;
        }
        for (JamEnrollItem enrollItem : list) {
            // Each item is checked against every running status by jam id. When several match, the
            // last one's deltaTime wins, and an item with no match keeps its earlier value.
            for (JamStatusInfo statusInfo : runningStatus.getForecastRunning()) {
                if (enrollItem.getJamId() == statusInfo.getId()) {
                    enrollItem.setDeltaTime(statusInfo.getDeltaTime());
                }
            }
        }
        adapter.setItems(list);
        String forecastDesc = enrollInfo.getJamDesc();
        if (!StringUtils.isEmpty(forecastDesc)) {
            ViewGroup descContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.mkds_enroll_desc, null);
            TextView forecastDescTv = descContainer.findViewById(R.id.mkds_desc);
            forecastDescTv.setText(forecastDesc);
            // Clearing first stops repeated loads, one per resume, from stacking footers.
            adapter.clearFooters();
            adapter.addFooterView(descContainer);
        }
        View headerView = this.getLayoutInflater().inflate(R.layout.list_mkds_list_header, null);
        // The header is cleared and added again on each load for the same reason.
        adapter.clearHeaders();
        adapter.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyState() {
        // Hides the list and places the empty message in mainContainer.
        listView.setVisibility(View.GONE);
        UiHelper.showEmptyView(mainContainer, getString(R.string.forecast_empty));
    }

    private void enroll2(final int jamId, final JamEnrollItem enrollItem) {
        // The progress dialog is dismissed in both callbacks; on success, loadStatus refetches so
        // the item shows its new status.
        getDialogManager().showProgress(this, "");
        Api.create(tiCourse).enroll(jamId).subscribe(new ApiObserverNew<Response<Void>>(this) {

            @Override
            public void onData(Response<Void> data) {
                getDialogManager().dismissProgress();
                loadStatus();
            }

            @Override
            public void handleError(Throwable e) {
                getDialogManager().dismissProgress();
                // HTTP 403 and 404 get their own toasts and return early, skipping
                // super.handleError. Any other code, or a non-HTTP error, shows the generic
                // failure toast and then goes to the base handler.
                if (e instanceof HttpException) {
                    boolean dealed = false;
                    int code = ((HttpException) e).code();
                    switch (code) {
                        case 403:
                            // 超过报名时间
                            Toast.makeText(getSelf(), R.string.mkds_enroll_fail_expired, Toast.LENGTH_SHORT).show();
                            dealed = true;
                            break;
                        case 404:
                            // jamId not exists
                            Toast.makeText(getSelf(), R.string.mkds_enroll_fail_not_exists, Toast.LENGTH_SHORT).show();
                            dealed = true;
                            break;
                    }
                    if (dealed) {
                        return;
                    }
                }
                Toast.makeText(getSelf(), R.string.mkds_enroll_fail, Toast.LENGTH_SHORT).show();
                super.handleError(e);
            }
        });
    }

    /**
     * An inner, non-static class, so the click handler can reach enroll2, tiCourse and getSelf of
     * the enclosing activity.
     */
    public class EnrollItemAdapter extends HeaderFooterAdapter<JamEnrollItem> {

        public EnrollItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.mkds_enroll_item;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View newView, ViewGroup parent) {
            return new GufenListItemView(getSelf());
        }

        @Override
        public void bindItemView(final int position, final View itemView) {
            final GufenListItemView ForecastListItemView = (GufenListItemView) itemView;
            JamEnrollItem enrollItem = getItem(position);
            ForecastListItemView.render(enrollItem);
            TextView btnPosition = ForecastListItemView.getBtnPosition();
            View btnSubmit = ForecastListItemView.getBtnSubmit();
            // The position button is display-only here; only the submit button reacts to taps.
            btnPosition.setClickable(false);
            btnSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is fetched again at click time from the captured position.
                    JamEnrollItem enrollItem = getItem(position);
                    int status = enrollItem.getStatus();
                    // For status 10, enroll modes 0 and 1 enroll at once, while modes 2 and 3 open
                    // position selection with the jam's id, subject, status and mode. Any other
                    // mode does nothing.
                    if (status == 10) {
                        int jamMode = enrollItem.getEnrollMode();
                        switch (jamMode) {
                            case 0:
                            case 1:
                                enroll2(enrollItem.getJamId(), enrollItem);
                                break;
                            case 2:
                            case 3:
                                getItem(position).getJamEnrollPosition();
                                JamPositionRouter.openPositionSelect(getSelf(), tiCourse, enrollItem.getJamId(),
                                        enrollItem.getSubject(), enrollItem.getStatus(), enrollItem.getEnrollMode(), 2,
                                        100);
                                break;
                        }
                    } else if (status == 13
                            || status == 20) {
                        GufenRouter.openExercise(getSelf(), tiCourse, enrollItem.getJamId());
                    }
                    // The click is recorded for analytics whichever branch ran.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
