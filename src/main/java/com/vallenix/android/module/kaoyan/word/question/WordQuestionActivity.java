/*
 * Runs a task's word quiz one question fragment at a time and ends the task when the questions run
 * out. loadContent fetches the questions for wordIds, links each wrapper to its successor and
 * shows the first in a WordQuestionFragment. The fragment reports back through QuestionHost:
 * onQuestionAction plays a fly animation before the next question appears, while onQuestionNext
 * shows it at once. A null next question reaches finishTask, which leads to the report page.
 * wordIds, allWordCnt and curWordCnt are shared state that reloadTask overwrites before loading
 * again.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.word.WordApis;
import com.vallenix.android.module.kaoyan.word.WordQuestionApis;
import com.vallenix.android.module.kaoyan.word.question.data.ReloadData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.ArrayList;
import java.util.List;

import unnamed.CampFlyAnimator;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.WindowUtils;

public class WordQuestionActivity extends BaseActivity implements WordQuestionBaseFragment.QuestionHost {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.progress_view)
    TextView progressView;

    @BindView(R.id.seekbar_back)
    SeekBar seekbarBack;

    @BindView(R.id.seekbar)
    SeekBar seekbar;

    @BindView(R.id.star1)
    ImageView star1;

    @BindView(R.id.star2)
    ImageView star2;

    @BindView(R.id.star3)
    ImageView star3;

    @PathVariable
    protected String tiCourse;

    @RequestParam
    protected int taskId;

    @RequestParam
    protected String wordIds;

    /**
     * Total words in the whole task, used as the progress bar maximum.
     */
    @RequestParam
    protected int allWordCnt;

    /**
     * Words already counted before this batch; it is added to each question's index to place it in
     * the overall progress.
     */
    @RequestParam
    protected int curWordCnt;

    @RequestParam
    protected String bizId;

    @RequestParam
    protected int bizType;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_word_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        loadContent();
    }

    private void loadContent() {
        if (CollectionUtils2.isEmpty(wordIds)) {
            // With no ids the task ends at once, which still goes through the report path.
            finishTask();
        } else {
            fetchQuestions();
        }
    }

    private void showQuestion(WordQuestionWrapper question) {
        // Null arrives when the last question's successor is requested or the fetch returned
        // nothing, so this is where the task ends.
        if (question == null) {
            finishTask();
            return;
        }

        WordQuestionBaseFragment fragment = new WordQuestionFragment();
        fragment.setArguments(WordQuestionBaseFragment.newArguments(tiCourse, taskId, question, bizId, bizType));
        // Each fragment gets a fresh dialog whose retry and exit callbacks point back at this
        // activity.
        fragment.setOccupiedDialog(createOccupiedDialog());

        // The first fragment is added with no animation (resource 0); later ones replace it with
        // the in/out animation pair. commitAllowingStateLoss lets a network or animation callback
        // swap fragments even after state has been saved.
        boolean push = getSupportFragmentManager().getFragments().size() > 0;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(push ? R.anim.kaoyan_word_fragment_in : 0, push ? R.anim.kaoyan_word_fragment_out : 0).replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();

        int max = allWordCnt;
        // E.g. curWordCnt 10 and index 2 give progress 12 of allWordCnt and a label of
        // 13/allWordCnt.
        int pos = curWordCnt + question.getIndex();
        seekbar.setMax(max);
        seekbar.setProgress(pos);
        seekbarBack.setMax(max);
        seekbarBack.setProgress(pos);

        progressView.setText(String.format("%d/%d", pos + 1, max));
    }

    private void fetchQuestions() {
        getDialogManager().showLoading(this, null);
        WordApis.create(tiCourse)
                .questions(wordIds)
                .subscribe(new ApiObserverNew<BaseRsp<List<WordQuestion>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<WordQuestion>> rsp) {
                        getDialogManager().hideLoading();
                        List<WordQuestionWrapper> recentlyQuestions = new ArrayList<>();
                        if (rsp.getData() != null) {
                            int total = rsp.getData().size();
                            // Building backwards and inserting at the front makes each wrapper
                            // point at the one for the next index, and the last one's next is
                            // null.
                            for (int i = total - 1; i >= 0; i--) {
                                recentlyQuestions.add(0, new WordQuestionWrapper(i, total,
                                        rsp.getData().get(i),
                                        recentlyQuestions.size() > 0 ? recentlyQuestions.get(0) : null));
                            }
                        }
                        // Only the first question is shown here; the rest are reached through the
                        // next links.
                        showQuestion(CollectionUtils2.isNotEmpty(recentlyQuestions) ? recentlyQuestions.get(0) : null);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                    }
                });
    }

    private boolean isBizSession() {
        // A session needs both a non-empty bizId and a non-zero bizType; the same check picks the
        // reload type.
        return CollectionUtils2.isNotEmpty(bizId) && bizType != 0;
    }

    private void finishTask() {
        // These sessions skip the task update and go straight to the report.
        if (isBizSession()) {
            Router.getInstance().open(getSelf(),
                    new RouteRequest.Builder().setUrl(String.format("/%s/camp/word/report", tiCourse))
                            .putParam("taskId", taskId)
                            .putParam("bizId", bizId)
                            .putParam("bizType", bizType)
                            .build());
            setResult(RESULT_OK);
            finish();
            return;
        }

        getDialogManager().showLoading(this, null);
        // Other sessions mark the task on the server first; the report opens only on success,
        // while an error just closes the screen.
        WordQuestionApis.create(tiCourse)
                .updateTask(taskId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        getDialogManager().hideLoading();

                        Router.getInstance().open(getSelf(),
                                new RouteRequest.Builder().setUrl(String.format("/%s/camp/word/report", tiCourse))
                                        .putParam("taskId", taskId)
                                        .putParam("bizId", bizId)
                                        .putParam("bizType", bizType)
                                        .build());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().hideLoading();
                        finish();
                    }
                });
    }

    @Override
    public void onQuestionAction(View view, WordQuestionWrapper question) {
        // Animates from the answer view toward the progress bars and stars; the next question is
        // shown only from the animation's completion callback.
        CampFlyAnimator.playFlyAnimation(view, seekbar, seekbarBack, () -> advanceTo(question), star1, star2, star3);
    }

    private void advanceTo(WordQuestionWrapper question) {
        onQuestionNext(question);
    }

    @Override
    public void onQuestionNext(WordQuestionWrapper question) {
        showQuestion(question);
    }

    /**
     * Handed to each question fragment, which shows it when the shared lock logic recognises a
     * submission error. Retry reloads the task; exit closes the screen.
     */
    public DialogParams createOccupiedDialog() {
        return new DialogParams(
                this,
                this,
                getDialogManager(),
                getString(R.string.kaoyan_default_multi_occupied_dialog_message),
                this::onDialogRetry,
                this::onDialogExit);
    }

    private void onDialogExit(Void unused) {
        finish();
    }

    private void onDialogRetry(Void unused) {
        reloadTask();
    }

    private void reloadTask() {
        // Requests a fresh word list for the task. On success the ids, total and offset are
        // replaced and loadContent starts again from the first word; e.g. 20 returned ids give
        // allWordCnt 20 and labels from 1/20.
        WordQuestionApis.create(tiCourse)
                .reload(isBizSession() ? "leadstudy" : "camp", taskId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<ReloadData>>() {
                    @Override
                    public void onData(BaseRsp<ReloadData> rsp) {
                        if (rsp.isSuccess()) {
                            wordIds = StringUtils.join(rsp.getData().getWordIds().toArray(), ",");
                            allWordCnt = rsp.getData().getWordIds().size();
                            curWordCnt = 0;
                            loadContent();
                        } else {
                            // A response that is not successful takes the same path as a request
                            // error: a toast, then finish.
                            handleError(new Throwable(""));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("数据异常");
                        finish();
                    }
                });
    }
}
