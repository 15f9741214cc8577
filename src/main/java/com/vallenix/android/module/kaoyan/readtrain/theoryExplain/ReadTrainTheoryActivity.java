/*
 * Shows one read-training theory task: a lecture video, a handout button, the teacher's profile,
 * and a practice entry that either starts the exercise or shows its report. loadTaskDetail fetches
 * the task, creates and links an exercise when the task has none, and fetches the exercise info.
 * If the exercise was submitted it also fetches the report. The task and report are kept in fields
 * and handed to bindTaskDetail on the main thread. The practice button runs openSolution, which
 * opens the exercise with request code 2021, and onActivityResult reloads the task when a result
 * for that code arrives.
 */
package com.vallenix.android.module.kaoyan.readtrain.theoryExplain;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.report.ExerciseReport;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils3;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.CollectionUtils;
import unnamed.ReadTrainPdfUtils;
import unnamed.ReadTrainRouter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ScreenUtils;
import unnamed.DensityUtils;
import unnamed.StatLogger;
import unnamed.ViewHelper;
import unnamed.WindowUtils;

public class ReadTrainTheoryActivity extends BaseActivity {

    @PathVariable
    private int taskId;
    @PathVariable
    private String tiCourse;
    /**
     * Assigned on the io thread inside loadTaskDetail only when the exercise is submitted, and
     * read on the main thread when binding.
     */
    private ExerciseReport report;
    /**
     * Assigned by the first step of loadTaskDetail; the exercise id is written back to it when a
     * new exercise is linked.
     */
    private ReadTrainTaskDetail taskDetail;
    /**
     * Null until bindTaskDetail first runs, which is why onPause checks it.
     */
    private FbVideoPlayerView videoPlayer;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_theory_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.useLightStatusBarIcons(getWindow());
        loadTaskDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2021 is the request code openSolution uses to launch the exercise. Such results reload
        // the task and report instead of reaching the base handler.
        if (requestCode == 2021) {
            loadTaskDetail();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds views under the content root through one ViewHelper and delegates the teacher and
     * report sections. It then sets up the video with a cover image while the video view itself
     * stays hidden.
     */
    private void bindTaskDetail(ReadTrainTaskDetail taskDetail, ExerciseReport report) {
        if (taskDetail == null) {
            return;
        }
        // 曝光日志
        StatLogger.logEvent(70010506L, new Object[0]);

        // Status 2 counts as finished. The next button shows only then, and only if a positive
        // next task id exists.
        boolean isFinished = taskDetail.getStatus() == 2;
        ViewHelper viewHelper = new ViewHelper(findViewById(android.R.id.content));
        // The next button label has two lines; the second is shrunk to 0.6875 of the size and
        // drawn white with 0xCC alpha. The handout button stays in layout but is invisible when
        // the PDF URL is empty.
        viewHelper.setText(R.id.video_title, taskDetail.getPdfName())
                .setVisibility(R.id.next_btn, isFinished && taskDetail.getNextTaskId() > 0 ? View.VISIBLE : View.GONE)
                .setText(R.id.next_btn, new SpanUtils()
                        .append("小试牛刀练一下")
                        .append("\n")
                        .append("真题实战，检查学习效果")
                        .setFontProportion(0.6875f)
                        .setForegroundColor(0xCCFFFFFF)
                        .create())
                .setOnClickListener(R.id.next_btn, v -> onNextClick(taskDetail, v))
                // 讲义加载
                .setVisibility(R.id.material_btn, CollectionUtils3.isEmpty(taskDetail.getPdfUrl()) ? View.INVISIBLE : View.VISIBLE)
                .setText(R.id.material_btn, ReadTrainPdfUtils.isPdfCached(taskDetail.getPdfUrl()) ? "查看讲义" : "下载讲义")
                .setOnClickListener(R.id.material_btn, v -> onMaterialClick(taskDetail, v))
                // 做题加载
                .setOnClickListener(R.id.exercise_btn, v -> onExerciseClick(taskDetail, v));
        // The icon repeats the cache check used for the text, so a cached handout gets the view
        // icon and an uncached one gets the download icon.
        TextView materialViewText = findViewById(R.id.material_btn);
        materialViewText.setCompoundDrawablesWithIntrinsicBounds(
                ReadTrainPdfUtils.isPdfCached(taskDetail.getPdfUrl())
                        ? R.drawable.kaoyan_readtrain_ic_view_pdf
                        : R.drawable.kaoyan_readtrain_ic_download,
                0, 0, 0);
        // 老师加载
        bindTeacher(viewHelper, taskDetail.getTeacher(), taskDetail.getTeacherSummary());
        // 试卷加载
        bindExerciseReport(viewHelper, report);
        // 视频加载
        videoPlayer = findViewById(R.id.video);
        // 视频首帧加载
        ImageLoader.with(videoPlayer.getCoverView())
                .load(taskDetail.getCover())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.kaoyan_readtrain_lecture_bg)
                        .error(R.drawable.kaoyan_readtrain_lecture_bg))
                .into(videoPlayer.getCoverView());
        // The cover stays shown on a white container until the big play button is tapped.
        // onVideoPlayClick then reveals the video view, turns the container black and starts
        // playback.
        viewHelper.setVisibility(R.id.video_view, View.GONE)
                .setBackgroundRes(R.id.video_container, R.color.white_default);
        videoPlayer.setVideo(taskDetail.getTaskTitle(), taskDetail.getVideo(), null);
        videoPlayer.getPlayBigView().setOnClickListener(v -> onVideoPlayClick(viewHelper, v));
    }

    private void onNextClick(ReadTrainTaskDetail taskDetail, View v) {
        StatLogger.logEvent(70010512L, new Object[0]);
        // Routes to the next task using both its id and its type from the task detail.
        ReadTrainRouter.navigateReadTrain(getSelf(), tiCourse, taskDetail.getNextTaskId(), taskDetail.getNextTaskType());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaterialClick(ReadTrainTaskDetail taskDetail, View v) {
        StatLogger.logEvent(70010511L, new Object[0]);
        ReadTrainRouter.showPdfLink(getSelf(), findViewById(R.id.material_btn), taskDetail.getPdfUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onExerciseClick(ReadTrainTaskDetail taskDetail, View v) {
        // Uses the task's own course prefix, not the tiCourse route field, for the exercise APIs
        // and the exercise route.
        openSolution(taskDetail.getCoursePrefix(), taskDetail);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVideoPlayClick(ViewHelper viewHelper, View v) {
        viewHelper.setVisibility(R.id.video_view, View.VISIBLE)
                .setBackgroundRes(R.id.video_container, R.color.black_default);
        videoPlayer.play();
        StatLogger.logEvent(70010510L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A missing teacher gives an empty name and description and a null avatar URL, with the
     * default avatar resource passed as fallback. The summary goes into both the collapsed and the
     * full text view.
     */
    private void bindTeacher(ViewHelper viewHelper, Teacher teacher, String teacherSummary) {
        viewHelper.setText(R.id.teacher_name, teacher == null ? "" : teacher.getName())
                .setText(R.id.teacher_desc, teacher == null ? "" : teacher.getBrief())
                .setText(R.id.teacher_info, teacherSummary)
                .setText(R.id.teacher_info_full, teacherSummary)
                .setImageResource(R.id.teacher_info_arrow, R.drawable.kaoyan_readtrain_ic_arrow_bottom)
                .loadImage(R.id.teacher_avatar, teacher == null ? null : teacher.getAvatarUrl(DensityUtils.dpToPx(80.0f), DensityUtils.dpToPx(80.0f)), R.drawable.user_avatar_default, true);

        TextView teacherInfoText = findViewById(R.id.teacher_info);
        TextView teacherInfoFullText = findViewById(R.id.teacher_info_full);
        ImageView teacherInfoArrow = findViewById(R.id.teacher_info_arrow);
        // Both views are measured at exactly screen width with an unspecified height, since a spec
        // of 0 is UNSPECIFIED. Their heights therefore compare how far the same text wraps, and
        // the arrow shows only when the full text is taller.
        teacherInfoText.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY), 0);
        teacherInfoFullText.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.EXACTLY), 0);
        // measure the full height to show arrow or not
        boolean showArrow = teacherInfoFullText.getMeasuredHeight() > teacherInfoText.getMeasuredHeight();
        teacherInfoArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);

        // Tapping the collapsed text expands it and turns the arrow up; tapping the full text
        // collapses it again and turns the arrow down.
        teacherInfoText.setOnClickListener(v -> {
            teacherInfoArrow.setImageResource(R.drawable.kaoyan_readtrain_ic_arrow_top);
            teacherInfoFullText.setVisibility(View.VISIBLE);
            teacherInfoText.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        teacherInfoFullText.setOnClickListener(v -> {
            teacherInfoArrow.setImageResource(R.drawable.kaoyan_readtrain_ic_arrow_bottom);
            teacherInfoFullText.setVisibility(View.GONE);
            teacherInfoText.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * With no report both spans stay empty, the button reads as a start action in orange, the
     * exercise info is shown and the solution group hidden. With a report the button reads as a
     * grey view-report action, and the counts and time are filled in.
     */
    private void bindExerciseReport(ViewHelper viewHelper, ExerciseReport report) {
        final SpanUtils correctSpan = new SpanUtils();
        final SpanUtils timeSpan = new SpanUtils();
        if (report != null) {
            correctSpan.append(String.valueOf(report.getCorrectCount()))
                    .setFontProportion(1.9166666f)
                    .setForegroundColor(getResources().getColor(R.color.fb_black))
                    .append(String.format("/%d\n答对题数", report.getQuestionCount()));
            // Elapsed seconds are split into minutes and remainder: 125 gives "2min5s", while 45
            // gives just "45s" because the minute part is skipped at zero.
            final int leftSeconds = report.getElapsedTime() % 60;
            final int leftMinutes = report.getElapsedTime() / 60;
            if (leftMinutes > 0) {
                timeSpan.append(String.valueOf(leftMinutes))
                        .setFontProportion(1.9166666f)
                        .setForegroundColor(0xFF3C464F)
                        .append("min");
            }
            timeSpan.append(String.valueOf(leftSeconds))
                    .setFontProportion(1.9166666f)
                    .setForegroundColor(0xFF3C464F)
                    .append("s\n用时");
        }
        viewHelper.setText(R.id.exercise_btn, report != null ? "查看报告" : "开始练习")
                .setTextColor(R.id.exercise_btn, report != null ? 0xFFAEB6C2 : 0xFFFF6948)
                .setVisibility(R.id.exercise_info, report != null ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.solution_group, report == null ? View.GONE : View.VISIBLE)
                .setText(R.id.correct_num, correctSpan.create())
                .setText(R.id.time_num, timeSpan.create());
    }

    private void loadTaskDetail() {
        getDialogManager().show(this, null);
        ReadTrainApis.create(tiCourse).getTask(taskId)
                .flatMap(task -> {
                    taskDetail = task.getData();
                    // No exercise yet: build one from the sheet type and the joined question ids,
                    // register it against the task through reportExercise, then store its id on
                    // taskDetail. A later openSolution then sees a positive id and reuses it.
                    if (taskDetail.getExerciseId() <= 0) {
                        return ReadTrainApis.create(tiCourse)
                                .getExercise(taskDetail.getSheetType(),
                                        CollectionUtils.join(taskDetail.getQuestionIds()))
                                .flatMap(exercise ->
                                        ReadTrainApis.create(tiCourse)
                                                .reportExercise(taskDetail.getTaskId(), (int) exercise.getId())
                                                .map(x -> {
                                                    // The reportExercise result is discarded; only the
                                                    // id write-back and the exercise itself pass on.
                                                    taskDetail.setExerciseId((int) exercise.getId());
                                                    return exercise;
                                                }));
                    }
                    return Api.create(tiCourse).exerciseInfo(taskDetail.getExerciseId());
                })
                .flatMap(exercise -> {
                    // Only a submitted exercise has its report fetched. Otherwise the task passes
                    // on unchanged and the report field is not touched.
                    if (exercise != null && exercise.isSubmitted()) {
                        return Api.create(tiCourse).report(exercise.getId())
                                .map(report -> {
                                    this.report = report;
                                    return taskDetail;
                                });
                    }
                    return Observable.just(taskDetail);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<ReadTrainTaskDetail>() {
                    @Override
                    public void onData(ReadTrainTaskDetail taskDetail) {
                        getDialogManager().dismiss();
                        // The report passed here is the field written during the chain, read only
                        // after it has completed.
                        bindTaskDetail(taskDetail, report);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismiss();
                    }
                });
    }

    /**
     * Builds the same exercise source as the first step of loadTaskDetail, but without writing the
     * new id back to the task. The exercise opens with request code 2021, so returning from it
     * triggers a reload.
     */
    private void openSolution(String tiCourse, ReadTrainTaskDetail taskDetail) {
        Observable<Exercise> exerciseObservable =
                taskDetail.getExerciseId() > 0
                        ? Api.create(tiCourse).exerciseInfo(taskDetail.getExerciseId())
                        : ReadTrainApis.create(tiCourse)
                        .getExercise(taskDetail.getSheetType(),
                                CollectionUtils.join(taskDetail.getQuestionIds()))
                        .flatMap(exercise ->
                                ReadTrainApis.create(tiCourse)
                                        .reportExercise(taskDetail.getTaskId(), (int) exercise.getId())
                                        .map(x -> exercise));
        getDialogManager().show(this, null);
        exerciseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Exercise>() {
                    @Override
                    public void onData(Exercise exercise) {
                        getDialogManager().dismiss();
                        ReadTrainRouter.openExercise(getSelf(), tiCourse, exercise, 2021);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismiss();
                    }
                });
    }
}
