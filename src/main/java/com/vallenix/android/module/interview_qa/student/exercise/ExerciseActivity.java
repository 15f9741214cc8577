/*
 * Runs a timed video interview exercise. It fetches the exercise detail, and then for each
 * question it plays an attention video (first question only), loops a muted background video,
 * shows a five-second countdown, plays the question's reading audio and records the student
 * through the front camera. Progress moves through setState, which stores the step and dispatches
 * to its action; timers, media listeners and the server response each call setState to move on.
 * The shared questionIndex and exerciseDetail drive every step, and each recording goes to a
 * SubmitSession before the next question starts. Pausing releases the camera, recorder, timers and
 * players, and once the detail has loaded, resuming rebuilds them and restarts the current
 * question.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.videoplayer.FbVideoView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.ApiServiceFactory;
import unnamed.ArrayUtils2;
import unnamed.CameraHelper;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ElementView;
import unnamed.EmptyPlaybackListener;
import unnamed.ImageRender;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MediaCacheConfig;
import unnamed.RemoteLogger;
import unnamed.ExoMediaPlayer;
import unnamed.TimeFormatter2;
import unnamed.VideoRecorderHelper;

public class ExerciseActivity extends BaseActivity {

    /**
     * Router request parameter; it is only copied into each SubmitPart.
     */
    @RequestParam
    boolean onlyWifi = false;

    /**
     * Used only when the exercise ends, where it is passed to SubmitSession.endExercise.
     */
    @RequestParam
    String tiCourseSetPrefix = "";

    @BindView(R.id.back)
    View backView;

    @BindView(R.id.next_question)
    TextView nextQuestionView;

    @BindView(R.id.question_float_area)
    View descFloatArea;

    @BindView(R.id.question_float_bg)
    View floatBg;

    @BindView(R.id.big_image)
    ImageView bigImageView;

    @BindView(R.id.open_question_detail)
    View openQuestionView;

    @BindView(R.id.question_status)
    TextView questionStatusView;

    @BindView(R.id.question_float_desc)
    UbbView questionDescView;

    @BindView(R.id.bg_video)
    FbVideoView bgVideoView;

    @BindView(R.id.student_video)
    SurfaceView surfaceView;

    @BindView(R.id.question_index)
    TextView questionIndexView;

    @BindView(R.id.exercise_time)
    TextView exerciseTimeView;

    /**
     * Router path variable for the exercise. It is used to fetch the detail, to name recording
     * files and in each submitted part.
     */
    @PathVariable
    long exerciseId;

    /**
     * Passed to InterviewQAStudentApis.getKePrefixUrl to build the service base URL, and forwarded
     * to each submission and to endExercise.
     */
    @PathVariable
    String kePrefix;

    /**
     * Current step. After onCreate only setState changes it, and onResume, onBackPressed and
     * onAnswerTimeout branch on it.
     */
    private int state;

    /**
     * Step codes handled by dispatchState; any other value is ignored there.
     */
    private static final int STATE_FETCH_DETAIL = 1;
    private static final int STATE_COUNTING_DOWN = 100;
    private static final int STATE_READING = 110;
    private static final int STATE_ANSWERING = 120;

    /**
     * surfaceHolder comes from the surface callback, camera and camcorderProfile from openCamera,
     * and mediaRecorder from startRecording. releaseResources nulls camera and mediaRecorder so
     * they are built again on resume.
     */
    SurfaceHolder surfaceHolder;
    Camera camera;
    MediaRecorder mediaRecorder;
    CamcorderProfile camcorderProfile;

    /**
     * Plays only the reading audio; the attention and background videos use bgVideoView's own
     * player. playerListener is the single listener currently attached, kept so playMedia can
     * detach it before adding the next.
     */
    ExoPlayer exoPlayer;
    ProgressiveMediaSource.Factory mediaSourceFactory;
    Player.EventListener playerListener;

    /**
     * readingTimer runs the five-second countdown before each question is read. remainTimer counts
     * down the remaining answer time for the whole exercise.
     */
    CountDownTimer readingTimer;
    CountDownTimer remainTimer;

    ExerciseDetail exerciseDetail;
    /**
     * Zero-based index of the current question; it starts at the number of questions the server
     * reports as already answered.
     */
    private int questionIndex;
    /**
     * Wall-clock time when recording began, used on submit to compute how long the answer took.
     */
    private long answerStartTime;

    /**
     * Created from the exercise's bizType when the detail arrives and null until then, which
     * finishExercise checks.
     */
    private SubmitSession submitSession;

    /**
     * setState starts the detail fetch, and the permission check runs alongside it, so the camera
     * opening and the detail arriving can complete in either order.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        initListeners();
        initPlayer();
        this.state = STATE_FETCH_DETAIL;
        setState(STATE_FETCH_DETAIL);
        checkPermissions();
    }

    /**
     * Wires the click handlers and the camera preview surface. The question-detail button stays
     * disabled until startAnswerCountdown fills in the question text.
     */
    private void initListeners() {
        backView.setOnClickListener(this::onBackClicked);
        nextQuestionView.setOnClickListener(this::onNextClicked);
        openQuestionView.setOnClickListener(this::onOpenQuestionClicked);
        openQuestionView.setEnabled(false);

        questionDescView.setTextColor(getResources().getColor(R.color.fb_white));
        // The size is converted from dp to pixels before it is applied.
        questionDescView.setTextSize(DensityUtils2.dp2px(13.0F));
        questionDescView.setElementClickListener(this::onElementClicked);

        bigImageView.setOnClickListener(this::onBigImageClicked);
        floatBg.setOnClickListener(this::onFloatBgClicked);

        bgVideoView.setScaleType(4);

        // The preview needs both a surface and an open camera. The surface callback and openCamera
        // each call bindCameraPreview, so whichever arrives last starts the preview.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                ExerciseActivity.this.surfaceHolder = holder;
                bindCameraPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Asks for confirmation, then submits the current recording, and only a successful submit
     * advances questionIndex. Past the last question it ends the exercise; otherwise it updates
     * the labels, disables the button until recording starts again and restarts from the reading
     * countdown. Example with 3 questions: at index 1, nextQuestionIndex is 2, so the
     * next-question prompt shows; at index 2 the finish prompt shows, worded differently when
     * bizType is 2.
     */
    private void onNextClicked(View v) {
        int nextQuestionIndex = questionIndex + 1;
        boolean lastQuestion = nextQuestionIndex >= exerciseDetail.getQuestionNum();
        String dialogText = lastQuestion ? "确认完成作答" : "确定完成本题作答，并进入下一题";
        if (lastQuestion) {
            if (exerciseDetail.getBizType() == 2) {
                dialogText = "完成作答进入预览模式";
            } else {
                dialogText = "确认完成作答";
            }
        }
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message(dialogText)
                .negativeText("返回")
                .positiveText("确认")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The file check and remaining-time update inside submitCurrentAnswer run
                        // on the calling thread when it is invoked; subscribeOn applies only to
                        // the work of the returned Observable.
                        submitCurrentAnswer()
                                .subscribeOn(IoScheduler.io())
                                .observeOn(MainScheduler.mainThread())
                                .subscribe(new ApiObserver2<Integer>() {
                                    @Override
                                    public void onResult(Integer result) {
                                        int totalQuestion = exerciseDetail.getQuestionNum();
                                        questionIndex++;
                                        if (questionIndex >= totalQuestion) {
                                            finishExercise();
                                            return;
                                        }

                                        // questionIndex is zero-based, so the display shows it
                                        // plus one.
                                        updateQuestionIndex(questionIndex + 1, totalQuestion);
                                        updateNextButton(questionIndex, exerciseDetail.getQuestionNum());
                                        nextQuestionView.setEnabled(false);
                                        setState(STATE_COUNTING_DOWN);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // questionIndex is not advanced here, so the same question
                                        // stays current.
                                        super.onError(e);
                                    }
                                });
                    }
                }).build()
                .show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOpenQuestionClicked(View v) {
        floatBg.setVisibility(View.VISIBLE);
        descFloatArea.setVisibility(View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Enlarges an image from the question text. It returns true only for an ImageRender element
     * whose bitmap is loaded, after showing that bitmap in bigImageView; any other element returns
     * false.
     */
    private boolean onElementClicked(ElementView elementView, int spanType, int start) {
        if (!(elementView instanceof ImageRender)) {
            return false;
        }

        Bitmap bitmap = ((ImageRender) elementView).getBitmap();
        if (bitmap == null) {
            return false;
        }

        bigImageView.setVisibility(View.VISIBLE);
        bigImageView.setImageBitmap(bitmap);
        return true;
    }

    private void onBackClicked(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBigImageClicked(View v) {
        bigImageView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Tapping the dim background closes the question overlay that onOpenQuestionClicked opened.
     */
    private void onFloatBgClicked(View v) {
        floatBg.setVisibility(View.GONE);
        descFloatArea.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Skipped while the state is still fetching, which covers the first resume after onCreate.
     * Otherwise onPause has released the camera, timers and players, so this reopens the camera
     * through the permission check and restarts the current question from its beginning.
     * remainTimer restarts from the remaining time stored in exerciseDetail, which only submitted
     * answers reduce.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (state != STATE_FETCH_DETAIL && exerciseDetail != null) {
            if (bgVideoView != null) {
                bgVideoView.stop();
            }
            checkPermissions();
            loadQuestion();
        }
    }

    /**
     * Every pause stops any recording and frees the camera and timers; onResume builds them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseResources();
    }

    /**
     * Back asks for confirmation only while answering; in every other step it leaves at once. In
     * the bizType 2 dialog the ok-labelled button is the negative one, so onNegative finishes
     * there, and the cancel-labelled positive button has no handler.
     */
    @Override
    public void onBackPressed() {
        if (STATE_ANSWERING == this.state) {
            if (exerciseDetail != null && exerciseDetail.getBizType() == 2) {
                new AlertDialog.Builder(getSelf())
                        .dialogManager(getDialogManager())
                        .message("确认退出本次练习，录制视频将不会保存，使用次数将返还至账户")
                        .negativeText(R.string.ok)
                        .positiveText(R.string.cancel)
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onNegative() {
                                finish();
                            }
                        }).build()
                        .show();
            } else {
                new AlertDialog.Builder(getSelf())
                        .dialogManager(getDialogManager())
                        .message("现在离开当前作答题目不会被保存\n确认要离开吗？")
                        .negativeText("确认离开")
                        .positiveText("继续作答")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onNegative() {
                                finish();
                            }
                        }).build()
                        .show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After onPause, releaseResources finds the timers already cancelled and camera and recorder
     * already null. Both players are then released for good.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        bgVideoView.release();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.interview_qa_student_exercise_answer_activity;
    }

    /**
     * Maps each step to its action: fetch, reading countdown, reading audio, recording. Each
     * action moves on by calling setState when its response, timer or player completes, except
     * recording, which waits for the next button or the timeout.
     */
    private void dispatchState(int state) {
        switch (state) {
            case STATE_FETCH_DETAIL:
                fetchExerciseDetail();
                break;
            case STATE_COUNTING_DOWN: {
                startAnswerCountdown();
                break;
            }
            case STATE_READING: {
                playReadingAudio();
                break;
            }
            case STATE_ANSWERING: {
                startRecording();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cancels both timers so neither advances the step after a pause, stops the media, then stops
     * the recorder before releasing the camera it records from. Nulling recorder and camera lets
     * startRecording and bindCameraPreview see that they are gone.
     */
    private void releaseResources() {
        if (readingTimer != null) {
            readingTimer.cancel();
        }

        if (remainTimer != null) {
            remainTimer.cancel();
        }
        bgVideoView.pause();
        if (exoPlayer != null) {
            // stop(true) also resets the player's source, so playMedia prepares a new source each
            // time.
            exoPlayer.stop(true);
        }

        if (mediaRecorder != null) {
            VideoRecorderHelper.stopRecording(mediaRecorder);
            mediaRecorder = null;
        }
        if (camera != null) {
            CameraHelper.releaseCamera(camera);
            camera = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        dispatchState(state);
    }

    /**
     * Builds the audio player and a progressive-source factory that is reused for every reading
     * audio URL; the string given to DefaultDataSourceFactory is its user agent.
     */
    private void initPlayer() {
        exoPlayer = new SimpleExoPlayer.Builder(getBaseContext())
                .setTrackSelector(new DefaultTrackSelector(getBaseContext())).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), "vallenix");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
    }

    /**
     * Replaces the previous listener so only the latest callback can advance the step, then
     * prepares the URL, starts playback and seeks to the beginning.
     */
    private void playMedia(String url, Player.EventListener eventListener) {
        if (playerListener != null) {
            exoPlayer.removeListener(playerListener);
        }

        playerListener = eventListener;
        exoPlayer.addListener(playerListener);
        ProgressiveMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(url));
        exoPlayer.prepare(mediaSource);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.seekTo(0L);
    }

    /**
     * Any response code other than 1, or any error, closes the activity. On success the exercise
     * resumes at the server's count of answered questions, e.g. 2 answered gives questionIndex 2,
     * the third question.
     */
    private void fetchExerciseDetail() {
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getKePrefixUrl(kePrefix), InterviewQAStudentApis.class)
                .exerciseDetail(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<ExerciseDetail>>() {
                    @Override
                    public void onData(BaseRsp<ExerciseDetail> rsp) {
                        if (rsp.getCode() != 1) {
                            ToastUtils.showShort(rsp.getMsg());
                            finish();
                        } else {
                            exerciseDetail = rsp.getData();
                            submitSession = SubmitSession.create(exerciseDetail.getBizType());
                            questionIndex = exerciseDetail.getCurrentAnsweredQuestionNum();
                            loadQuestion();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }
                });
    }

    /**
     * Sets up one question and restarts the exercise-wide timer. Only question 0 plays the
     * attention media first; every other question goes straight to the background phase.
     */
    private void loadQuestion() {
        updateNextButton(questionIndex, exerciseDetail.getQuestionNum());

        // 准备阶段播放关注点视频
        if (questionIndex == 0) {
            playAttentionMedia();
        } else {
            startBackgroundPhase();
        }

        // 更新题号显示
        updateQuestionIndex(questionIndex + 1, exerciseDetail.getUserInterviewQuestions().size());
        questionIndexView.setVisibility(View.VISIBLE);

        // 开始考试计时器
        updateRemainTime(exerciseDetail.getRemainTime() / 1000);
        exerciseTimeView.setVisibility(View.VISIBLE);

        // Cancelling the old timer first keeps a resumed question from having two timers that call
        // onAnswerTimeout.
        if (remainTimer != null) {
            remainTimer.cancel();
        }
        // Counts down the stored remaining milliseconds in one-second ticks. Seconds are
        // truncated, e.g. 4300 ms left shows 4. From 5000 ms down, the status line switches to the
        // auto-end warning and overwrites the reading or answering text.
        remainTimer = new CountDownTimer(exerciseDetail.getRemainTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long remainTime = millisUntilFinished / 1000;
                updateRemainTime(remainTime);
                if (millisUntilFinished <= 5 * 1000) {
                    setStatusText(String.format("%s 秒后作答自动结束", remainTime));
                }
            }

            @Override
            public void onFinish() {
                onAnswerTimeout();
            }
        }.start();
    }

    /**
     * Plays the quiz's attention video with sound and starts the background phase when it ends; if
     * there is none, it goes straight there. The reading countdown waits for this video to end,
     * while remainTimer is already running.
     */
    private void playAttentionMedia() {
        MediaMeta attentionMedia = exerciseDetail.getInterviewQuiz().getAttentionMedia();
        if (attentionMedia == null) {
            startBackgroundPhase();
            return;
        }

        String url = attentionMedia.getUrl();
        bgVideoView.setVideoPath(url, new MediaCacheConfig.Builder(getBaseContext()).build());
        if (bgVideoView.getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) bgVideoView.getPlayer()).setVolume(100.0F);
        }
        bgVideoView.start();
        bgVideoView.setMediaListener(new EmptyPlaybackListener() {
            @Override
            public void onEnded() {
                startBackgroundPhase();
            }
        });
    }

    private void startBackgroundPhase() {
        playBackgroundVideo();
        setState(STATE_COUNTING_DOWN);
    }

    /**
     * Loops the quiz's background video muted: when it ends, it seeks to 0 and starts again.
     */
    private void playBackgroundVideo() {
        MediaMeta media = exerciseDetail.getInterviewQuiz().getBackgroundVideo();
        String url = media.getUrl();
        bgVideoView.setVideoPath(url, new MediaCacheConfig.Builder(getBaseContext()).build());
        if (bgVideoView.getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) bgVideoView.getPlayer()).setVolume(0.0F);
        }
        bgVideoView.start();
        bgVideoView.setMediaListener(new EmptyPlaybackListener() {
            @Override
            public void onEnded() {
                bgVideoView.seekTo(0);
                bgVideoView.start();
            }
        });
    }

    /**
     * Shows 5, counts down once per second for five seconds, then moves to reading. It also fills
     * the overlay with the current question's text and enables the button that opens it.
     */
    private void startAnswerCountdown() {
        showReadingCountdown(5);
        questionStatusView.setVisibility(View.VISIBLE);

        if (readingTimer != null) {
            readingTimer.cancel();
        }
        readingTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncating division, e.g. 3900 ms left shows 3.
                int count = (int) (millisUntilFinished / 1000);
                showReadingCountdown(count);
            }

            @Override
            public void onFinish() {
                setState(STATE_READING);
            }
        }.start();
        openQuestionView.setEnabled(true);
        String questionDesc = exerciseDetail.getQuestion(questionIndex).getInterviewQuestion().getContent();
        questionDescView.setUbb(questionDesc);
    }

    /**
     * Plays the question's reading audio through exoPlayer and moves to answering when playback
     * reaches STATE_ENDED. A missing audio or an empty URL skips straight to answering.
     */
    private void playReadingAudio() {
        setStatusText("读题中");

        UserQuestion userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
        MediaMeta audio = userQuestion.getInterviewQuestion().getReadingAudio();
        if (audio == null || CollectionUtils2.isEmpty(audio.getUrl())) {
            setState(STATE_ANSWERING);
            return;
        }

        playMedia(audio.getUrl(), new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (Player.STATE_ENDED == playbackState) {
                    setState(STATE_ANSWERING);
                }
            }
        });
    }

    /**
     * With no camera it shows a message, logs remotely and returns, leaving the step at answering
     * with no recording and the next button disabled. Otherwise it stores the start time, enables
     * the next button and records to a path built from the exercise and question ids, e.g.
     * exercise 7 and question 42 give the id a_mnms_7_42.
     */
    private void startRecording() {
        if (camera == null) {
            ToastUtils.showLong("摄像头异常，请退出重新进入");
            RemoteLogger.getInstance().log("mnms", null, "questionAnswerStart camera is null");
            return;
        }
        setStatusText("作答中");
        answerStartTime = System.currentTimeMillis();
        nextQuestionView.setEnabled(true);
        UserQuestion userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
        long questionId = userQuestion.getQuestionId();
        String recordId = String.format("a_mnms_%s_%s", exerciseId, questionId);
        recordPath = VideoRecorderHelper.buildVideoPath(getApplicationContext(), recordId);
        try {
            mediaRecorder = VideoRecorderHelper.startRecording(camera, surfaceHolder, camcorderProfile, recordPath);
        } catch (IOException e) {
            ToastUtils.showLong("摄像头异常，请退出重新进入");
            RemoteLogger.getInstance().log("mnms", null, "questionAnswerStart record exception: " + ExoMediaPlayer.getStackTraceText(e));
        }
    }

    /**
     * Path of the current question's recording, set by startRecording and read by
     * submitCurrentAnswer.
     */
    String recordPath;

    /**
     * Releases the recorder before the file is checked, and returns an error Observable instead of
     * submitting when the file is missing or empty. Otherwise it charges the answer's duration
     * against the remaining time, e.g. 600000 ms remaining and 45000 ms answering leave 555000,
     * and hands submitSession a SubmitPart that describes the recording.
     */
    private Observable<Integer> submitCurrentAnswer() {
        VideoRecorderHelper.releaseRecorder(mediaRecorder);
        File recordFile = new File(recordPath);
        if (!recordFile.isFile() || !recordFile.exists() || recordFile.length() == 0) {
            ToastUtils.showLong("视频录制异常，请退出重新进入");
            RemoteLogger.getInstance().log("mnms", null, "submitAnswer video empty");
            return Observable.error(new Exception("record video empty"));
        }

        long elapsedTime = System.currentTimeMillis() - answerStartTime;
        exerciseDetail.setRemainTime(exerciseDetail.getRemainTime() - elapsedTime);
        UserQuestion userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
        int questionId = userQuestion.getQuestionId();

        SubmitSession.SubmitPart part = new SubmitSession.SubmitPart();
        part.setAnswerTime(elapsedTime);
        part.setCurrTime(System.currentTimeMillis());
        part.setExerciseId(exerciseId);
        part.setFilePath(recordPath);
        part.setIndex(questionIndex);
        part.setKePrefix(kePrefix);
        part.setOnlyWifi(onlyWifi);
        part.setQuestionId(questionId);

        return submitSession.submitAnswer(part);
    }

    /**
     * While recording, the current answer is submitted and the exercise ends only after that
     * submit succeeds; in any other step the exercise ends at once without submitting the current
     * question.
     */
    private void onAnswerTimeout() {
        if (STATE_ANSWERING == this.state) {
            submitCurrentAnswer()
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(new ApiObserver2<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            finishExercise();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } else {
            finishExercise();
        }
    }

    /**
     * The end is reported only when the detail and session exist, that is, after a successful
     * fetch; the activity closes either way.
     */
    private void finishExercise() {
        if (submitSession != null && exerciseDetail != null) {
            submitSession.endExercise(this, exerciseDetail, kePrefix, tiCourseSetPrefix);
        }
        finish();
    }

    /**
     * Labels the button for finishing when the zero-based index is the last one, e.g. index 2 of 3
     * gives 3 >= 3; otherwise it labels it for the next question.
     */
    private void updateNextButton(int questionIndex, int totalQuesNum) {
        if (questionIndex + 1 >= totalQuesNum) {
            nextQuestionView.setText("完成");
        } else {
            nextQuestionView.setText("下一题");
        }
    }

    /**
     * index is one-based here.
     */
    private void updateQuestionIndex(int index, int total) {
        questionIndexView.setText(String.format("%s/%s 题", index, total));
    }

    private void updateRemainTime(long seconds) {
        exerciseTimeView.setText(String.format("作答剩余时间 %s", TimeFormatter2.formatElapsedTime(seconds)));
    }

    /**
     * Only the leading number is colored yellow. The span length is the digit count, so 5 covers
     * one character and 10 would cover two.
     */
    private void showReadingCountdown(int seconds) {
        SpannableString span = new SpannableString(String.format("%s 秒后开始读题", seconds));
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_yellow)), 0, ("" + seconds).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setStatusText(span);
    }

    private void setStatusText(CharSequence text) {
        questionStatusView.setText(text);
    }

    /**
     * Opens the front camera, and a failure closes the activity. The recording profile is taken
     * for the same camera id, and lock() keeps the camera for this process before the preview is
     * bound.
     */
    private void openCamera() {
        int id = CameraHelper.findFrontCameraId();
        camera = CameraHelper.openCamera(id);
        if (camera == null) {
            ToastUtils.showShort("摄像头初始化出错！");
            finish();
            return;
        }
        camcorderProfile = CameraHelper.getCamcorderProfile(id);
        camera.lock();
        bindCameraPreview();
    }

    private void bindCameraPreview() {
        if (surfaceHolder == null)
            return;
        if (camera == null)
            return;
        CameraHelper.startPreview(camera, surfaceHolder);
    }

    private void onPermissionsReady() {
        openCamera();
    }

    /**
     * From Android M, it requests any of the camera, audio and storage permissions not yet granted
     * under request code 111, or opens the camera when all are granted. On older versions
     * permissions are granted at install, so the camera opens directly.
     */
    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            } else {
                onPermissionsReady();
            }
        } else {
            onPermissionsReady();
        }
    }

    /**
     * An empty result array goes to super without opening the camera. For code 111, any denial
     * shows a message and closes the activity, and only full approval opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ArrayUtils2.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        switch (requestCode) {
            case 111:
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShort("请允许相应权限");
                        finish();
                        return;
                    }
                }
                onPermissionsReady();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
