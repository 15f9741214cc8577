/*
 * Shows a paged list of the course's exercises, loaded through ListExerciseApi with a local
 * per-page cache, and reloads from page 0 whenever an "update.exercise" broadcast arrives.
 * onActivityCreated builds the adapter and requests page 0. Each successful page either replaces
 * the adapter contents (page 0) or is appended to them, and nextPage holds the page the load-more
 * listener asks for next. The load-more listener is installed in onFinish of a page-0 request.
 * Tapping a row opens the report for a submitted exercise and the question screen otherwise.
 */
package com.vallenix.android.kyzz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import unnamed.OnLoadMoreListener;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.ListExerciseApi;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.fragment.base.BaseCourseFragment;
import com.vallenix.android.kyzz.ui.exercise.ExerciseHistoryItem;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class ExerciseHistoryFragment extends BaseCourseFragment implements BroadcastRegistry.BroadcastListener {

    @ViewId(R.id.list_view)
    private ListViewWithLoadMore listView;

    private ExerciseHistoryAdapter adapter;

    /**
     * Page index the load-more listener requests next. It changes only when a non-empty page
     * arrives, becoming that page plus one: page 0 returning 15 items sets it to 1, while an empty
     * page leaves it as it was.
     */
    private int nextPage = 0;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_history, container, false);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows are Exercise objects supplied by the adapter, so the cast matches what
                // ExerciseHistoryAdapter holds.
                Exercise exercise = (Exercise) adapterView.getItemAtPosition(position);
                if (exercise.isSubmitted()) {
                    ActivityUtils.toReport(getFbActivity(), getCourseId(), exercise.getId());
                } else {
                    ActivityUtils.toQuestion(getFbActivity(), getCourseId(), exercise.getId());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadData, because updateData writes into it when the
        // response comes back.
        adapter = new ExerciseHistoryAdapter(getFbActivity());
        listView.setAdapter(adapter);
        loadData(0);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("update.exercise", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.exercise")) {
            // A refresh starts again at page 0, so updateData clears the old rows instead of
            // appending to them.
            loadData(0);
        } else {
            super.onBroadcast(intent);
        }
    }

    private void updateData(List<Exercise> datas, boolean append) {
        // The response is asynchronous and can arrive after the view is gone; in that case nothing
        // is touched.
        if (getView() == null) {
            return;
        }

        if (!append) {
            adapter.clear();
        }
        adapter.appendItems(datas);
        adapter.notifyDataSetChanged();
        // The message depends on the total after this update, not on the size of this page. A
        // page-0 response with no items shows it, but an empty later page does not while earlier
        // rows remain.
        if (adapter.getCount() == 0) {
            showMessage(getString(R.string.tip_empty_exercise_history));
        }
    }

    private void loadData(final int page) {
        // Puts the list into its loading state; onSuccess or onFailed changes it when the request
        // ends.
        listView.setLoading(true);
        new ListExerciseApi(getCourseId(), page) {
            @Override
            protected void afterDecode(List<Exercise> data) {
                // Stores each decoded page locally under course and page number; getCachedResult
                // reads back the same key.
                getQuestionLogic().saveExerciseHistory(getCourseId(), page, data);
            }
            @Override
            public List<Exercise> getCachedResult() {
                return getQuestionLogic().getExerciseHistoryFromLocal(getCourseId(), page);
            }
            @Override
            protected void onSuccess(List<Exercise> datas) {
                updateData(datas, page > 0);
                // a page shorter than 15 items is the last one
                if (datas.size() == 0) {
                    // Empty page: nothing more to load, and nextPage stays unchanged.
                    listView.hideLoadMore();
                } else if (datas.size() < 15) {
                    // A short page, such as 7 items, is the last one, but nextPage still advances.
                    listView.hideLoadMore();
                    nextPage = page + 1;
                } else {
                    // A full page of 15 or more clears the loading state, so another load-more can
                    // request nextPage.
                    listView.setLoading(false);
                    nextPage = page + 1;
                }
            }
            @Override
            protected void onFailed(ApiException e) {
                L.e(this, e);
                if (getView() == null) return;
                listView.setLoading(false);
                UIUtils.toast(R.string.tip_load_failed_server_error);
            }
            @Override
            protected void onFinish() {
                // Only page-0 requests install the listener, so each refresh installs it again;
                // any error while setting it is logged and ignored.
                if (page == 0) {
                    try {
                        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // nextPage is read when the user reaches the end of the list, not
                                // when the listener is installed.
                                loadData(nextPage);
                            }
                        });
                    } catch (Throwable t) {
                        L.e(this, t);
                    }
                }
            }
        }.call(getFbActivity());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyListDividerColor(listView, R.color.divider);
        getThemePlugin().applyListSelector(this.listView, R.drawable.selector_list_item_bg);
    }

    /**
     * Renders each Exercise into an ExerciseHistoryItem. newView ignores convertView and builds a
     * new item, and bindView fills that item from the Exercise at the position.
     */
    private static class ExerciseHistoryAdapter extends FbListAdapter<Exercise> {
        public ExerciseHistoryAdapter(Context context) {
            super(context);
        }
        @Override
        protected int getReuseId() {
            return R.id.view_exercise_history_item;
        }
        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ExerciseHistoryItem(context);
        }
        @Override
        protected void bindView(int position, View view) {
            ExerciseHistoryItem itemView = (ExerciseHistoryItem) view;
            Exercise exercise = getItem(position);
            itemView.render(exercise);
        }
    }
}
