/*
 * Runs a smart-pen exercise session: it loads the exercise through ExerciseViewModel, fetches the
 * sheet's page areas, renders the content pages, then starts answer-sheet recognition whose marks
 * become answers in the view model. Loading is a strict chain (onCreate, onLoadResult,
 * loadPageAreaInfo, loadPageViewer, setupPageViewer, setupOptionView), and each step starts only
 * after the previous one succeeds. A failure at any of the first three steps shows a toast and
 * finishes the activity. When recognition calls back, submitAnswers binds the toolbar, observes
 * submit state and the timer, and starts pen connection and sync. The pen listener and
 * penDisconnectDialog keep at most one connection dialog on screen, and switching to online mode
 * flushes answers before rerouting.
 */
package com.vallenix.android.smartpen.exercise;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.smartpen.SmartpenExerciseApi;
import com.vallenix.android.smartpen.data.OptionAreaInfo;
import com.vallenix.android.smartpen.data.OptionGroupAreaInfo;
import com.vallenix.android.smartpen.data.PageAreaInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import unnamed.BaseDialog;
import unnamed.ChoiceAnswerUtils;
import unnamed.AppRuntime;
import unnamed.ExerciseRoutes;
import unnamed.ExerciseViewModel;
import unnamed.ApiResult;
import unnamed.Router;
import unnamed.ExerciseTimeTracker;
import unnamed.PenConnectionManager;
import unnamed.PenConnectController;
import unnamed.PenSyncManager;
import unnamed.AnswerCardRecognizer;
import unnamed.SmartpenViewer;
import unnamed.FragmentNavigator;
import unnamed.ViewUtils;
import unnamed.TimeFormatter5;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DensityUtils2;
import unnamed.ViewBinder;

/**
 * 智能笔做题
 */
public class ExerciseActivity extends BaseActivity {

    /**
     * Route path variables; exerciseId and tiCourse key the view model factory, the API instance,
     * the mode store and every report or exercise route opened here.
     */
    @PathVariable
    long exerciseId;
    @PathVariable
    String tiCourse;

    @BindView(R.id.smartpen_content)
    FrameLayout pageContentView;
    @BindView(R.id.bar_close)
    View closeView;
    @BindView(R.id.bar_time_text)
    TextView timeTextView;
    @BindView(R.id.bar_answercard)
    View answerCardView;
    @BindView(R.id.bar_more)
    View moreView;

    /**
     * Created step by step during loading (pageViewer in setupPageViewer, optionAreaView in
     * setupOptionView, penConnection in initPenConnection), so each stays null until its step has
     * run.
     */
    ExerciseTimeTracker pageViewer;
    AnswerCardRecognizer optionAreaView;
    PenConnectController penConnection;

    /**
     * Holds every area returned for the sheet, option groups included, and is replaced on each
     * load; ExerciseTimeTracker receives this full list.
     */
    List<PageAreaInfo> pageAreaInfos = new ArrayList<>();
    /**
     * Non-option areas only; these are what SmartpenViewer renders.
     */
    List<PageAreaInfo> contentPageAreaInfos = new ArrayList<>();
    /**
     * Individual option areas expanded from the option groups, fed to AnswerCardRecognizer.
     */
    List<OptionAreaInfo> optionAreaInfos = new ArrayList<>();

    ExerciseViewModel exerciseViewModel;
    /**
     * The single connection-related dialog currently shown; each pen callback dismisses or
     * replaces it before showing another.
     */
    BaseDialog penDisconnectDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records that this exercise is being answered with the pen; showSwitchModeDialog writes
        // false to the same store when the user leaves pen mode.
        EntryActivity.ExerciseModeStore.saveSmartpenMode(tiCourse, exerciseId, true);
        //停止同步
        PenSyncManager.getInstance().stopSync();
        // This loading dialog stays up through the whole load chain until onSubmitFinished hides
        // it; cancelling it finishes the activity.
        getDialogManager().showLoading(this, "", this::finishOnDialogCancel);
        ExerciseViewModel.ExerciseViewModelFactory exerciseViewModelFactory = new ExerciseViewModel.ExerciseViewModelFactory(tiCourse);
        exerciseViewModel = ViewModelProviders.of(this, exerciseViewModelFactory).get(ExerciseViewModel.class);
        exerciseViewModel.setSubmitType(1);
        // onLoadResult receives the load state and decides whether the chain continues.
        exerciseViewModel.getStateHolder().observe(this, this::onLoadResult);
        exerciseViewModel.loadExerciseInfo(exerciseId);
    }

    private void finishOnDialogCancel(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * On success the exercise is available from the view model, so the page areas of its sheet can
     * be fetched next.
     */
    private void onLoadResult(ApiResult result) {
        if (result.isSuccess()) {
            loadPageAreaInfo();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.smartpen_exercise_activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushes pending answers each time the screen leaves the foreground so they are not lost
        // if the process dies.
        if (exerciseViewModel != null && exerciseViewModel.getAnswerSync() != null) {
            exerciseViewModel.getAnswerSync().flush();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is only set in setupPageViewer, so it is null if the activity closes while
        // still loading.
        if (exerciseViewModel != null && exerciseViewModel.getTimer() != null) {
            exerciseViewModel.getTimer().pause();
        }
        // Stops the connection manager that initPenConnection started.
        PenConnectionManager.getInstance().stop();
    }

    private void loadPageAreaInfo() {
        // Valid only after onLoadResult reported success; exercise.sheet.id selects the page
        // layout.
        Exercise exercise = exerciseViewModel.getExercise2();
        SmartpenExerciseApi.getInstance(tiCourse)
                .exercisePageAreaInfo(exercise.sheet.id)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<BaseRsp<List<PageAreaInfo>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<PageAreaInfo>> data) {
                        try {
                            pageAreaInfos = data.getDataWhenSuccess();
                            // Both derived lists are cleared before refilling so a repeated load
                            // does not duplicate areas.
                            contentPageAreaInfos.clear();
                            optionAreaInfos.clear();
                            for (PageAreaInfo area : pageAreaInfos) {
                                // Areas with areaType 4 are cast to OptionGroupAreaInfo and
                                // expanded into option areas; all others are content pages. For
                                // example, areas [page, group, page] where the group converts to
                                // three options give two content areas and three option areas.
                                if (4 == area.areaType) {
                                    optionAreaInfos.addAll(OptionGroupAreaInfo.convert((OptionGroupAreaInfo) area));
                                } else {
                                    contentPageAreaInfos.add(area);
                                }
                            }
                            loadPageViewer();
                        } catch (ApiRspContentException e) {
                            // getDataWhenSuccess throwing ApiRspContentException takes the same
                            // toast-and-finish path as a network error.
                            handleError(e);
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        ToastUtils.showShort(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    private void loadPageViewer() {
        // Renders only the content areas into pageContentView; option groups are not drawn.
        new SmartpenViewer(this, pageContentView, contentPageAreaInfos).loadPages()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<ApiResult>(this) {
                    @Override
                    public void onData(ApiResult data) {
                        if (data.isSuccess()) {
                            setupPageViewer();
                        } else {
                            // An unsuccessful result is turned into an error so it goes through
                            // the same toast-and-finish handling.
                            handleError(new Exception("page viewer load fail"));
                        }
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        ToastUtils.showShort(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    private void setupPageViewer() {
        // The tracker gets the full area list and is wrapped as the view model's timer, which
        // later drives the clock display.
        pageViewer = new ExerciseTimeTracker(this, exerciseViewModel, pageAreaInfos, tiCourse, exerciseId);
        exerciseViewModel.setTimer(new ExerciseTimeTracker.ExerciseTimer(pageViewer));
        pageViewer.runSafely(this::setupOptionView);
    }

    /**
     * Recognition starts only after the tracker exists, since onChoiceSelected and the later setup
     * depend on the view model's timer being set.
     */
    private void setupOptionView() {
        optionAreaView = new AnswerCardRecognizer(this, optionAreaInfos);
        optionAreaView.setRecognitionListener((questionId, choiceIndexes, selectedIndex) -> onChoiceSelected(questionId, choiceIndexes, selectedIndex));
        // scheduleSubmit is the callback recognition invokes; it continues the setup chain.
        optionAreaView.startRecognition(this::scheduleSubmit);
    }

    /**
     * Turns a recognized mark into a ChoiceAnswer. For a question of type 1 only selectedIndex is
     * kept; for any other type every index in choiceIndexes is kept. For example, with
     * choiceIndexes {0, 2} and selectedIndex 2, a type 1 question records [2] and another type
     * records [0, 2].
     */
    private void onChoiceSelected(long questionId, int[] choiceIndexes, int selectedIndex) {
        Answer answer = exerciseViewModel.getUserAnswers().getAnswer(questionId);
        Question question = exerciseViewModel.getQuestionById(questionId);
        ChoiceAnswer newAnswer = new ChoiceAnswer();
        if (question.type == 1) {
            // 单选
            newAnswer.setChoice(ChoiceAnswerUtils.formatIndexes(new int[] {selectedIndex}));
        } else {
            // 多选
            newAnswer.setChoice(ChoiceAnswerUtils.formatIndexes(choiceIndexes));
        }
        // An unchanged answer is skipped so repeated recognition of the same marks does not
        // re-answer the question.
        if (newAnswer.equals(answer)) {
            return;
        }
        exerciseViewModel.answerQuestion(questionId, newAnswer);
    }

    /**
     * Posting moves the rest of setup onto the main thread, whatever thread the recognizer calls
     * back on.
     */
    private void scheduleSubmit() {
        // 投递到主线程消息队列中执行
        AppRuntime.getInstance().postOnMain(this::onSubmitFinished);
    }

    private void onSubmitFinished() {
        // Hides the loading dialog shown in onCreate, ending the load phase.
        getDialogManager().hideLoading();
        submitAnswers();
    }

    /**
     * Finishes session setup. If the exercise was already submitted, a dialog offers to open the
     * report (then finish) or simply close.
     */
    private void submitAnswers() {
        Exercise exercise = exerciseViewModel.getExercise2();
        if (exercise.isSubmitted()) {
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message("试卷已提交，查看报告")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            ExerciseRoutes.openExerciseReport(getSelf(), tiCourse, exerciseId, exercise.getSheet());
                            // The 300 ms delay lets the report screen open before this activity
                            // finishes.
                            AppRuntime.getInstance().postDelayedToActivity(this::finishActivity, 300);
                        }

                        @Override
                        public void onCancel() {
                            ExerciseActivity.this.finish();
                        }

                        private void finishActivity() {
                            ExerciseActivity.this.finish();
                        }
                    })
                    .build()
                    .show();
        }
        bindClickListeners();
        // Submit state now drives onSubmitResult, and timer ticks update the clock, which resumes
        // from the total time the tracker has recorded.
        exerciseViewModel.getAnswerStatesLive().observe(this, this::onSubmitResult);
        exerciseViewModel.getTimer().getTickObservable().observe(this, this::updateTime);
        exerciseViewModel.getTimer().startFrom(pageViewer.getTotalTime());
        initPenConnection();
        // Sync was stopped in onCreate and restarts only here, after the pages and recognition are
        // ready.
        PenSyncManager.getInstance().startSync();
    }

    /**
     * State 0 shows a loading dialog; any other state hides it and either opens the report or
     * reports the failure.
     */
    private void onSubmitResult(ApiResult result) {
        int resultState = result.getState();
        if (resultState == 0) {
            dialogManager.showLoading(this.getSelf(), "");
        } else {
            dialogManager.hideLoading();
            if (result.isSuccess()) {
                AppRuntime.getInstance().sendAction("question.submit.succ");
                Exercise exercise = exerciseViewModel.getExercise2();
                ExerciseRoutes.openExerciseReport(getSelf(), tiCourse, exerciseId, exercise.getSheet());
                // As in submitAnswers, finishing is delayed 300 ms so the report opens first.
                AppRuntime.getInstance().postDelayedToActivity(this::finishAfterSubmit, 300);
            } else {
                // The message ends with the HTTP status when the failure is an HttpException, e.g.
                // "http error code: 500"; otherwise with the data's toString.
                ToastUtils.showShort("提交失败，请检查网络, "
                        + ((result.getData() instanceof HttpException) ? String.format("http error code: %s", ((HttpException) result.getData()).code()) : result.getData().toString()));
            }
        }
    }

    private void finishAfterSubmit() {
        finish();
    }

    /**
     * Receives elapsed seconds from the timer's tick observable.
     */
    private void updateTime(Integer seconds) {
        timeTextView.setText(TimeFormatter5.format(seconds));
    }

    /**
     * The listener below reacts to connection state by showing loading, hiding it, or replacing
     * penDisconnectDialog with the matching dialog.
     */
    private void initPenConnection() {
        PenConnectionManager.getInstance().start();
        penConnection = new PenConnectController(this, true);
        penConnection.setListener(new PenConnectController.ConnectListener() {
            // Tells the first disconnect notice apart from a failed retry: set when the user taps
            // reconnect in the custom dialog, cleared once a connection succeeds.
            boolean reconnectRequested;

            @Override
            public void onConnected() {
                if (penDisconnectDialog != null) {
                    penDisconnectDialog.dismiss();
                    penDisconnectDialog = null;
                }
                getDialogManager().hideLoading();
                reconnectRequested = false;
            }

            // If no reconnect was requested yet, the custom disconnected dialog is shown; if one
            // was, the connect-failed dialog offering retry or online answering is shown instead.
            @Override
            public void onSavedPenFound() {
                Log.e("Test", "renderDisconnect");
                getDialogManager().hideLoading();
                if (penDisconnectDialog != null) {
                    penDisconnectDialog.dismiss();
                }
                if (reconnectRequested) {
                    penDisconnectDialog = new AlertDialog.Builder(getSelf())
                            .dialogManager(getSelf().getDialogManager())
                            .title("连接失败")
                            .message("你可以尝试重新连接，或切换到在线作答模式")
                            .positiveText("重新连接")
                            .negativeText("线上答题")
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    penConnection.startConnect();
                                }

                                @Override
                                public void onNegative() {
                                    showSwitchModeDialog();
                                }
                            })
                            .cancelable(false)
                            .build();
                } else {
                    AlertDialog.ButtonListener buttonListener = new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            reconnectRequested = true;
                            penConnection.startConnect();
                        }
                    };
                    // Custom dialog whose confirm button dismisses it and runs buttonListener,
                    // which sets reconnectRequested and starts connecting.
                    penDisconnectDialog = new BaseDialog(ExerciseActivity.this.getSelf(), ExerciseActivity.this.getSelf().getDialogManager(), buttonListener) {
                        @Override
                        public void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            View view = ViewUtils.inflateView(getContext(), R.layout.smartpen_exercise_pen_disconnected_dialog);
                            this.setContentView(view);
                            ViewBinder viewBinder = new ViewBinder(view);
                            // Background and content clicks only record the click for analytics;
                            // they trigger no action.
                            view.setOnClickListener(this::onBackgroundClick);
                            viewBinder.setClick(R.id.dialog_content, this::onContentClick);
                            viewBinder.setClick(R.id.dialog_confirm, this::onConfirmClick);
                        }

                        private void onBackgroundClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }

                        private void onContentClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }

                        private void onConfirmClick(View view) {
                            dismiss();
                            // listener is the reconnect listener passed to the constructor
                            // above, hence the cast.
                            if (listener != null) {
                                ((AlertDialog.ButtonListener) listener).onPositive();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    };
                }
                // Both branches make the dialog non-cancelable so the user must pick an option.
                penDisconnectDialog.setCancelable(false);
                penDisconnectDialog.show();
            }

            @Override
            public void onConnectStart() {
                if (penDisconnectDialog != null) {
                    penDisconnectDialog.dismiss();
                    penDisconnectDialog = null;
                }
                getDialogManager().showLoading(ExerciseActivity.this.getSelf(), "");
            }

            @Override
            public void onDisconnected() {
                if (penDisconnectDialog != null) {
                    penDisconnectDialog.dismiss();
                }
                penDisconnectDialog = new AlertDialog.Builder(getSelf())
                        .dialogManager(getSelf().getDialogManager())
                        .title("你还没绑定过智慧笔")
                        .positiveText("绑定设备")
                        .negativeText("线上答题")
                        .listener(new AlertDialog.ButtonListener() {
                            @Override
                            public void onPositive() {
                                penConnection.startPair(getSelf());
                            }

                            @Override
                            public void onNegative() {
                                showSwitchModeDialog();
                            }
                        })
                        .cancelable(false)
                        .build();
                penDisconnectDialog.setCancelable(false);
                penDisconnectDialog.show();
            }
        });
    }

    /**
     * Bound only after setup completes, so the toolbar buttons do nothing while loading.
     */
    private void bindClickListeners() {
        closeView.setOnClickListener(this::onCloseClick);
        answerCardView.setOnClickListener(this::onAnswerCardClick);
        moreView.setOnClickListener(this::onMoreClick);
    }

    private void onCloseClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAnswerCardClick(View view) {
        // Shows the answer card fragment over the whole content area with a bottom-up animation.
        FragmentNavigator.showFragment(getSupportFragmentManager(), AnswerCardFragment.newInstance(tiCourse, exerciseId), android.R.id.content, R.anim.pop_in_bottom_up, false);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClick(View view) {
        PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        View menuView = ViewUtils.inflateView(moreView.getContext(), R.layout.smartpen_exercise_bar_more_menu);
        popupWindow.setContentView(menuView);
        menuView.findViewById(R.id.more_menu_smartpen)
                .setOnClickListener(v -> onSmartpenMenuClick(popupWindow, v));
        // Drops the menu below the more button, offset 18 dp downward.
        popupWindow.showAsDropDown(moreView, 0, DensityUtils2.dpToPx(18.0F), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSmartpenMenuClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        showSwitchModeDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showSwitchModeDialog() {
        // Answers are flushed first so the online mode sees everything recorded with the pen.
        exerciseViewModel.getAnswerSync().flush();
        new AlertDialog.Builder(moreView.getContext())
                .dialogManager(getDialogManager())
                .message("切换模式后将保留答案，你可以通过在线答题的方式修改原答案")
                .negativeText("取消")
                .positiveText("切换模式")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        EntryActivity.ExerciseModeStore.saveSmartpenMode(tiCourse, exerciseId, false);
                        // Opens the online exercise for the same exercise, e.g. tiCourse "math"
                        // and exerciseId 42 give "/math/exercise/42"; finishing is delayed 100 ms
                        // so that screen opens first.
                        Router.getInstance().open(getSelf(), String.format("/%s/exercise/%s", tiCourse, exerciseId));
                        AppRuntime.getInstance().postDelayedToActivity(this::finishActivity, 100);
                    }

                    private void finishActivity() {
                        ExerciseActivity.this.finish();
                    }
                })
                .build()
                .show();
    }
}
