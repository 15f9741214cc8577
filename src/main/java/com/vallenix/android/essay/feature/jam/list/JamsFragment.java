/*
 * Shows the user's enrolled mock exams and opens an exam from a row. createContentView builds the
 * list view through LoadListController, attaches an empty/failed state controller and wires the
 * title bar's right button to the history screen. onActivityCreated then creates the pager
 * presenter and adapter, binds them and starts the first refresh, so the presenter exists only
 * after that step. Returning from the exam screen with request code 1101 triggers an auto refresh,
 * and onDestroy cancels the presenter's countdown.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.essay.feature.jam.data.JamEnrollMeta;
import com.vallenix.android.essay.module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EmptyStateController;
import unnamed.JamEnrollAdapter;
import unnamed.JamEnrollPager;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;

public class JamsFragment extends FbFragment {
    private JamEnrollPager presenter;
    /**
     * Despite its name, this field holds the list controller, not the RecyclerView adapter. It is
     * created with the fragment so createContentView can use it before onActivityCreated binds
     * data to it.
     */
    private LoadListController<JamEnrollMeta, Integer, JamViewHolder> adapter = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View contentView = adapter.createView(inflater, container, R.layout.essay_jam_list_fragment);
        EmptyStateController stateController = createStateView(contentView);
        // The state controller decides which of the list, loading and hint views is visible. Its
        // overrides below fill in the hint for the empty and failed states.
        adapter.setStateListener(stateController);
        TitleBar titleBar = contentView.findViewById(R.id.title_bar);
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                Router.getInstance().open(getActivity(), "/essay/jams/history/list");
            }
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new JamEnrollPager();
        // The config is a method reference to the presenter's setAutoRefresh, so it can only be
        // built after the presenter is created on the line above.
        PagingAdapter.AdapterConfig adapterConfig = presenter::setAutoRefresh;
        // Each row tap goes to openExercise, whose Boolean result serves as the Callback2 return
        // value.
        JamEnrollAdapter enrollAdapter = new JamEnrollAdapter(adapterConfig, meta -> openExercise(meta));
        adapter.bindData(this, presenter, enrollAdapter)
                .refresh();
    }

    /**
     * Opens the exercise screen with the row's jamId and request code 1101, so onActivityResult
     * can recognise the return and refresh the list. It logs the event and always returns true.
     */
    private Boolean openExercise(JamEnrollMeta meta) {
        Router.getInstance()
                .open(this, new RouteRequest.RouteRequestBuilder()
                        .setUrl("/essay/jam/exercise")
                        .putParam("jamId", meta.getJamId())
                        .setRequestCode(1101)
                        .build());
        StatLogger.logEvent(10020300L);
        return true;
    }

    @Override
    public void onDestroy() {
        // presenter is still null if the fragment is destroyed before onActivityCreated ran, so
        // the guard avoids a null dereference.
        if (presenter != null) {
            presenter.cancelCountdown();
        }
        super.onDestroy();
    }

    /**
     * Builds the state controller from the refresh container, loading and hint views. It
     * subclasses the controller to set the hint text and icon and to show or hide the to-exercise
     * button for each state.
     */
    private EmptyStateController createStateView(View contentView) {
        return new EmptyStateController(
                contentView.findViewById(R.id.pull_refresh_container),
                contentView.findViewById(R.id.loading),
                contentView.findViewById(R.id.hint)
        ) {
            @Override
            public void showEmptyView(View emptyView) {
                super.showEmptyView(emptyView);
                setTextWithIcon(emptyView.findViewById(R.id.hint_text),
                        "当前暂时无模考", R.drawable.essay_jam_empty);
                View toExercise = emptyView.findViewById(R.id.to_exercise);
                // The button is optional in the hint layout; when it is absent, only the text and
                // icon are set.
                if (toExercise == null) {
                    return;
                }
                toExercise.setVisibility(View.VISIBLE);
                toExercise.setOnClickListener(this::onToExerciseClick);
            }

            private void onToExerciseClick(View view) {
                // Without an attached activity there is nothing to open from or finish, so only
                // the click is tracked.
                if (JamsFragment.this.getActivity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Opens the paper group screen, then finishes the hosting activity so that this
                // list is not left behind it.
                Router.getInstance().open(JamsFragment.this, "/essay/paper/group");
                JamsFragment.this.getActivity().finish();
                StatLogger.logEvent(10020301L, "路径", "模考大赛");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            @Override
            public void showFailedView(View failedView) {
                super.showFailedView(failedView);
                setTextWithIcon(failedView.findViewById(R.id.hint_text),
                        "加载失败，请点击重试", 0);
                View toExercise = failedView.findViewById(R.id.to_exercise);
                if (toExercise == null) {
                    return;
                }
                // Hidden on failure so that a button made visible by an earlier empty state does
                // not linger over the retry hint.
                toExercise.setVisibility(View.GONE);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 1101 refreshes the list whatever its result code. All other
        // request codes go to the superclass.
        if (requestCode == 1101) {
            if (adapter != null) {
                adapter.autoRefresh(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
