/*
 * Shows a paged list of brief exercise reports fetched through ShenlunBriefReportsApi, with an
 * empty state when nothing comes back. onContentReady creates the adapter, wires row taps and
 * starts loadPage. loadPage appends each page to the adapter and advances the shared cursor until
 * the server's cursor turns negative. Subclasses change the adapter, the category id sent with
 * requests, the routes opened on tap and the empty text. cursor and loadedCount are shared by
 * chained requests.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.exercise.history.api.ShenlunBriefReportsApi;
import com.vallenix.android.module.shenlun.exercise.history.data.ShenlunBriefReport;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EventTracker;
import unnamed.ExerciseTypeUtils;
import unnamed.HeaderFooterAdapter;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;

public class ShenlunPaperHistoryFragment extends FbFragment {
    @BindView(R.id.list_wrapper)
    ViewGroup listWrapper;
    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.list_view)
    ListViewWithLoadMore listView;

    /**
     * Set by createAdapter in onContentReady, and null before then.
     */
    protected ItemAdapter adapter;
    /**
     * Counts items received since the last refreshList; it is compared against 15 to decide
     * whether to request another page before showing the list.
     */
    private int loadedCount = 0;
    /**
     * Start position for the next request, replaced with the cursor from each response; a negative
     * value ends paging.
     */
    private int cursor = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, from the layout chosen by getLayoutResId.
        View root = inflater.inflate(getLayoutResId(), null);
        ButterKnife.bind(root);
        return root;
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // createAdapter must run before setAdapter so an overriding subclass supplies its own
        // adapter.
        createAdapter();
        listView.setAdapter(adapter);
        listView.resetLoadMore();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final ShenlunBriefReport report = adapter.getItem(position);
            // Submitted reports open the report and log which kind was viewed; unsubmitted ones
            // reopen the exercise.
            if (report.isSubmitted()) {
                openReport(report);
                logReportEvent(report);
            } else {
                openExercise(report);
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
        loadPage();
    }

    protected void openExercise(ShenlunBriefReport item) {
        Router.getInstance().open(this.getActivity(), new RouteRequest.Builder()
                .setUrl("/shenlun/exercise")
                .putParam("exerciseId", item.getExerciseId())
                .build());
    }

    protected void openReport(ShenlunBriefReport item) {
        Router.getInstance().open(this.getActivity(), new RouteRequest.Builder()
                .setUrl("/shenlun/report")
                .putParam("exerciseId", item.getExerciseId())
                .build());
    }

    private void logReportEvent(ShenlunBriefReport item) {
        // The report type is tested in the order isMiniJam, isSuite, isSingle, isFragment. The
        // first match supplies the type label, and an unmatched type is logged as unknown.
        EventTracker.logEvent(10020515L, "类型", ExerciseTypeUtils.isMiniJam(item.getReportType()) ? "小模考" :
                ExerciseTypeUtils.isSuite(item.getReportType()) ? "套题" :
                        ExerciseTypeUtils.isSingle(item.getReportType()) ? "单题" :
                                ExerciseTypeUtils.isFragment(item.getReportType()) ? "片段" : "unknown", "路径", "练习历史");
    }

    private void refreshList() {
        // Resets the count so the next load chain starts again from zero toward the 15-item
        // threshold.
        loadedCount = 0;
        // With no items at all, headers and footers are removed and the empty container replaces
        // the list.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            adapter.clearHeaders();
            adapter.clearFooters();
            showEmpty();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // Keeps requesting pages until at least 15 items arrived or the cursor reports the end.
    private void loadPage() {
        // Marks the list as loading before the request; the data handler clears this with
        // setLoading(false).
        listView.setLoadingState(true);
        // Arguments are status 2, the current cursor, a fixed count of 15 and getPageSize() as the
        // category id. The request runs on the IO scheduler and the callbacks run on the main
        // thread.
        ShenlunBriefReportsApi.create()
                .getBriefReport(2, cursor, 15, getPageSize())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<TiRsp<ShenlunBriefReportsApi.ApiResult>>(this) {
                    @Override
                    public void onData(TiRsp<ShenlunBriefReportsApi.ApiResult> tirsp) {
                        listView.setLoading(false);
                        // A response with no data, or with a null list, appends nothing and leaves
                        // cursor unchanged, but still installs the load-more listener.
                        if (null != tirsp.getData()) {
                            ShenlunBriefReportsApi.ApiResult result = tirsp.getData();
                            final List<ShenlunBriefReport> exercises = result.getDatas();
                            if (null != exercises) {
                                loadedCount += exercises.size();
                                appendItems(exercises);
                                cursor = result.getCursor();
                                // A negative cursor ends paging: the list is refreshed, load-more
                                // is reset, and the early return skips installing the load-more
                                // listener in this call.
                                if (cursor < 0) {
                                    refreshList();
                                    listView.resetLoadMore();
                                    return;
                                } else {
                                    // Take a first response of 10 items with cursor 10.
                                    // loadedCount is 10, below 15, so loadPage runs again from
                                    // cursor 10. If that returns 8 items, loadedCount reaches 18
                                    // and refreshList shows the list and resets the count.
                                    if (loadedCount >= 15) {
                                        refreshList();
                                    } else {
                                        loadPage();
                                    }
                                }
                            }
                        }
                        // Installed after each non-final page, so reaching the end of the list
                        // requests the next page from the stored cursor.
                        listView.setOnLoadMoreListener(() -> loadPage());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // On an API error the items already loaded are shown, or the empty state
                        // appears if there are none.
                        refreshList();
                    }
                });
    }

    /**
     * Hides the whole list wrapper and shows the empty container, with text from getEmptyText so
     * subclasses can change it.
     */
    protected void showEmpty() {
        listWrapper.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.setText(getEmptyText());
    }

    protected String getEmptyText() {
        return getString(R.string.exercise_history_empty_paper);
    }


    private void appendItems(List<ShenlunBriefReport> exercises) {
        // The first page becomes the adapter's list, and later pages are added after it.
        if (adapter.getItems() == null) {
            adapter.setItems(exercises);
        } else {
            adapter.addItems(exercises);
        }
        adapter.notifyDataSetChanged();
    }

    protected int getLayoutResId() {
        return R.layout.shenlun_exercise_history_paper_fragment;
    }

    /**
     * Hook for subclasses, called each time onContentReady runs.
     */
    protected void createAdapter() {
        adapter = new ItemAdapter(getActivity());
    }

    // Sent as the categoryId query parameter of the request.
    protected int getPageSize() {
        return 1;
    }

    /**
     * Row adapter that builds a fresh ShenlunPaperHistoryItemView for each row, ignoring
     * convertView, and binds the report at that position into it.
     */
    public static class ItemAdapter extends HeaderFooterAdapter<ShenlunBriefReport> {
        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.shenlun_exercise_history_paper_item_view;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ShenlunPaperHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ((ShenlunPaperHistoryItemView) itemView).bind(getItem(position));
        }

    }
}
