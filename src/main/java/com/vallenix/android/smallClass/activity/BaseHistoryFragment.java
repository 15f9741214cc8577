/*
 * Shows a paged list of exercises that loads 20 rows at a time on a background task and opens the
 * matching exercise, report or result screen when a row is tapped. Subclasses supply
 * fetchExercises, which fills a list and returns the next cursor; loadExercises runs it and
 * onResult merges the rows into the adapter on the UI thread. Refresh and load-more both go
 * through loadExercises, sharing the cursor field that loadPage overwrites. After rows are shown,
 * onContentLoaded fires after a 100 ms delay so subclasses can read the first row's measured
 * height from the adapter.
 */
package com.vallenix.android.smallClass.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.smallClass.ExerciseItemView;
import com.vallenix.android.smallClass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CourseManager;
import unnamed.SmallClassExerciseNavigator;
import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;

public abstract class BaseHistoryFragment extends BaseListFragment {

    protected ExerciseAdapter adapter;

    /**
     * Only the newest load may deliver results: each new load cancels this task first, and a
     * cancelled AsyncTask does not run onPostExecute.
     */
    private AsyncTask<Void, Integer, Integer> loadTask;

    /**
     * Start offset for the next load-more, replaced with the cursor each successful fetch returns
     * and reset to 0 on refresh.
     */
    private int cursor = 0;

    @Override
    public void setupViews() {
        super.setupViews();
        listView.setDivider(getResources().getDrawable(R.color.divider_gray));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Exercise exercise = (Exercise) (parent.getItemAtPosition(position));
                // Chooses the code passed to the navigator: no sheet gives 6, sheet type 2 gives
                // 13, type 1 gives 14, type 23 gives 18, and any other type keeps 6.
                int tiCourse = 6;
                if (exercise.getSheet() == null) {
                    tiCourse = 6;
                } else if (exercise.getSheet().getType() == 2) {
                    tiCourse = 13;
                } else if (exercise.getSheet().getType() == 1) {
                    tiCourse = 14;
                } else if (exercise.getSheet().getType() == 23) {
                    tiCourse = 18;
                }
                int currentCourseId = CourseManager.getInstance().getCurrentCourseId();
                String kePrefix = CourseManager.getInstance().getPrefixById(currentCourseId);
                // Submitted exercises open a finished view, and unsubmitted ones reopen the
                // exercise itself; a submitted sheet of type 25 goes to the result screen instead
                // of the report and does not use tiCourse.
                if (exercise.isSubmitted()) {
                    if (exercise.getSheet() != null && exercise.getSheet().getType() == 25) {
                        SmallClassExerciseNavigator.openExerciseResult(getActivity(), kePrefix, currentCourseId, exercise.getId());
                    } else {
                        SmallClassExerciseNavigator.openReport(getFbActivity(), kePrefix, currentCourseId, exercise.getId(), tiCourse);
                    }
                } else {
                    SmallClassExerciseNavigator.openExercise((Context) getFbActivity(), kePrefix, currentCourseId, exercise.getId(), tiCourse);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        adapter = new ExerciseAdapter(getContext());
        // Starts with an empty list so getCount() is 0 before the first load, which onResult
        // relies on to pick the empty view.
        adapter.setItems(new ArrayList<Exercise>());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadExercises(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void startLoadMore() {
        super.startLoadMore();
        loadExercises(cursor);
    }

    @Override
    public void startRefresh() {
        super.startRefresh();
        cursor = 0;
        loadExercises(cursor);
    }

    private void loadExercises(final int start) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Integer, Integer>() {
            // Filled by fetchExercises on the background thread and read only in onResult after it
            // finishes.
            List<Exercise> exercises = new ArrayList<>();

            @Override
            protected Integer doInBackground(Void... params) {
                return loadPage(params);
            }

            @Override
            protected void onPostExecute(Integer newCursor) {
                onResult(newCursor);
            }

            protected Integer loadPage(Void... unused) {
                try {
                    cursor = fetchExercises(start, 20, exercises);
                    return cursor;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // -99 is the failure marker that onResult checks.
                return -99;
            }

            protected void onResult(Integer newCursor) {
                // On failure with rows already shown, a toast is shown and the flow continues with
                // an empty page: size 0 < 20 calls resetList(), nothing is cleared or added, and
                // the list stays visible.
                if (-99 == newCursor) {
                    // 列表为空时
                    if (adapter.getCount() == 0) {
                        showEmptyView("网络错误");
                        return;
                    }
                    // 已有数据时
                    else {
                        UiHelper.toast("网络错误");
                    }
                }
                // A full page of 20 calls finishLoading(true); any shorter page goes to
                // resetList() instead.
                if (exercises.size() < 20) {
                    resetList();
                } else {
                    finishLoading(true);
                }
                // On a successful refresh the old rows are cleared first, so the new first page
                // replaces them instead of being appended.
                if (start == 0 && -99 != newCursor) {
                    adapter.clearItems();
                }
                adapter.addItems(exercises);
                if (adapter.getCount() == 0) {
                    showEmptyView(getEmptyHint());
                } else {
                    showListView();
                    adapter.notifyDataSetChanged();

                    // 延迟一段时间后视为列表渲染完毕
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onContentLoaded();
                        }
                    }, 100);

                }
            }
        };
        loadTask.execute();
    }

    private void showEmptyView(String tip) {
        UiHelper.showEmptyView(pullRefreshWrapper, tip);
    }

    private void showListView() {
        UiHelper.hideEmptyView(pullRefreshWrapper);
    }

    /**
     * Runs off the UI thread; must append the fetched rows to exercises and return the next
     * cursor, or throw on failure so loadPage returns -99.
     */
    protected abstract int fetchExercises(int start, int limit, List<Exercise> exercises)
            throws ApiException, RequestAbortedException;

    protected String getEmptyHint() {
        return "还没有开始练习";
    }

    public class ExerciseAdapter extends HeaderFooterAdapter<Exercise> {

        /**
         * Height in pixels of the row at position 0, stays 0 until that row has been laid out.
         */
        private int measuredHeight = 0;

        public ExerciseAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Rows are built in code, not inflated, which is why getItemLayoutId returns 0.
            return new ExerciseItemView(BaseHistoryFragment.this.getContext());
        }

        @Override
        public void bindItemView(final int position, View itemView) {
            ExerciseItemView view = (ExerciseItemView) itemView;
            view.bindExercise(getItem(position));

            // 测量列表中第一项的高度
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (position == 0) {
                        measuredHeight = bottom - top;
                    }
                }
            });
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        public int getMeasuredHeight() {
            return measuredHeight;
        }
    }

    /**
     * Hook called after rows have been shown; does nothing by default.
     */
    protected void onContentLoaded() {
    }
}
