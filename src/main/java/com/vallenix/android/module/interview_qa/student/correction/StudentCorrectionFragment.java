/*
 * Shows one question of a student's interview exercise: the answer video, the question's solution
 * in a child fragment, one of three correction areas, and a status bar about teacher assignment.
 * onCreate reads the exercise and question from the arguments. onActivityCreated registers a push
 * listener and then calls setupView, which fills every part from the shared fields exerciseDetail,
 * userQuestion, qaTeacher and canApplyRemark. A push that names a teacher for this exercise, or a
 * successful remark application, changes those fields and reruns updateCorrectionContainers,
 * updateTeacherCorrection and the status bar logic. The remark count is fetched during setup and
 * on each member-status broadcast, and it decides what the remark button does.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.mnms.student.Api;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.base.CorrectionBaseActivity;
import com.vallenix.android.module.interview_qa.base.TeacherCorrectionView;
import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.data.Question;
import com.vallenix.android.module.interview_qa.data.SocketExercise;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.module.interview_qa.student.table.UploadBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.CometManager;
import unnamed.CometSocket;
import unnamed.EventTracker;
import unnamed.FileUtils2;
import unnamed.FragmentNavigator;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MemberRepository;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;
import unnamed.UploadManager;
import unnamed.ApiServiceFactory;

public class StudentCorrectionFragment extends FbFragment implements CorrectionBaseActivity.BackPressInterceptor {

    /**
     * Route prefix handed to TeacherCorrectionView.bindCorrection.
     */
    private String kePrefix;

    private String courseSetPrefix;

    /**
     * Taken first from its own argument and then overwritten from exerciseDetail when that is
     * present. It is used to match pushed exercises, to look up uploads and to apply for a remark.
     */
    protected long exerciseId;

    @BindView(R.id.correction_container)
    protected ConstraintLayout correctionContainer;
    @BindView(R.id.member_correction_container)
    LinearLayout memberCorrectionContainer;
    @BindView(R.id.empty_correction_container)
    LinearLayout emptyCorrectionContainer;
    @BindView(R.id.teacher_correction_container)
    ViewGroup teacherCorrectionContainer;
    @BindView(R.id.exercise_status_bar)
    protected ViewGroup exerciseStatusBar;
    @BindView(R.id.exercise_status_icon)
    SVGAImageView exerciseStatusIcon;
    @BindView(R.id.exercise_status_text)
    TextView exerciseStatusText;
    @BindView(R.id.scroll_view)
    protected NestedScrollView scrollView;
    @BindView(R.id.question)
    ViewGroup questionView;
    @BindView(R.id.video)
    protected FbVideoPlayerView videoPlayerView;
    @BindView(R.id.empty_video_container)
    LinearLayout emptyVideoContainer;
    @BindView(R.id.remark_count)
    TextView remarkCountView;
    @BindView(R.id.remark_action_btn)
    TextView remarkActionBtn;

    /**
     * The question this page shows. onCreate picks it out of the exercise's question list by index
     * when the exercise is present, and otherwise uses the separately stored argument.
     */
    protected UserQuestion userQuestion;

    private CometSocket.CometListener socketListener;
    /**
     * Null until a teacher is known. It is set from the exercise or from the first matching push,
     * and a later push never replaces it.
     */
    private Teacher qaTeacher;
    /**
     * Created lazily by updateTeacherCorrection and cleared in onDestroyView, so each new view
     * gets its own instance bound to the new container.
     */
    private TeacherCorrectionView teacherCorrectionView;

    /**
     * Stays -1 unless the exercise supplies a value. Only the value 2 makes loadRemarkCount show
     * the remaining-count line.
     */
    private int bizType = -1;

    /**
     * When true, the member area with the apply button is shown in place of the other two areas.
     * It is cleared after a successful application.
     */
    private boolean canApplyRemark;

    private ExerciseDetail exerciseDetail;

    /**
     * The question is stored twice: once alone and once inside the full exercise together with its
     * position. index must be valid for getUserInterviewQuestions, or the get call here throws.
     */
    public static StudentCorrectionFragment newInstance(String kePrefix, String courseSetPrefix,
            ExerciseDetail exerciseDetail, int index) {
        StudentCorrectionFragment fragment = new StudentCorrectionFragment();
        Bundle args = new Bundle();
        args.putString("key.ke.prefix", kePrefix);
        args.putString("key.courseSet.prefix", courseSetPrefix);
        args.putLong("key.exercise.id", exerciseDetail.getExerciseId());
        args.putParcelable("key.question.correction", exerciseDetail.getUserInterviewQuestions().get(index));
        args.putParcelable("exercise", exerciseDetail);
        args.putInt("position", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            exerciseId = getArguments().getLong("key.exercise.id");
            userQuestion = getArguments().getParcelable("key.question.correction");
            kePrefix = getArguments().getString("key.ke.prefix");
            courseSetPrefix = getArguments().getString("key.courseSet.prefix");
            exerciseDetail = getArguments().getParcelable("exercise");

            int questionIndex = getArguments().getInt("position");
            // Without the exercise, bizType stays -1, canApplyRemark stays false and qaTeacher
            // stays null, and only the separately stored id and question are used.
            if (exerciseDetail != null) {
                exerciseId = exerciseDetail.getExerciseId();
                userQuestion = exerciseDetail.getUserInterviewQuestions().get(questionIndex);
                bizType = exerciseDetail.getBizType();
                canApplyRemark = exerciseDetail.isCanApplyRemark();
                qaTeacher = exerciseDetail.getQATeacher();
            }
        }

    }

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interview_qa_student_correction_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view registers again, so the listener of the earlier view is removed first.
        if (socketListener != null) {
            CometManager.getInstance().removeListener(socketListener);
        }
        socketListener = new CometSocket.CometListener() {
            @Override
            public void onMessage2(String type, Object data) {
                // A message counts only if its type is EXERCISE, it is for this exercise, and no
                // teacher is known yet. After the first such message sets qaTeacher, later ones
                // change nothing.
                if ("EXERCISE".equals(type)) {
                    SocketExercise exercise = (SocketExercise) data;
                    if (exercise.exerciseId == exerciseId) {
                        if (qaTeacher == null) {
                            qaTeacher = exercise.teacher;
                            // post runs the refresh on the UI thread that owns exerciseStatusBar,
                            // where the views may be changed.
                            exerciseStatusBar.post(() -> {
                                refreshViews();
                            });
                        }
                    }
                }
            }

            // Shows the teacher area, binds it with the new teacher, then plays the match
            // animation. That animation recomputes the status bar afterwards.
            private void refreshViews() {
                updateCorrectionContainers();
                updateTeacherCorrection();
                showTeacherAssignedStatus();
            }
        };
        // Only one listener is registered at a time. It is removed in onDestroy, not with the
        // view, so a push that arrives while the view is gone still sets qaTeacher.
        CometManager.getInstance().addListener(socketListener);
        setupView();
    }

    private void updateTeacherCorrection() {
        if (teacherCorrectionView == null) {
            teacherCorrectionView = new TeacherCorrectionView(getContext(), teacherCorrectionContainer);
        }
        // Binds the current userQuestion and qaTeacher, so calling this again after either one
        // changes rebinds the view.
        teacherCorrectionView.bindCorrection(userQuestion, qaTeacher, kePrefix);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that the next updateTeacherCorrection builds a view in the new container
        // rather than reusing one tied to the destroyed tree.
        teacherCorrectionView = null;
    }

    /**
     * Runs on every onActivityCreated. The order is: solution fragment, video or its placeholder,
     * correction areas, teacher view, remark count request, top padding, and last the status bar.
     */
    protected void setupView() {
        showSolutionFragment();
        String videoUrl = getVideoUrl(exerciseId, userQuestion);
        // A null or empty result means there is neither a server URL nor a local file, so the
        // placeholder is shown in place of the player.
        if (TextUtils.isEmpty(videoUrl)) {
            emptyVideoContainer.setVisibility(View.VISIBLE);
            videoPlayerView.setVisibility(View.GONE);
        } else {
            videoPlayerView.setVisibility(View.VISIBLE);
            emptyVideoContainer.setVisibility(View.GONE);
            // The source gets an empty first argument, starts at position 0, and is given a size
            // of 640 by 480. The cover image comes from a fixed drawable, not from the video.
            FbVideoPlayerView.VideoSource videoSource = new FbVideoPlayerView.VideoSource("", videoUrl);
            videoSource.setPosition(0);
            videoSource.setSize(640, 480);
            videoPlayerView.setVideo(videoSource, null);
            videoPlayerView.setScaleType(2);
            ImageLoader.with(this)
                    .load(R.drawable.interview_qa_student_video_cover)
                    .into(videoPlayerView.getCoverView());
        }

        updateCorrectionContainers();
        updateTeacherCorrection();
        loadRemarkCount();
        scrollView.setPadding(0, UiHelper.dpToPx(15), 0, 0);
        updateExerciseStatus();
    }

    protected void showSolutionFragment() {
        // If the question has no interview question, the question area is left empty.
        Question question = userQuestion.getInterviewQuestion();
        if (question != null) {
            FragmentNavigator.showFragment(getChildFragmentManager(),
                    StudentSolutionFragment.newInstance(
                            question.getTikuPrefix(),
                            question.getTikuQuestionId()
                    ), R.id.question, 0, false
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socketListener != null) {
            CometManager.getInstance().removeListener(socketListener);
        }
    }

    /**
     * Sets the success text and plays the match animation once. 1000 ms after the animation
     * starts, updateExerciseStatus runs again; since qaTeacher is now set, it normally shows the
     * assigned teacher's name. If parsing fails, onError does nothing, so the success text stays
     * and the bar is not recomputed.
     */
    private void showTeacherAssignedStatus() {
        exerciseStatusText.setText("匹配成功！");
        new SVGAParser(getContext()).parse("exercise_status_teacher_assinged.svga",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity item) {
                        SVGADrawable svgaDrawable = new SVGADrawable(item);
                        exerciseStatusIcon.setImageDrawable(svgaDrawable);
                        exerciseStatusIcon.setLoops(1);
                        exerciseStatusIcon.startAnimation();
                        exerciseStatusIcon.postDelayed(() -> {
                            refreshStatus();
                        }, 1000);
                    }

                    private void refreshStatus() {
                        updateExerciseStatus();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Checks three cases in order. First, status not corrected, no teacher correction yet and a
     * teacher known: show the teacher's name with an animation whose loop count is 0. Second,
     * status distributing: show the searching text with the same kind of animation. Otherwise:
     * hide the bar. Each call makes a new parser, and the animations load asynchronously.
     */
    protected void updateExerciseStatus() {
        SVGAParser svgaLoader = new SVGAParser(getContext());
        if (exerciseDetail.getStatus() != ExerciseDetail.STATUS_STUDENT_EXERCISE_CORRECTED
                && userQuestion.getTeacherQuestionCorrection() == null
                && qaTeacher != null) {
            exerciseStatusBar.setVisibility(View.VISIBLE);
            exerciseStatusText.setText(String.format("已分配%s老师为你点评", qaTeacher.getName()));
            svgaLoader.parse("exercise_status_correcting.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity item) {
                    SVGADrawable svgaDrawable = new SVGADrawable(item);
                    exerciseStatusIcon.setImageDrawable(svgaDrawable);
                    exerciseStatusIcon.setLoops(0);
                    exerciseStatusIcon.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } else if (exerciseDetail.getStatus() == ExerciseDetail.STATUS_STUDENT_EXERCISE_DISTRIBUTING_TEACHER) {
            exerciseStatusBar.setVisibility(View.VISIBLE);
            exerciseStatusText.setText("正在为您匹配点评老师中…");
            svgaLoader.parse("exercise_status_search_teacher.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity item) {
                    SVGADrawable svgaDrawable = new SVGADrawable(item);
                    exerciseStatusIcon.setImageDrawable(svgaDrawable);
                    exerciseStatusIcon.setLoops(0);
                    exerciseStatusIcon.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            exerciseStatusBar.setVisibility(View.GONE);
        }

        // Swipe handling is installed only for the two statuses below. A later call sets a new listener in
        // place of the old one.
        if (exerciseDetail.getStatus() == ExerciseDetail.STATUS_STUDENT_EXERCISE_DISTRIBUTING_TEACHER
                || exerciseDetail.getStatus() == ExerciseDetail.STATUS_STUDENT_EXERCISE_ANSWERED_NOT_CORRECT) {
            // Judges only the up event against the last down event, and returns false so the
            // scroll view still scrolls. A move counts only when it is more vertical than
            // horizontal and longer than 20 dp. For example, at density 2 the threshold is 40 px,
            // so down at y=100 and up at y=180 with dx=10 gives dY=80 and shows the bar, while an
            // upward move of the same size hides it.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                private int downY;
                private int downX;
                private final int threshold = UiHelper.dpToPx(20);

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getX();
                            downY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            int dX = (int) (event.getX() - downX);
                            int dY = (int) (event.getY() - downY);
                            if (Math.abs(dY) > Math.abs(dX) && Math.abs(dY) > threshold) {
                                if (dY > 0) {
                                    showStatusBar();
                                } else {
                                    hideStatusBar();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void showStatusBar() {

        // Returns early when the bar is already visible, so repeated downward swipes start no
        // animation. Otherwise the bar becomes visible as the slide starts and moves from an
        // offset of its own height back to 0 over 500 ms.
        if (exerciseStatusBar.getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(exerciseStatusBar, "translationY",
                exerciseStatusBar.getHeight(), 0f).setDuration(500);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                exerciseStatusBar.setVisibility(View.VISIBLE);
            }
        });
        showAnimator.start();
    }

    /**
     * Slides the bar down by its own height over 500 ms and makes it INVISIBLE at the end.
     * showStatusBar treats INVISIBLE as hidden because it checks only for VISIBLE.
     */
    private void hideStatusBar() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(exerciseStatusBar, "translationY", 0f,
                exerciseStatusBar.getHeight()).setDuration(500);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                exerciseStatusBar.setVisibility(View.INVISIBLE);
            }
        });
        hideAnimator.start();
    }

    /**
     * Prefers the server URL of the uploaded answer. If there is none, it falls back to the file
     * path in UploadManager's entry for this question, but only while that file exists. Otherwise
     * it returns null.
     */
    protected String getVideoUrl(long exerciseId, UserQuestion userQuestion) {

        //下载的视频在本地,可能有些问题导致视频本地的视频已经不存在了
        String url = null;
        if (userQuestion.getUserQuestionAnswer() != null
                && userQuestion.getUserQuestionAnswer().getAnswerMedia() != null
                && !TextUtils.isEmpty(userQuestion.getUserQuestionAnswer().getAnswerMedia().getUrl())) {
            url = userQuestion.getUserQuestionAnswer().getAnswerMedia().getUrl();
        }
        List<UploadBean> uploadBeans = UploadManager.getInstance().queryUploads(exerciseId);
        if (CollectionUtils2.isEmpty(uploadBeans)) {
            return url;
        }
        UploadBean uploadBean = null;
        // Uses the first entry whose questionId matches this question; any other entries are
        // ignored.
        for (UploadBean bean : uploadBeans) {
            if (bean.questionId == userQuestion.getQuestionId()) {
                uploadBean = bean;
                break;
            }
        }

        //视频已经上传成功了,本地文件就可以删除掉了
        if (uploadBean != null && CollectionUtils2.isNotEmpty(url)) {
            FileUtils2.delete(uploadBean.filePath);
        }
        // Once a server URL exists, it is returned whether or not a local entry was found.
        if (CollectionUtils2.isNotEmpty(url)) {
            return url;
        }
        if (uploadBean != null && FileUtils2.exists(uploadBean.filePath)) {
            return uploadBean.filePath;
        }
        return null;
    }

    /**
     * canApplyRemark takes priority over everything else. Otherwise the empty area shows only
     * while there is neither a teacher correction nor a known teacher. Each branch leaves exactly
     * one of the three areas visible.
     */
    private void updateCorrectionContainers() {
        if (canApplyRemark) {
            teacherCorrectionContainer.setVisibility(View.GONE);
            emptyCorrectionContainer.setVisibility(View.GONE);
            memberCorrectionContainer.setVisibility(View.VISIBLE);
        } else if (userQuestion.getTeacherQuestionCorrection() == null && qaTeacher == null) {
            teacherCorrectionContainer.setVisibility(View.GONE);
            emptyCorrectionContainer.setVisibility(View.VISIBLE);
            memberCorrectionContainer.setVisibility(View.GONE);
        } else {
            teacherCorrectionContainer.setVisibility(View.VISIBLE);
            emptyCorrectionContainer.setVisibility(View.GONE);
            memberCorrectionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The fetched count decides three things. It is shown only when bizType is 2. When remarks can
     * be applied, a count above 0 makes the button apply directly, while 0 or less opens the
     * purchase page through the browser route. A different event is logged for each case. The
     * click listener captures this count, so it keeps that value until the next load.
     */
    private void loadRemarkCount() {
        getDialogManager().showLoading(getActivity(), "");
        MemberRepository.getInstance().getInterviewRemarkCount2()
                .subscribe(new ApiObserverNew<Integer>(this) {
                    @Override
                    public void onData(Integer count) {
                        getDialogManager().hideLoading();
                        if (bizType == 2) {
                            remarkCountView.setVisibility(View.VISIBLE);
                            updateRemarkCount(count);
                        } else {
                            remarkCountView.setVisibility(View.GONE);
                        }
                        if (canApplyRemark) {
                            remarkActionBtn.setText(count > 0 ? "申请点评" : "购买点评次数");
                            remarkActionBtn.setOnClickListener(view -> {
                                if (count > 0) {
                                    applyRemark2();
                                    EventTracker.logEvent(10050022L);
                                } else {
                                    Router.getInstance().open(getActivity(),
                                            new RouteRequest.Builder().setUrl("/browser")
                                                    .putParam("hasTitleBar", false)
                                                    .putParam("isFloatBar", true)
                                                    .putParam("isLightMode", true)
                                                    .putParam("url", Api.getCommentBuyUrl())
                                                    .build());
                                    EventTracker.logEvent(10050020L);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });
                            if (count <= 0) {
                                EventTracker.logEvent(10050019L,
                                        new Object[0]);
                            } else {
                                EventTracker.logEvent(10050021L,
                                        new Object[0]);
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        // The loading dialog is hidden on both the data path and the error path.
                        getDialogManager().hideLoading();
                    }

                });
    }

    private void updateRemarkCount(int count) {
        // Only the text after the fixed prefix is coloured. For example, with count 12 the span
        // runs from the prefix length to the end, covering "12".
        SpannableString text = new SpannableString(String.format("剩余点评次数：%s", count));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_blue)),
                "剩余点评次数：".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remarkCountView.setText(text);
    }

    /**
     * Shows the loading dialog, calls applyRemark on the IO scheduler and handles the response on
     * the main thread. The dialog's dismissal is tied to disposeSubscription rather than to a
     * particular outcome.
     */
    private void applyRemark2() {
        delegate.showDialog(BaseActivity.LoadingDataDialog.class);
        ApiServiceFactory.getInstance()
                .createService(InterviewQAStudentApis.getDefaultPrefixUrl(), InterviewQAStudentApis.class)
                .applyRemark(exerciseId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> resp) {
                        // Any code other than 1 shows the server's message and leaves all state
                        // unchanged.
                        if (resp.getCode() != 1) {
                            ToastUtils.showShort(resp.getMsg());
                            return;
                        }
                        if (resp.getData()) {
                            ToastUtils.showShort("申请点评成功");
                            // On success the local state moves forward without reloading the
                            // exercise. The status is set to 7 and applying is no longer offered,
                            // then the areas, the teacher view and the status bar are recomputed
                            // from that state.
                            decreaseExerciseCount();
                            exerciseDetail.setStatus(7);
                            canApplyRemark = false;
                            updateCorrectionContainers();
                            updateTeacherCorrection();
                            updateExerciseStatus();
                        } else {
                            ToastUtils.showShort("申请点评失败");
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.showShort("申请点评失败");
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    private void decreaseExerciseCount() {
        // Announces the decrease to the rest of the app as an action, then fetches the count again
        // to refresh the remaining-count text. This does not change the button's captured count.
        AppRuntime.getInstance().sendAction("mnms.exercise.count.decrease");
        delegate.showDialog(BaseActivity.LoadingDataDialog.class);
        MemberRepository.getInstance().getInterviewRemarkCount2()
                .subscribe(new ApiObserverNew<Integer>(this) {
                    @Override
                    public void onData(Integer count) {
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        updateRemarkCount(count);
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        delegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Subscribes this fragment to the member-status broadcast that onBroadcast handles.
        return super.createBroadcastRegistry().addReceiver("sync.member.status",
                this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("sync.member.status".equals(intent.getAction())) {
            // Reloads the count, which also resets the button's label and captured click action.
            loadRemarkCount();
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Back first leaves full-screen video. Returning true tells the host activity the press
        // has been used; returning false lets it handle the press normally.
        if (videoPlayerView.isFullScreen()) {
            videoPlayerView.exitFullScreen();
            return true;
        }
        return false;
    }
}
