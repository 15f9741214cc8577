/*
 * Shows the user's mock exam history. Reports come from a local cache that is resynced against
 * server version numbers, merged with reports still waiting for grading, sorted newest first and
 * shown in a list. onContentReady sets up the adapter and click handling and then calls
 * loadReports. loadReports does the blocking work inside a supplier and returns a code (1 data, 0
 * empty, -1 error), which the observer handles on the main thread. A score of -1 marks an ungraded
 * report: its row shows an unfinished label and ignores taps.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.shenlun.jam.data.JamBriefReport;
import com.vallenix.android.essay.feature.jam.data.JamBriefReports;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.data.BriefReport;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ClassRegistry;
import unnamed.CollectionUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.ApiHelper;
import unnamed.JamBriefReportCache;
import unnamed.JamBriefReportsRequest;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RunningStatusCache;
import unnamed.StatLogger;
import unnamed.Supplier;
import unnamed.BlackToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EssayJamHistoryFragment extends FbFragment {
    private ViewGroup listWrapper;
    private ListViewWithLoadMore listView;
    private HistoryAdapter adapter;
    /**
     * Starts as an empty list but is replaced by the cache's list in syncReports. refreshList
     * reads whatever list is stored here at that point.
     */
    private List<JamBriefReport> reports = new ArrayList<>();
    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;
    @BindView(R.id.empty_view)
    TextView emptyView;
    /**
     * Set from the running status cache on each load; null means no version is known, and the
     * history is then treated as empty.
     */
    private GlobalVersion globalVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        View root = inflater.inflate(R.layout.essay_jam_history_fragment, null);
        listWrapper = (ViewGroup) root.findViewById(R.id.list_wrapper);
        listView = (ListViewWithLoadMore) root.findViewById(R.id.list_view);
        return root;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        adapter = new HistoryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.resetLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JamBriefReport report = adapter.getItem(position);
                // A score of -1 marks a report still waiting for grading, so tapping it only
                // records the click.
                if (report.getScore() == -1) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Graded reports open the report screen, keyed by the report id.
                Router.getInstance()
                        .open(getActivity(), new RouteRequest.RouteRequestBuilder()
                                .setUrl("/shenlun/report/mkds")
                                .putParam("exerciseId", report.getId())
                                .build());
                StatLogger.logEvent(10020515L, "类型", "模考", "路径", "练习历史");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        loadReports();
    }

    private void loadReports() {
        // fromSupplier wraps the supplier in an observable; observeOn moves only the delivery of
        // its result to the main thread.
        ApiHelper.fromSupplier(new Supplier<Integer>() {
            @Override
            public Integer get() throws Exception {
                return loadInBackground();
            }

            public Integer loadInBackground() throws Exception {
                try {
                    globalVersion = RunningStatusCache.getInstance().getGlobalVersion("shenlun");
                    // With no global version there is nothing to compare the cache against, so the
                    // result is empty rather than failed.
                    if (globalVersion == null) {
                        return 0;
                    }
                    syncReports();
                    // Code 1 means at least one report and 0 means none; the 0 case is later shown
                    // as the empty state.
                    boolean hasData = reports != null && reports.size() > 0;
                    return hasData ? 1 : 0;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // 加载错误，网络错误、系统错误
                return -1;
            }

            private void syncReports() throws ApiException, RequestAbortedException {
                JamBriefReportCache briefReportCache = JamBriefReportCache.getInstance();
                // A different label version clears the cache first, so the user version check
                // below runs against the cleared cache.
                if (globalVersion.labelVersion != briefReportCache.getLabelVersion()) {
                    briefReportCache.clearCache();
                }

                // When the server's user version differs from the cached one, a request built from
                // the cached user version fetches reports. The result is saved with its own user
                // version and the current label version. Equal versions skip the network call.
                if (globalVersion.getUserVersion(false) != briefReportCache.getUserVersion()) {
                    JamBriefReportsRequest request = new JamBriefReportsRequest(briefReportCache.getUserVersion());
                    JamBriefReports newShenlunReports = request.execute((ClassRegistry) null);
                    briefReportCache.saveBriefReports(newShenlunReports.getJamBriefReports(),
                            newShenlunReports.getUserVersion(), globalVersion.labelVersion);
                }
                reports = briefReportCache.getBriefReports();

                // Waiting reports are fetched on every load, blocking until the single response
                // arrives, and each one is merged into the list by id.
                Api.WaitingReportV2 unfinished = Api.create("shenlun").waitingReportsV2().blockingSingle();
                if (!CollectionUtils.isEmpty(unfinished.waitingReportList)) {
                    for (BriefReport newReport : unfinished.waitingReportList) {
                        boolean exist = false;
                        for (JamBriefReport report : reports) {
                            // An existing entry with the same id keeps its cached data. It is
                            // marked ungraded with score -1 only when the waiting status is not
                            // 1022.
                            if (report.getId() == newReport.getId()) {
                                exist = true;
                                if (newReport.status != 1022) {
                                    report.setScore(-1);
                                }
                                break;
                            }
                        }

                        // A waiting report missing from the cache is converted and appended using
                        // the same rule. For example, one with status 1022 is added with its own
                        // score unchanged.
                        if (!exist) {
                            if (newReport.status != 1022) {
                                newReport.setScore(-1);
                            }
                            reports.add(new JamBriefReport(newReport));
                        }
                    }
                }
                // Sorting runs after the merge, so appended waiting reports are also placed by
                // their start time.
                sortReports(reports);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Integer>(this) {
                    @Override
                    public void onData(Integer code) {
                        // Any code other than 0 or 1, including -1, shows the failure toast and
                        // leaves the list as it was.
                        switch (code) {
                            case 0:
                                showEmpty();
                                break;
                            case 1:
                                refreshList();
                                break;
                            default:
                                showLoadFailed();
                                break;
                        }
                    }
                });
    }

    private void sortReports(List<JamBriefReport> data) {
        // Orders by start time, descending: a report starting at 2000 comes before one starting at
        // 1000. Equal times compare as 0, and because Collections.sort is stable, such reports
        // keep their existing order.
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareReports((JamBriefReport) lhs, (JamBriefReport) rhs);
            }

            public int compareReports(JamBriefReport report1, JamBriefReport report2) {
                int ret;
                if (report1.getStartTime() < report2.getStartTime()) {
                    ret = 1;
                } else if (report1.getStartTime() > report2.getStartTime()) {
                    ret = -1;
                } else {
                    ret = 0;
                }
                return ret;
            }
        });
    }

    private void showLoadFailed() {
        BlackToastUtils.showToast(getString(R.string.tip_load_failed_network_error));
    }

    private void showEmpty() {
        listWrapper.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.setText("你还没有申论模考哦~");
    }

    private void refreshList() {
        // An empty list also falls back to the empty state, clearing the header and footer views
        // first.
        if (reports.size() == 0) {
            adapter.clearHeaders();
            adapter.clearFooters();
            showEmpty();
            return;
        }
        // Passes the whole report list to the adapter and notifies it to redraw.
        adapter.addItems(reports);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter for the history rows. createItemView builds a fresh EssayJamHistoryItemView without
     * using convertView, and bindItemView hands that row its report.
     */
    public class HistoryAdapter extends HeaderFooterAdapter<JamBriefReport> {
        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.essay_history_jam_item_view;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new EssayJamHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            JamBriefReport report = getItem(position);
            EssayJamHistoryItemView historyItemView = (EssayJamHistoryItemView) itemView;
            historyItemView.bindReport(report);
        }
    }

    /**
     * A progress dialog whose message is the shared loading string.
     */
    public static class LoadingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.loading);
        }
    }
}
