/*
 * Runs the exercise step for the host activity. onActivityCreated connects the back button, the
 * start button and back presses to the host. It also observes the presenter's lesson, which sets
 * the title, and its exercise data, which is kept in a field. startExercise opens the exercise by
 * id, or first creates it from the sheet and stores the new id on that same object. The exercise
 * screen's OK result and outside calls both end in submitExercise.
 */
package com.vallenix.android.module.zixi.room.exercise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiTiApi;
import com.vallenix.android.module.zixi.room.ZixiRoomPresenter;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiLesson;

import java.util.Locale;

import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ZixiRoomHost;

/**
 * The room's exercise step: shows the lesson's exercise and opens it to be done. An exercise the
 * room has only as a sheet is created first (as the Q&A step does); the exercise screen's OK
 * result, or the room's end of exercise time ({@link #submitExercise()}), hands it in to the host.
 */
public class ExerciseFragment extends FbFragment {
    /**
     * Lets onActivityResult tell the exercise screen's result apart from other results.
     */
    private static final int REQUEST_EXERCISE = 2001;

    /**
     * Set in onActivityCreated; until then it is null, which submitExercise checks for.
     */
    private ZixiRoomHost host;
    /**
     * Latest value from the presenter; until it arrives, startExercise does nothing.
     */
    private ZixiLesson.Exercise exercise;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zixi_room_exercise_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails if the activity does not implement ZixiRoomHost.
        host = (ZixiRoomHost) getActivity();
        ZixiRoomPresenter presenter = host.getPresenter();
        View root = getView();
        root.findViewById(R.id.back).setOnClickListener(v -> host.onExerciseBack());
        root.findViewById(R.id.start_exercise).setOnClickListener(v -> startExercise());
        // A back press is consumed (true) and handled the same way as the back button.
        setActivityListener(() -> {
            host.onExerciseBack();
            return true;
        });
        // Observed with the view's lifecycle, so updates stop once the view is destroyed.
        presenter.lessonData.observe(getViewLifecycleOwner(), lesson ->
                ((TextView) root.findViewById(R.id.title)).setText(lesson.getStudyRoom().getShortTitle()));
        presenter.exerciseData.observe(getViewLifecycleOwner(), data -> exercise = data);
    }

    private void startExercise() {
        if (exercise == null) {
            return;
        }
        // An id above zero means the exercise already exists and opens directly; zero or less
        // means only the sheet is known.
        if (exercise.tikuExerciseId > 0) {
            openExercise(exercise.tikuExerciseId);
            return;
        }
        // The request runs on the IO scheduler and its reply is handled on the main thread.
        ZixiTiApi.create()
                .getExercise(exercise.tikuPrefix, exercise.tiSheetId, 115, "ubb")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Exercise>>() {
                    @Override
                    public void onData(BaseRsp<Exercise> rsp) {
                        // A missing body or a non-positive id counts as failure: a toast asks the
                        // user to re-enter the room and nothing opens.
                        if (rsp.getData() == null || rsp.getData().getId() <= 0) {
                            ToastUtils.showShort("练习创建失败，请尝试重新进入自习室");
                            return;
                        }
                        // Storing the id on the shared exercise object lets a later start, or
                        // submitExercise, reuse it without another request.
                        exercise.tikuExerciseId = rsp.getData().getId();
                        openExercise(exercise.tikuExerciseId);
                    }
                });
    }

    private void openExercise(long exerciseId) {
        // Example: prefix "abc" and id 42 give "/abc/exercise/42".
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINESE, "/%s/exercise/%d", exercise.tikuPrefix, exerciseId))
                .setRequestCode(REQUEST_EXERCISE)
                .build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result submits; any other result does nothing here.
        if (requestCode == REQUEST_EXERCISE && resultCode == Activity.RESULT_OK) {
            submitExercise();
        }
    }

    /**
     * Hands the exercise in to the host: with an exercise made, the room moves to its report;
     * with none, back to the room.
     */
    public void submitExercise() {
        // Returns without effect if called before onActivityCreated has set the host.
        if (host == null) {
            return;
        }
        if (exercise != null && exercise.tikuExerciseId > 0) {
            host.onExerciseSubmitted(exercise.tikuExerciseId);
        } else {
            host.onExerciseBack();
        }
    }
}
