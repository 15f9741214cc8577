/*
 * Lists the user's lectures for one course in a paged view. onCreate builds the paging view inside
 * the root container and attaches an empty state that reveals a buy prompt leading to the course
 * home. It then binds a paging loader built from tiCourse together with a row adapter. Coming back
 * from an evaluation with RESULT_OK reloads the list.
 */
package com.vallenix.android.one_to_one.lecture.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.EmptyStateController;
import unnamed.EventTracker;
import unnamed.LectureBriefPagingLoader;
import unnamed.One2OneLectureListAdapter;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;

public class One2OneLectureListActivity extends BaseActivity {
    @Override
    public int getLayoutResId() {
        return R.layout.o2o_lecture_list_activity;
    }

    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.empty_container)
    ViewGroup emptyContainer;

    @BindView(R.id.buy)
    TextView buyView;

    @PathVariable
    @RequestParam
    private String tiCourse;
    @RequestParam
    String entrySource;

    /**
     * Created with the activity, but its view exists only after createView runs in onCreate, so
     * refresh and bindData depend on that order.
     */
    private LoadListController<LectureBrief, Integer, androidx.recyclerview.widget.RecyclerView.ViewHolder> pagingView = new LoadListController<>();
    private LectureBriefPagingLoader lectureSource;
    private One2OneLectureListAdapter loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View pagingRootView = pagingView.createView(getLayoutInflater(), rootContainer);
        // Adds 10 dp of top padding, converted to pixels for the device's density.
        pagingRootView.setPadding(0, DensityUtils.dp2px(10), 0, 0);

        rootContainer.addView(pagingRootView);

        // The refresh container, the loading view and the hint view all come from the paging
        // layout; the empty case also shows this activity's own empty container and wires its buy
        // button.
        pagingView.setStateListener(new EmptyStateController(
                pagingRootView.findViewById(R.id.pull_refresh_container),
                pagingRootView.findViewById(R.id.loading),
                pagingRootView.findViewById(com.vallenix.android.paging.R.id.hint)) {
            @Override
            public void showEmptyView(View root) {
                emptyContainer.setVisibility(View.VISIBLE);
                buyView.setOnClickListener(this::onBuyClick);
            }

            private void onBuyClick(View v) {
                openHome();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        lectureSource = new LectureBriefPagingLoader(tiCourse);
        // The adapter gets the loader's setAutoRefresh as a callback, which lets rows switch the
        // loader's auto-refresh on or off.
        loader = new One2OneLectureListAdapter(lectureSource::setAutoRefresh);
        pagingView.bindData(this, lectureSource, loader);

        EventTracker.logEvent(20018004L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2101 is the request code the row uses to open the evaluate screen, and that screen
        // returns RESULT_OK only after a confirmed successful submit.
        if (requestCode == 2101 && resultCode == RESULT_OK) {
            pagingView.refresh();
        }
    }

    private void openHome() {
        // tiCourse fills both the path and a parameter, e.g. "abc" gives
        // "/abc/one2one/lecture/home"; CLEAR_TOP finishes any activities above the home screen if
        // it is already in the task.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/lecture/home", tiCourse))
                .putParam("tiCourse", tiCourse)
                .putParam("entrySource", entrySource)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build();
        Router.getInstance().open(getSelf(), request);
    }
}
