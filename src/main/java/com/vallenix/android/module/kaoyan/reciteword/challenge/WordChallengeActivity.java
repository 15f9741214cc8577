/*
 * Hosts a word challenge for one book and stage. It starts the challenge on the server, then shows
 * each question in a fresh WordSingleOptionFragment. Fragments report back through
 * ChallengeCallback: a right answer goes straight to showQuestion, while a wrong one first shows
 * collect and next controls. When no next question remains, showQuestion opens the challenge
 * report and closes the activity.
 */
package com.vallenix.android.module.kaoyan.reciteword.challenge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.Locale;

import unnamed.ReciteWordRouter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.StatusBarUtils;
import unnamed.WordCollectHelper;

/**
 * tiCourse, bookId and stageId are filled from the matching segments of this route path.
 */
@Route("/{tiCourse}/reciteword/challenge/{bookId}/{stageId}")
public class WordChallengeActivity extends BaseActivity implements WordChallengeBaseFragment.ChallengeCallback {

    @PathVariable
    protected String tiCourse;
    @PathVariable
    private int bookId;
    @PathVariable
    private int stageId;

    private TitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_reciteword_challenge_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(getWindow());
        StatusBarUtils.setStatusBarColor(getWindow(), 0);
        StatusBarUtils.setLightStatusBar(getWindow());

        // titleBar must be set before loadChallenge, because showQuestion writes the title.
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        loadChallenge();
    }

    private void showQuestion(ChallengeQuestion question) {
        if (question == null || question.getNextQuestion() == null) {
            ReciteWordRouter.toChallengeReport(this, tiCourse, bookId, stageId);
            finish();
            return;
        }

        // The title counts the shown question out of the total; question 3 with 7 left reads
        // 单词测试(3/10).
        titleBar.setTitle(String.format(Locale.getDefault(), "单词测试(%d/%d)", question.getNextQuestionIndex(),
                question.getNextQuestionIndex() + question.getSurplusQuestionCnt()));

        WordChallengeBaseFragment fragment = new WordSingleOptionFragment();
        Bundle args = WordChallengeBaseFragment.newArguments(tiCourse, bookId, stageId, question);
        fragment.setArguments(args);

        // Only later questions animate in; the first replace runs without animation because no
        // fragment exists yet. commitAllowingStateLoss keeps a response that arrives after state
        // is saved from throwing.
        boolean hasFragments = getSupportFragmentManager().getFragments().size() > 0;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(hasFragments? R.anim.kaoyan_reciteword_fragment_in:0,
                hasFragments? R.anim.kaoyan_reciteword_fragment_out:0)
                .replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();
    }

    private void loadChallenge() {
        getDialogManager().showProgress(this, null);
        // The request runs on the io scheduler and its result comes back on the main thread, where
        // the fragment transaction and the dialogs must run.
        KaoyanReciteWordApis.create(tiCourse).beginChallenge(bookId, stageId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserverNew<BaseRsp<ChallengeQuestion>>(this) {
            @Override
            public void onData(BaseRsp<ChallengeQuestion> questionBaseRsp) {
                getDialogManager().dismissProgress();
                showQuestion(questionBaseRsp.getData());
            }

            // Any failure removes the progress dialog and closes the activity, as there is no
            // question to show.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getDialogManager().dismissProgress();
                finish();
            }
        });
    }

    @Override
    public void onQuestionLoaded(ChallengeQuestion question) {
        showQuestion(question);
    }

    @Override
    public void onAnswerWrong(ChallengeQuestion question, Word word) {
        titleBar.setRightImage(word.isHasCollected()? R.drawable.kaoyan_reciteword_ic_collected:
                R.drawable.kaoyan_reciteword_ic_uncollect);
        // The collect icon and its click handler are tied to the word from this wrong answer.
        titleBar.getRightImgageView().setOnClickListener(v -> onCollectClicked(word, v));

        TextView nextButton = (TextView) findViewById(R.id.next_btn);
        nextButton.setVisibility(View.VISIBLE);
        // The button reads 完成 when the server sent no next question; tapping it then leads to the
        // report.
        nextButton.setText(question == null || question.getNextQuestion() == null? "完成":"下一个");
        nextButton.setOnClickListener(v -> onNextClicked(question, nextButton, v));
    }

    private void onCollectClicked(Word word, View v) {
        if (word.isHasCollected()) {
            WordCollectHelper.uncollect(titleBar.getRightImgageView(), this, tiCourse, word);
        }else {
            WordCollectHelper.collect(titleBar.getRightImgageView(), this, tiCourse, word);
        }
    }


    private void onNextClicked(ChallengeQuestion question, TextView nextButton, View v) {
        // Reuses onQuestionLoaded, so the tap either shows the next question or ends the
        // challenge.
        onQuestionLoaded(question);
        nextButton.setVisibility(View.GONE);
    }
}
