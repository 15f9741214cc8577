/*
 * Screen for entering answers to a scanned exercise and submitting them. On create it fetches the
 * exercise, then requests the question list and the per-question option data together, and fills
 * two lookup maps. It then opens the report if the exercise was already submitted, or else shows
 * one ScanAnswerItem row per question. Rows share one delegate that records edits and exposes
 * whether the incomplete-sheet alert has been shown. Submitting first uploads all user answers,
 * then marks the exercise submitted, and opens the report only after both succeed.
 */
package com.vallenix.android.gwy.question.scan;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AnswerItem;
import unnamed.CollectionUtils;
import unnamed.ErrorLogger;
import unnamed.ExerciseAnswers;
import unnamed.HeaderFooterAdapter;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.Router;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatLogger;

public class SubmitExerciseActivity extends BaseActivity {
    @PathVariable
    String tiCourse;
    @PathVariable
    long exerciseId;

    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.btn_commit)
    View submitBtn;

    private Exercise exercise;
    /**
     * Set by any row edit; while true, pressing back asks for confirmation before leaving.
     */
    private boolean answerEdited;
    /**
     * Becomes true the first time a submit finds unanswered questions and never goes back; rows
     * read it through the delegate to highlight unfinished answers.
     */
    private boolean alertShown;
    /**
     * Keyed by question id; fillQuestionMaps fills both maps before showQuestionList builds the
     * rows from them.
     */
    private Map<Long, Question> questionMap = new HashMap<>();
    private Map<Long, Integer> optionMap = new HashMap<>();
    private ScanAnswerItem.AnswerDelegate answerDelegate = new ScanAnswerItem.AnswerDelegate() {
        @Override
        public boolean isRevealed() {
            return alertShown;
        }

        @Override
        public void onAnswerChanged() {
            answerEdited = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitBtn.setOnClickListener(this::onSubmitClick);
        loadExercise();
    }

    private void onSubmitClick(View view) {
        // A complete sheet is submitted at once; otherwise a confirm dialog lets the user submit
        // anyway.
        if (ExerciseAnswers.isAllAnswered(exercise.getSheet(), exercise.getUserAnswers(), questionMap)) {
            StatLogger.getInstance().setUserId(getSelf(), "fb_sheet_submit");
            submitAnswers();
        } else {
            StatLogger.getInstance().setUserId(getSelf(), "fb_sheet_submit_pageshow_alert");
            // Only the first alert flips the flag, so only that one triggers a list refresh; later
            // alerts skip notifyDataSetChanged because nothing changed.
            boolean previousAlertShown = alertShown;
            alertShown = true;
            AlertDialog dialog = new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message(getString(R.string.alert_submit_exercise_message_answercard))
                    .positiveText("交卷")
                    .negativeText("取消")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            StatLogger.getInstance().setUserId(getSelf(), "fb_sheet_confirm_submit");
                            submitAnswers();
                        }
                    })
                    .build();
            dialog.show();

            // Refresh the list so unanswered items get highlighted
            AnswerAdapter adapter = (AnswerAdapter) listView.getAdapter();
            if (adapter != null && alertShown != previousAlertShown) {
                adapter.notifyDataSetChanged();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        ErrorLogger.logDebug(this, "on back pressed");
        // Without edits, back leaves immediately; with edits, leaving requires the positive
        // button.
        if (answerEdited) {
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message(getString(R.string.tip_scan_answer_exit_warning))
                    .positiveText("不保存")
                    .negativeText("取消")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            StatLogger.getInstance().setUserId(getSelf(), "fb_sheet_cancel_submit");
                            SubmitExerciseActivity.super.onBackPressed();
                        }
                    })
                    .build()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_submit_exercise;
    }

    /**
     * Shows progress, runs the exercise fetch and the dependent question fetches on the io
     * scheduler, and handles the result on the main thread. A 403 shows its own toast and closes
     * the screen; any other error goes to the default handler and also closes it.
     */
    private void loadExercise() {
        getDialogManager().showProgress(this, "");
        Api api = Api.create(tiCourse);
        api.exerciseInfo(exerciseId)
                .flatMap((exercise) -> loadExerciseQuestions(api, exercise))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Exercise>() {
                    @Override
                    public void onData(Exercise exercise) {
                        getDialogManager().dismissProgress();
                        if (exercise.isSubmitted()) {
                            goToReport();
                            finish();
                        } else {
                            showQuestionList();
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (e instanceof HttpException && ((HttpException) e).code() == 403) {
                            ToastUtils.showShort("请使用下载试卷的账号扫码");
                            finish();
                        } else {
                            super.handleError(e);
                            finish();
                        }
                    }
                });
    }

    /**
     * Runs inside flatMap, so the exercise field is set before the zipped requests start and
     * before onData reads it. All question ids are joined with commas into one request, and zip
     * waits for both responses before calling the combiner.
     */
    private ObservableSource loadExerciseQuestions(Api api, Exercise exercise) throws Exception {
        SubmitExerciseActivity.this.exercise = exercise;
        return Observable.zip(
                api.mixQuestionList(CollectionUtils.join(exercise.sheet.questionIds, ",")),
                api.questionOptionInfo(exerciseId),
                (MixQuestionWrapper wrapper, List optionInfoList) -> fillQuestionMaps(exercise, wrapper, optionInfoList));
    }

    private Exercise fillQuestionMaps(Exercise exercise, MixQuestionWrapper wrapper, List optionInfoList) throws Exception {
        for (MixQuestionWrapper.MixQuestion mixQuestion : wrapper.questions) {
            questionMap.put(mixQuestion.id, mixQuestion);
        }
        // Option info is matched to question ids by position: with 10 ids and 8 entries, only the
        // first 8 ids get an entry.
        int count = Math.min(optionInfoList.size(), exercise.sheet.questionIds.length);
        for (int i = 0; i < count; i++) {
            ((Map) optionMap).put((long) exercise.sheet.questionIds[i], optionInfoList.get(i));
        }
        return exercise;
    }

    private void showQuestionList() {
        // Nothing to show if the load never stored an exercise.
        if (exercise == null) {
            return;
        }
        List<AnswerItem> answerItems = ExerciseAnswers.buildAnswerItems(exercise, questionMap, optionMap);
        AnswerAdapter adapter = new AnswerAdapter(getSelf());
        adapter.addItems(answerItems);
        listView.setAdapter(adapter);
    }

    /**
     * Marks the exercise locally with status 1 and the current time, uploads every stored user
     * answer, and sends the submit call only if the upload returns 200. A non-200 upload becomes
     * an HttpException that reaches handleError, and the submit response is checked again in
     * onData.
     */
    private void submitAnswers() {
        getDialogManager().showProgress(this, "");

        exercise.setStatus(1);
        exercise.setUpdatedTime(System.currentTimeMillis());
        Api api = Api.create(tiCourse);
        api.updateAnswer(exerciseId, Api.toAnswersBody(exercise.userAnswers.values()))
                .flatMap((response) -> submitExercise(api, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        if (response.code() != 200) {
                            throw new HttpException(response);
                        }

                        getDialogManager().dismissProgress();
                        goToReport();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private ObservableSource submitExercise(Api api, Response response) throws Exception {
        if (response.code() != 200) {
            throw new HttpException(response);
        }

        return api.exerciseSubmit(exerciseId, 1);
    }

    private void goToReport() {
        // The route embeds course and id, so course "abc" and id 42 give /abc/exercise/42/report;
        // the screen finishes 300 ms later through a post on the submit button.
        Router.getInstance().open(this, String.format("/%s/exercise/%s/report", tiCourse, exerciseId));
        submitBtn.postDelayed(this::finishActivity, 300);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Each call to createItemView builds a new ScanAnswerItem, and bindItemView binds it to the
     * item at its position.
     */
    class AnswerAdapter extends HeaderFooterAdapter<AnswerItem> {
        public AnswerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 1;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            ScanAnswerItem scanAnswerItem = new ScanAnswerItem(SubmitExerciseActivity.this);
            // The delegate must be set here, before bindItemView runs, because bind queries it.
            scanAnswerItem.setDelegate(answerDelegate);
            return scanAnswerItem;
        }

        @Override
        public void bindItemView(int position, View itemView) {
            ScanAnswerItem itemView1 = (ScanAnswerItem) itemView;
            itemView1.bind(getItem(position));
        }
    }
}
