/*
 * Fetches the exercises for a ke id and task id from the route and lists them in a RecyclerView,
 * or shows a toast and closes the screen if the request fails. Tapping a row opens the exercise in
 * one of two ways. A finished exercise opens its report route, and an unfinished one opens the
 * exercise screen. If a row has no tiku exercise id yet, the sheet's current exercise is fetched
 * first to learn its id and submitted state. Each tap is also sent to click tracking.
 */
package com.vallenix.android.module.shuatiban.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.apis.STBKeApi;
import com.vallenix.android.module.shuatiban.apis.STBTiApi;
import com.vallenix.android.module.shuatiban.common.Exercise;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.CollectionUtils2;
import unnamed.FormatHelper;
import unnamed.ShuatibanNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.OffsetItemDecoration;
import unnamed.ViewBinder;

public class STBExercisesActivity extends BaseActivity {

    /**
     * Both ids are passed unchanged to getExercises in onCreate.
     */
    @PathVariable
    private long keId;
    @PathVariable
    private long taskId;

    /**
     * Set by STBExercisesActivity_ViewBinding from R.id.recycler_view.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // recyclerView is used right after this call, so it must already be bound by then.
        super.onCreate(savedInstanceState);
        recyclerView.addItemDecoration(new OffsetItemDecoration(this));
        loadExercises(keId, taskId);
    }

    private void loadExercises(long keId, long taskId) {
        // On success the list is shown. On an API exception the network-error toast is shown and
        // the activity finishes, so no half-loaded list is left on screen.
        STBKeApi.createApi().getExercises(keId, taskId)
                .subscribe(new RspObserver<List<Exercise>>(this) {
                    @Override
                    public void onRspSuccess(List<Exercise> exercises) {
                        showExercises(exercises);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
    }

    private void showExercises(List<Exercise> exercises) {
        // Hides the loading view, shows the empty view, and shows the placeholder only when the
        // list is null or has no items. For example, 0 exercises leaves the placeholder VISIBLE
        // and 3 exercises sets it to GONE.
        new ViewBinder(findViewById(R.id.placeholder))
                .setVisibility(R.id.loading, View.GONE)
                .setVisibility(R.id.empty, View.VISIBLE)
                .setVisibility(R.id.placeholder, CollectionUtils2.isEmpty(exercises) ? View.VISIBLE : View.GONE);
        // The list may be null here; getItemCount turns that into 0 rows.
        recyclerView.setAdapter(new ExerciseAdapter(exercises));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.stb_exercises_activity;
    }

    /**
     * Holds the list it is given without copying it; every row is bound from it by position.
     */
    static class ExerciseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Exercise> exercises;

        private ExerciseAdapter(List<Exercise> exercises) {
            this.exercises = exercises;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The empty braces create an anonymous subclass because RecyclerView.ViewHolder is
            // abstract. attachToRoot is false because RecyclerView adds the row itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stb_exercise_item, parent, false)){};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Exercise exercise = exercises.get(position);
            // The limit time is read as minutes and turned into milliseconds before formatting.
            // For example, 30 becomes 1,800,000 ms, shown next to the question count.
            new ViewBinder(holder.itemView)
                    .setText(R.id.exercise_history_item_title, exercise.getTitle())
                    .setText(R.id.exercise_history_item_time, String.format(Locale.CHINESE, "共%d道 建议时长：%s",
                            exercise.getQuestionCount(),
                            FormatHelper.formatDuration(TimeUnit.MINUTES.toMillis(exercise.getLimitTime()))))
                    .setOnClickListener(R.id.item, v -> openExercise(exercise, v));
        }

        private void openExercise(Exercise exercise, View v) {
            // Without a tiku exercise id, fetch the sheet's exercise first to learn its id and state.
            if (exercise.getTikuExercise() == null || exercise.getTikuExercise().getTikuExerciseId() == 0) {
                // Only onRspSuccess is overridden, and it uses the fetched exercise's own id and
                // isSubmitted flag instead of the row's answer status.
                STBTiApi.createApi().getExercise(exercise.getTikuPrefix(), exercise.getTikuSheetId(), 116, "ubb")
                        .subscribe(new RspObserver<com.vallenix.android.business.question.data.Exercise>() {
                            @Override
                            public void onRspSuccess(com.vallenix.android.business.question.data.Exercise newest) {
                                openExerciseDetail(
                                        v.getContext(),
                                        exercise.getTikuPrefix(),
                                        newest.getId(),
                                        newest.isSubmitted());
                            }
                        });
            } else {
                // With a known id, the row counts as submitted when its answer status equals 2.
                openExerciseDetail(
                        v.getContext(),
                        exercise.getTikuPrefix(),
                        exercise.getTikuExercise().getTikuExerciseId(),
                        exercise.getAnswerStatus() == 2);
            }

            // Runs straight away on every tap, before any asynchronous fetch above has finished.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // Null-safe, so a missing list shows no rows instead of throwing.
            return CollectionUtils2.isEmpty(exercises) ? 0 : exercises.size();
        }

        /**
         * Submitted exercises open the route "/<prefix>/report" with exerciseId as a parameter, so
         * prefix "abc" gives "/abc/report". Others go through ShuatibanNavigator to the exercise
         * itself.
         */
        private static void openExerciseDetail(Context context, String tikuPrefix, long exerciseId, boolean submitted) {
            if (submitted) {
                RouteRequest request = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/report", tikuPrefix))
                        .putParam("exerciseId", exerciseId)
                        .build();
                Router.getInstance().open(context, request);
            } else {
                ShuatibanNavigator.openTikuExercise(context, tikuPrefix, exerciseId);
            }
        }

    }

}
