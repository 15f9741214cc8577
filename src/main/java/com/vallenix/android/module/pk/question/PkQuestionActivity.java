/*
 * Runs one timed head-to-head question round. On create it checks the route parameters and opens
 * the shared socket client. Once a match-state message arrives, it loads the exercise either by id
 * or by sheet and fills a pager that cannot be swiped, with one page per question. Each page runs
 * its own countdown taken from its chapter's time. The pager moves on when that timer ends or when
 * the score animation after an answer finishes, and after the last page the exercise is submitted.
 * Socket messages also update the rival's score or end the match. The loaded exercise is saved as
 * JSON in the instance state, so a recreated screen only rebuilds the pager instead of fetching it
 * again.
 */
package com.vallenix.android.module.pk.question;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.data.BaseUserInfo;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkInfoReqMsg;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.NumberAnimTextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import unnamed.ApiResult;
import unnamed.BaseFragmentPagerAdapter;
import unnamed.BroadcastRegistry;
import unnamed.ChineseNumberFormatter;
import unnamed.CollectionUtils2;
import unnamed.CountDownExerciseTimer;
import unnamed.DialogButtonIntent;
import unnamed.EventTracker;
import unnamed.ExerciseSubmitRequest;
import unnamed.ExerciseViewModel;
import unnamed.FragmentNavigator;
import unnamed.JsonUtils;
import unnamed.ParamForm;
import unnamed.PkSocketClient;
import unnamed.QuestionListCache;
import unnamed.PkQuestionPagerAdapter;
import unnamed.RemoteLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TickTimer;
import unnamed.UserInfosRequest;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.WindowUtils;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class PkQuestionActivity extends BaseActivity {

    /**
     * Confirmation shown on back press. Confirming casts the host to PkQuestionActivity and
     * submits, so the exit follows the same path as finishing the last question: a successful
     * submit leads to exitPk.
     */
    public static class ExitDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getNegativeText() {
            return getContinueText();
        }

        @Override
        public CharSequence getMessage() {
            return getExitMessage();
        }

        @Override
        public CharSequence getPositiveText() {
            return getExitText();
        }

        @Override
        public void onPositiveClick() {
            super.onPositiveClick();
            ((PkQuestionActivity) getActivity()).submitExercise();
        }

        /**
         * The message and the two button labels are protected hooks. The negative button keeps the
         * user in the match and the positive button leaves it.
         */
        protected String getExitMessage() {
            return "退出后会自动交卷\n是否退出PK？";
        }

        protected String getExitText() {
            return "退出";
        }

        protected String getContinueText() {
            return "继续";
        }

    }

    /**
     * Counts down the current question and ticks every 333 ms rather than once a second, so the
     * shown second count is refreshed several times within each second.
     */
    class PkCountDownTimer extends TickTimer {

        /**
         * The duration is in milliseconds. startCountDown passes the chapter time times 1000.
         */
        public PkCountDownTimer(long duration2Tick2) {
            super(duration2Tick2, 333l);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms left shows 2, and the final second shows 0
            // before onFinish fires.
            long seconds = millisUntilFinished / 1000;
            timeView.setText(String.valueOf(seconds));
            onTimeTick(seconds);
        }

        @Override
        public void onFinish() {
            // Running out of time moves on without an answer, or submits when this was the last
            // page.
            showNextQuestion();
        }
    }

    /**
     * Socket callbacks for this match. Every handler that touches views is posted with
     * runOnUiThread.
     */
    PkSocketClient.SocketListener pkListener = new PkSocketClient.SocketListener() {

        @Override
        public void onOpen() {
            // Each time the connection opens, asks for the match state of the session user,
            // passing the pk type and prefix.
            PkSocketClient.getInstance().sendMessage(
                    new PkInfoReqMsg(UserSession.getInstance().getUserId(), pkType, prefix));
        }

        @Override
        public void onMessage(int msgId, PkRspInfo info) {
            // The socket client is a shared instance, so messages whose pkId differs from this
            // screen's match are dropped.
            if (info == null || info.pkId != pkId) {
                return;
            }
            // 201 is cast to PkInfo and starts setup, 203 is cast to PkScoreInfo and updates the
            // right-hand score, and 204 ends the match; other ids are ignored. The casts rely on
            // the client building those subtypes for those ids.
            switch (msgId) {
                case 201:
                    runOnUiThread(() -> showPkInfo(info));
                    break;
                case 203:
                    runOnUiThread(() -> showScore(info));
                    break;
                case 204:
                    runOnUiThread(() -> exitOnPkEnd());
                    break;
                default:
                    break;
            }
        }

        private void showPkInfo(PkRspInfo info) {
            onPkInfoLoaded((PkInfo) info);
        }

        private void showScore(PkRspInfo info) {
            updateRightScore((PkScoreInfo) info);
        }

        private void exitOnPkEnd() {
            exitPk();
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            t.printStackTrace();
            // A connection failure finishes the screen only when no exercise has loaded yet;
            // otherwise it just dismisses the loading dialog.
            runOnUiThread(() -> onLoadFailed());
        }

        private void onLoadFailed() {
            showLoadError();
        }

        @Override
        public void onClosing(int status, String reason) {
        }

        @Override
        public void onClosed(int status, String reason) {
        }
    };

    /**
     * The left-hand views show the session user and the right-hand views the rival, as arranged in
     * onPkInfoLoaded. They are assigned by PkQuestionActivity_ViewBinding.
     */
    @BindView(R.id.pk_question_info_left_avatar)
    ImageView leftAvatarView;
    @BindView(R.id.pk_question_info_left_name)
    TextView leftNameView;
    @BindView(R.id.pk_question_info_left_score)
    NumberAnimTextView leftScoreView;
    @BindView(R.id.pk_question_info_right_avatar)
    ImageView rightAvatarView;
    @BindView(R.id.pk_question_info_right_name)
    TextView rightNameView;
    @BindView(R.id.pk_question_info_right_score)
    NumberAnimTextView rightScoreView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.pk_question_time)
    TextView timeView;
    @BindView(R.id.pk_question_score_rate_bar)
    PkScoreBar scoreBar;
    @BindView(R.id.pk_question_viewpager)
    FbViewPager viewPager;
    @BindView(R.id.pk_question_score_incr_container)
    View incrScoreContainer;
    @BindView(R.id.pk_question_score_incr_text)
    TextView incrScoreView;

    /**
     * Used in request URLs, scratch keys and the result route.
     */
    @PathVariable
    public String prefix;

    /**
     * Must be positive. It filters socket messages and is passed on to the result screen.
     */
    @RequestParam
    @SuppressWarnings("WeakerAccess")
    protected int pkId;

    @RequestParam
    @SuppressWarnings("WeakerAccess")
    protected int pkType;

    /**
     * Either this or sheetId must be positive. It is overwritten from a restored exercise, from
     * the match info or from the loaded exercise.
     */
    @RequestParam
    @SuppressWarnings("WeakerAccess")
    protected long exerciseId;

    @RequestParam
    long sheetId;

    /**
     * Starts at the index the server reports and is then pushed past the last answered question in
     * onExerciseLoaded.
     */
    private int currentIndex;

    private Exercise exercise;

    /**
     * leftScore and rightScore hold the latest totals reported for each side. Either update
     * redraws the score bar with both values.
     */
    private int leftScore;

    private int rightScore;

    private PkQuestionActivity.PkCountDownTimer countDownTimer;

    /**
     * Question cache keyed by question id. It is filled in onExerciseLoaded and handed to the
     * pages through fragmentListener.getRepository.
     */
    private QuestionListCache pkState;

    private BaseFragmentPagerAdapter pagerAdapter;

    /**
     * Set here so the field is never null; initViews replaces it with the configured animation.
     */
    private AnimatorSet incrScoreAnimator = new AnimatorSet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteLogger.logPageCreate("pk", PkQuestionActivity.class);
        // Without a positive pkId and at least one positive id among sheetId and exerciseId, setup
        // stops after the toast: no views are initialised and no socket is opened.
        if (pkId <= 0 || (sheetId <= 0 && exerciseId <= 0)) {
            showIllegalCallToast();
            return;
        }
        pkState = createPkState(prefix);
        // This view model only receives the countdown timer. ViewModelProviders hands back the
        // same cached instance when createViewModel is called again for this activity in
        // onPkInfoLoaded.
        ExerciseViewModel mainModel = createViewModel(prefix);
        CountDownExerciseTimer exerciseTimer = new CountDownExerciseTimer();
        mainModel.setTimer(exerciseTimer);
        // A restored exercise lets onPkInfoLoaded rebuild the pager without a network fetch.
        if (savedInstanceState != null && savedInstanceState.containsKey("exercise")) {
            exercise = JsonUtils.getGson()
                    .fromJson(savedInstanceState.getString("exercise", ""),
                            Exercise.class);
            exerciseId = exercise.getId();
        }
        initViews();
        loadExercise();
    }

    @Override
    public void onResume() {
        super.onResume();
        RemoteLogger.logPageResume("pk", PkQuestionActivity.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        RemoteLogger.logPagePause("pk", PkQuestionActivity.class);
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("DIALOG_CANCELED", intent -> handleDialogCanceled(intent));
    }

    private void handleDialogCanceled(Intent intent) {
        DialogButtonIntent buttonIntent = new DialogButtonIntent(intent);
        // Only a cancelled loading dialog closes the screen; cancel broadcasts from other dialogs
        // are ignored.
        if (buttonIntent.isForDialog(this, LoadingDataDialog.class)) {
            finish();
        }
    }

    /**
     * Protected factories, so subclasses can swap the cache, view model or adapter.
     */
    protected QuestionListCache createPkState(String prefix) {
        QuestionListCache res = new QuestionListCache();
        res.setPrefix(prefix);
        return res;
    }

    protected ExerciseViewModel createViewModel(String prefix) {
        return ViewModelProviders.of(getSelf(),
                new ExerciseViewModel.ExerciseViewModelFactory(prefix)).get(ExerciseViewModel.class);
    }

    protected BaseFragmentPagerAdapter createPagerAdapter(FragmentManager fm, String prefix,
            int exerciseId, int[] questionIds, PkQuestionFragment.Callback2 listener) {
        return new PkQuestionPagerAdapter(fm, prefix, exerciseId, questionIds, listener);
    }

    /**
     * Maps the pager position to a question id. It requires the exercise to be loaded.
     */
    private int currentQuestionId() {
        return exercise.getSheet().getQuestionIds()[viewPager.getCurrentItem()];
    }

    private void initViews() {
        // The right title-bar button opens the scratch pad under a key built from prefix, exercise
        // and question, so each question keeps its own notes until exitPk clears them.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                String key = buildScratchKey(exerciseId, currentQuestionId());
                ScratchFragment.show(getSupportFragmentManager(), key, android.R.id.content);
            }
        });
        // Swiping is disabled, so pages change only through showNextQuestion and onExerciseLoaded.
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The title counts from one: position 0 shows question 1, with the number
                // formatted by ChineseNumberFormatter.
                titleBar.setTitle(String.format("第%s题",
                        ChineseNumberFormatter.format(position + 1)));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        incrScoreAnimator = createIncrScoreAnimator(incrScoreContainer);
    }

    /**
     * For example, prefix "abc", exercise 7 and question 42 give "pk_abc_7_42".
     */
    private final String buildScratchKey(long exerciseId, long questionId) {
        return String.format("pk_%s_%s_%s", prefix, exerciseId, questionId);
    }

    /**
     * Scales from 1.5 to 1 and fades in together over 200 ms, holds for 1000 ms, then fades out
     * over 200 ms, 1.4 s in total. The hold animates alpha from 1.0 to 1.001 only to take up time
     * inside the set.
     */
    protected AnimatorSet createIncrScoreAnimator(View target) {
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1.0f).setDuration(200);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1.0f).setDuration(200);
        ObjectAnimator appear1 =
                ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f).setDuration(200);
        ObjectAnimator delay =
                ObjectAnimator.ofFloat(target, "alpha", 1.0f, 1.001f).setDuration(1000);
        ObjectAnimator disAppear =
                ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f).setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale and fade-in run together, and the hold starts when they finish; the next statement
        // then chains the fade-out after the hold.
        animatorSet.play(scaleXAnimator)
                .with(scaleYAnimator)
                .with(appear1)
                .before(delay);
        animatorSet.play(delay).before(disAppear);
        return animatorSet;
    }

    private void showNextQuestion() {
        // On the last page the exercise is submitted instead of advancing; with 5 questions, page
        // 4 submits.
        if (viewPager.getCurrentItem() >= pagerAdapter.getPageCount() - 1) {
            submitExercise();
            return;
        }
        // The new countdown starts before the page switch. Any open scratch pad is removed so it
        // does not stay over the next question.
        int index = viewPager.getCurrentItem() + 1;
        startCountDown(index);
        FragmentNavigator.removeFragmentByClass(getSupportFragmentManager(),
                ScratchFragment.class, 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * The parameter shadows the field, and the field is not updated here.
     */
    private void startCountDown(int currentIndex) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each page's time, in seconds, comes from the sheet chapter at the same index; 30 gives a
        // 30000 ms timer. The previous timer is cancelled first so two timers cannot both fire
        // onFinish.
        int currentTime =
                exercise.getSheet().getChapter(currentIndex).getTime();
        timeView.setText("" + currentTime);
        countDownTimer = new PkCountDownTimer(currentTime * 1000);
        countDownTimer.start();
    }

    /**
     * Hook for subclasses, called on every tick with the whole seconds left.
     */
    protected void onTimeTick(long seconds) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once loaded; onCreate reads it back under the same key.
        if (exercise != null) {
            outState.putString("exercise",
                    JsonUtils.getSerializingGson().toJson(exercise));
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment, Bundle savedInstanceState) {
        // Reattaches fragmentListener to any question page passed in, so those pages keep
        // reporting to this activity.
        if (fragment instanceof PkQuestionFragment) {
            ((PkQuestionFragment) fragment).setCallback(fragmentListener);
        }
    }

    /**
     * The listener is added before connecting so the open event reaches it. The loading dialog
     * stays up until the exercise loads or loading fails.
     */
    private void loadExercise() {
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        PkSocketClient socketClient = PkSocketClient.getInstance();
        socketClient.addListener(pkListener);
        socketClient.connect();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), android.R.color.transparent);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_question_activity;
    }

    private void onPkInfoLoaded(PkInfo info) {
        // Statuses 1002 and 1004 continue setup. Status 1008 goes straight to the result route,
        // and any other status shows a toast and finishes.
        switch (info.status) {
            case 1008:
                exitPk();
                return;
            case 1002:
            case 1004:
                break;
            default:
                ToastUtils.showShort("Pk状态异常");
                finish();
                return;
        }
        currentIndex = info.currentQuestionIndex;
        PKUser user, rival;
        // Expects exactly two users. The one matching the session user goes on the left and the
        // other on the right.
        if (info.users.get(0).userId == UserSession.getInstance().getUserId()) {
            user = info.users.get(0);
            rival = info.users.get(1);
        } else {
            user = info.users.get(1);
            rival = info.users.get(0);
        }
        leftScoreView.setText(user.score + "");
        rightScoreView.setText(rival.score + "");
        loadUserInfo(user.userId, rival.userId);
        // When the exercise is already known, from a restore or an earlier state message, the
        // pager is built only if it does not exist yet, and the method returns.
        if (exercise != null) {
            if (pagerAdapter == null) {
                onExerciseLoaded(exercise);
            }
            lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
            return;
        }
        final ExerciseViewModel viewModel = createViewModel(prefix);
        // State 1 means the exercise loaded and state 2 means loading failed; other states are
        // ignored.
        viewModel.getStateHolder().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onApiResult((ApiResult) o);
            }

            public void onApiResult(ApiResult apiResult) {
                switch (apiResult.getState()) {
                    case 1: {
                        exercise = viewModel.getExercise2();
                        exerciseId = exercise.getId();
                        onExerciseLoaded(exercise);
                        break;
                    }
                    case 2: {
                        showLoadError();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // A positive exerciseId from the match loads that exercise. Otherwise an exercise is
        // requested for the sheet with type 23.
        if (info.exerciseId > 0) {
            exerciseId = info.exerciseId;
            viewModel.loadExerciseInfo(info.exerciseId);
        } else {
            ParamForm paramForm = new ParamForm();
            paramForm.addParam("sheetId", info.sheetId);
            paramForm.addParam("type", 23);
            viewModel.loadExercise(paramForm);
        }
    }

    /**
     * Only the rival side changes; the bar reuses the stored leftScore.
     */
    private void updateRightScore(PkScoreInfo info) {
        rightScore = info.newScore;
        rightScoreView.setNumber(rightScore);
        scoreBar.setScore(leftScore, rightScore);
    }

    /**
     * Logs an event for pk types 1 and 2, then submits. Only a successful submit leaves through
     * exitPk; a failure shows a toast and the screen stays.
     */
    protected void submitExercise() {
        if (pkType == 1) {
            EventTracker.getInstance().onCustomEvent("10010805");
        } else if (pkType == 2) {
            EventTracker.getInstance().onCustomEvent("10010806");
        }
        new ExerciseSubmitRequest(prefix, (int) exerciseId) {
            @Override
            public void onFailed(ApiException exception) {
                ToastUtils.showShort(R.string.submit_failed);
            }

            @Override
            public void onSuccess(Void result) {
                // 交卷成功，跳转到Pk结果界面
                exitPk();
            }
        }.call(getSelf());
    }

    protected void navigateToResult(final String prefix, final int pkId, final int pkType,
            long sheetId, long exerciseId) {
        // Opens the result route under the same prefix and passes from as 1.
        Router.getInstance()
                .open(getSelf(),
                        new RouteRequest.Builder()
                                .setUrl(String.format("/%s/pk/result", prefix))
                                .putParam("pkId", pkId)
                                .putParam("pkType", pkType)
                                .putParam("exerciseId", exerciseId)
                                .putParam("sheetId", sheetId)
                                .putParam("from", 1)
                                .build());
    }

    /**
     * Reached from a successful submit, from socket message 204 and from status 1008. It removes
     * the scratch notes for every question, detaches the socket listener, opens the results and
     * finishes.
     */
    public void exitPk() {
        if (exercise != null && exercise.sheet != null
                && exercise.sheet.questionIds != null) {
            for (int qid : exercise.sheet.questionIds) {
                String key = buildScratchKey(exercise.getId(), qid);
                ScratchFragment.Store.getInstance().remove(key);
            }
        }
        PkSocketClient.getInstance().removeListener(pkListener);
        navigateToResult(prefix, pkId, pkType, sheetId, exerciseId);
        finish();
    }

    private void onExerciseLoaded(Exercise exercise) {
        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
        // Question ids are widened to Long for the cache keys before prefetching.
        List<Long> ids = new LinkedList<>();
        for (int id : exercise.getSheet().getQuestionIds()) {
            ids.add(Long.valueOf(id));
        }
        pkState.setKeys(ids);
        pkState.prefetchDefault();
        pagerAdapter = createPagerAdapter(getSupportFragmentManager(), prefix, (int) exerciseId,
                exercise.getSheet().getQuestionIds(), fragmentListener);
        viewPager.setAdapter(pagerAdapter);
        if (exercise.getUserAnswers() != null) {
            // Maps each question id to its page position so saved answers can be turned into an
            // index.
            Map<Integer, Integer> indexes = new HashMap<>();
            for (int i = 0, l = exercise.getSheet().getQuestionIds().length; i < l; i++) {
                indexes.put(exercise.getSheet().getQuestionIds()[i], i);
            }
            // Resume after the last answered question
            for (UserAnswer answer : exercise.getUserAnswers().values()) {
                // Ends as the last answered position plus one, whatever order the answers come in.
                // With a server index of 0 and answers at positions 1 and 3, it becomes 4. Answers
                // for ids not on the sheet map to -1 and change nothing.
                Integer index =
                        indexes.containsKey(answer.getQuestionId()) ? indexes
                                .get(answer.getQuestionId()) : -1;
                if (currentIndex <= index) {
                    currentIndex = index + 1;
                }
            }
        }
        // When every page is already answered, the exercise is submitted at once instead of
        // starting a timer.
        if (currentIndex < pagerAdapter.getPageCount()) {
            startCountDown(currentIndex);
            viewPager.setCurrentItem(currentIndex);
        } else {
            submitExercise();
        }
    }

    /**
     * Once an exercise exists, an error only dismisses the dialog and play goes on.
     */
    private void showLoadError() {
        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
        if (exercise == null) {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
    }

    protected void onScoreUpdated(PkScoreInfo info) {
    }

    @Override
    public void onBackPressed() {
        // An open scratch pad is closed first; otherwise the exit confirmation is shown.
        if (FragmentNavigator.isFragmentAdded(getSupportFragmentManager(), ScratchFragment.class)) {
            super.onBackPressed();
        } else {
            lifecycleDelegate.showDialog(ExitDialog.class);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached and the timer cancelled so that neither touches this activity
        // after it is destroyed.
        if (pkListener != null) {
            PkSocketClient.getInstance().removeListener(pkListener);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void loadUserInfo(int left, int right) {
        int[] userIds = {left, right};
        // Names and avatars are filled only for ids present in the response; missing users keep
        // the layout's defaults.
        new UserInfosRequest(prefix, userIds) {
            @Override
            protected void onSuccess(Map<Integer, BaseUserInfo> map) {
                if (map.containsKey(left)) {
                    BaseUserInfo info = map.get(left);
                    leftNameView.setText(info.getNickName());
                    loadAvatar(leftAvatarView, info.getHeadUrl());
                }
                if (map.containsKey(right)) {
                    BaseUserInfo info = map.get(right);
                    rightNameView.setText(info.getNickName());
                    loadAvatar(rightAvatarView, info.getHeadUrl());
                }
            }
        }.call(getSelf());
    }

    private void loadAvatar(ImageView target, String url) {
        // An empty URL leaves the view as it is. Otherwise Glide shows the default avatar while
        // loading and on error, and crops the image to a circle.
        if (CollectionUtils2.isEmpty(url)) {
            return;
        }
        Glide.with(getSelf())
                .load(url)
                .apply(new RequestOptions()
                        .error(R.drawable.user_avatar_default)
                        .placeholder(R.drawable.user_avatar_default)
                        .circleCrop())
                .into(target);
    }

    /**
     * Callbacks from the question pages. pageIndex records the page that was current when a submit
     * started.
     */
    PkQuestionFragment.Callback2 fragmentListener = new PkQuestionFragment.Callback2() {

        int pageIndex;

        @Override
        public QuestionListCache getRepository() {
            return pkState;
        }

        @Override
        public void onSubmitStart() {
            pageIndex = viewPager.getCurrentItem();
        }

        @Override
        public void onAnswered(UserAnswer answer, PkScoreInfo info) {
            // The left side takes the new total, and the bar reuses the stored rightScore.
            leftScore = info.newScore;
            scoreBar.setScore(leftScore, rightScore);
            leftScoreView.setNumber(leftScore);
            if (exercise.getUserAnswers() != null) {
                // The answer is stored under the page position, when the exercise has an answer
                // map.
                exercise.getUserAnswers().put((long) viewPager.getCurrentItem(), answer);
            }
            // After the 1.4 s animation, onIncrAnimationEnd may advance to the next page.
            playScoreIncrAnimation(info, v -> onIncrAnimationEnd(v));
            onScoreUpdated(info);
        }

        // If the timer already moved from page 2 to page 3 during the animation, pageIndex is
        // still 2, so no second page is skipped.
        private void onIncrAnimationEnd(Void v) {
            if (pagerAdapter == null) {
                return;
            }
            // Only move on if the page did not change meanwhile
            if (pageIndex != viewPager.getCurrentItem()) {
                return;
            }
            showNextQuestion();
        }
    };

    protected void playScoreIncrAnimation(PkScoreInfo info,
            ValueConsumer<Void> callback) {
        // Old listeners are cleared so that only this answer's callback runs when the shared
        // animator ends.
        incrScoreAnimator.removeAllListeners();
        incrScoreAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                incrScoreContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                incrScoreContainer.setVisibility(View.GONE);
                if (callback != null) {
                    callback.accept(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        incrScoreView.setText(String.valueOf(info.addScore));
        incrScoreAnimator.start();
    }
}
