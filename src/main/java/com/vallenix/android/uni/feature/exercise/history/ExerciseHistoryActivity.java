/*
 * Fetches the first page of the course's exercises from the tiku host on an IO thread and fills a
 * plain list on the main thread, one row per exercise showing its id. The exercises list and the
 * adapter are kept index for index, so the position of a tapped row picks the exercise whose route
 * is opened. Pending requests are dropped in onDestroy.
 */
package com.vallenix.android.uni.feature.exercise.history;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.TiRsp;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.Router;

/**
 * The user's exercises in a course, newest first ("/{tiCourse}/exercise/history"); an exercise
 * opens again in the question screen.
 */
public class ExerciseHistoryActivity extends BaseActivity {

    /** The course's exercises, a page at a time. */
    interface ListExerciseApi {
        @GET("/android/{course}/exercises")
        Observable<TiRsp<List<BriefExerciseInfo>>> listExercises(@Path("course") String course,
                                                               @Query("page") int page,
                                                               @Query("pageSize") int pageSize);
    }

    /**
     * Only page 0 is requested, so the list holds at most one page of this size and no later pages
     * are loaded.
     */
    private static final int PAGE_SIZE = 15;

    @PathVariable
    protected String tiCourse;

    /**
     * Parallel to the adapter's rows: index i here is row i there, and the click handler relies on
     * that match.
     */
    private final List<BriefExerciseInfo> exercises = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_exercise_history_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Opens the exercise of the tapped row; for example, course "c1" and exercise 42 give
        // "/c1/exercise/42".
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this, String.format("/%s/exercise/%s", tiCourse,
                        exercises.get(position).getExerciseId())));

        disposables.add(ApiServiceFactory.getInstance().createService(ApiHosts.getTikuHost() + "/", ListExerciseApi.class)
                .listExercises(tiCourse, 0, PAGE_SIZE)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(rsp -> {
                    // Both are cleared before refilling, so a repeated delivery cannot leave stale
                    // rows or break the index match.
                    exercises.clear();
                    adapter.clear();
                    // A null data answer leaves the list empty instead of failing.
                    if (rsp.getData() != null) {
                        for (BriefExerciseInfo exercise : rsp.getData()) {
                            exercises.add(exercise);
                            adapter.add(getString(R.string.router_exercise_history_item, exercise.getExerciseId()));
                        }
                    }
                }, error -> {
                    // On failure the list stays as it was, and the user sees only a toast.
                    error.printStackTrace();
                    Toast.makeText(this, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a late answer from touching the destroyed activity's views.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
