/*
 * Shows the user's exercise profile: a header summarising exercise history with the
 * unfinished-exercise count, above a list of those unfinished exercises. Every onResume calls
 * refresh, which sends one WebRequest combining ListExerciseApi and GetHistoryApi; each API stores
 * its decoded data locally and supplies that copy as its cached result, and the request callback
 * renders both once the request succeeds. A loading dialog appears only on the first refresh after
 * onCreate. An expired user tapping an exercise gets a warning dialog, whose button click arrives
 * as a DIALOG_BUTTON_CLICKED broadcast that opens the product screen.
 */
package com.vallenix.android.kyzz.activity;

import com.vallenix.android.kyzz.activity.base.BaseCourseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.network.api.WebRequest;
import com.vallenix.android.common.network.api.WebRequestResult;
import com.vallenix.android.common.network.api.callback.WebRequestEmptyCallback;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ui.adapter.FbListAdapter;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.api.GetHistoryApi;
import com.vallenix.android.kyzz.api.ListExerciseApi;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseHistory;
import com.vallenix.android.kyzz.fragment.BaseCategoryListFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.adapter.TodoExerciseItem;
import com.vallenix.android.kyzz.ui.exercise.ExerciseProfileHeader;
import com.vallenix.android.kyzz.util.ActivityUtils;

import java.util.List;

public class ExerciseProfileActivity extends BaseCourseActivity {

    @ViewId(R.id.list_view)
    private ListView todoList;
    /**
     * Set by the APIs' onSuccess handlers and read by render; both stay null until a request
     * succeeds.
     */
    private List<Exercise> todoExercises;
    private InnerAdapter todoAdapter;
    private ExerciseProfileHeader headerView;
    private ExerciseHistory exerciseHistory;

    /**
     * True from onCreate until the first request's onFinish, so only the first refresh shows
     * LoadHistoryDialog and later resumes refresh silently.
     */
    private boolean firstCreate;

    public static class LoadHistoryDialog extends ProgressDialogFragment {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerView = new ExerciseProfileHeader(getActivity());
        // The header occupies list position 0, so the click handler resolves items with
        // getItemAtPosition; a header added this way has null data, which the null check below
        // skips.
        todoList.addHeaderView(headerView);
        todoAdapter = new InnerAdapter(getActivity());
        todoList.setAdapter(todoAdapter);
        todoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getStatistics().logButtonClick("我的练习", "未完成练习");
                if (getUserLogic().isUserExpired()) {
                    mContextDelegate.showDialog(BaseCategoryListFragment.ExerciseExpiredWarningDialog.class);
                } else {
                    Exercise exercise = (Exercise) parent.getItemAtPosition(position);
                    if (exercise != null) {
                        ActivityUtils.toQuestion(getActivity(), getCourseId(), exercise.getId());
                    }
                }
            }
        });

        firstCreate = true;
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Registers this activity for dialog button broadcasts so the expired-warning button can
        // be handled in onBroadcast.
        return super.createBroadcastRegistry().addReceiver("DIALOG_BUTTON_CLICKED",
                this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a click matching this activity and the expired warning dialog opens the product
        // screen; super still receives every broadcast.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent btnClickIntent = new DialogButtonClickIntent(intent);
            if (btnClickIntent.match(this, BaseCategoryListFragment.ExerciseExpiredWarningDialog.class)) {
                ActivityUtils.toProduct(getActivity());
            }
        }
        super.onBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }

    private void refresh() {
        // render runs only after the whole request succeeds, while onFinish clears firstCreate
        // whatever the outcome.
        WebRequest request = new WebRequest(new WebRequestEmptyCallback() {
            @Override
            public void onSuccess(WebRequestResult result) {
                render();
            }

            @Override
            public void onFinish() {
                firstCreate = false;
            }
        }) {
            @Override
            protected Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                // Null on later refreshes, so no loading dialog is shown.
                return firstCreate ? LoadHistoryDialog.class : null;
            }
        };

        // Each API's onSuccess only stores its field; drawing waits for the request callback so
        // both results are in place first.
        request.addApi(new ListExerciseApi(getCourseId(), 0, 5, true) {
            @Override
            protected void onSuccess(List<Exercise> exercises) {
                todoExercises = exercises;
            }

            @Override
            public List<Exercise> getCachedResult() {
                return getQuestionLogic().getTodoExerciseListFromLocal(getCourseId());
            }

            @Override
            protected void afterDecode(List<Exercise> data) {
                getQuestionLogic().saveTodoExerciseList(getCourseId(), data);
            }
        }).addApi(new GetHistoryApi(getCourseId()) {
            @Override
            protected void onSuccess(ExerciseHistory exerciseHistory) {
                ExerciseProfileActivity.this.exerciseHistory = exerciseHistory;
            }

            @Override
            public ExerciseHistory getCachedResult() {
                return getQuestionLogic().getExerciseHistoryFromLocal(getCourseId());
            }

            @Override
            protected void afterDecode(ExerciseHistory data) {
                getQuestionLogic().saveExerciseHistory(getCourseId(), data);
            }
        });

        request.call(getActivity());
    }

    private void render() {
        int todoCount = 0;
        if (todoExercises != null) {
            todoCount = todoExercises == null ? 0 : todoExercises.size();
            todoAdapter.setItems(todoExercises);
            todoAdapter.notifyDataSetChanged();
        }
        if (exerciseHistory != null) {
            headerView.render(exerciseHistory, todoCount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_profile;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyListDividerColor(todoList, R.color.divider);

        // headerView is assigned in onCreate, so it is checked before theming it.
        if (headerView != null) {
            ThemeUtils.applyThemeRecursively(getActivity(), headerView);
        }
    }

    /**
     * isEmpty always returns false, so the ListView never treats the list as empty and the header
     * remains shown when there are no unfinished exercises.
     */
    private static class InnerAdapter extends FbListAdapter<Exercise> {

        public InnerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getReuseId() {
            return R.id.view_todo_exercise_item;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new TodoExerciseItem(context);
        }

        @Override
        protected void bindView(int position, View view) {
            TodoExerciseItem itemView = (TodoExerciseItem) view;
            itemView.render(getItem(position));
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}
