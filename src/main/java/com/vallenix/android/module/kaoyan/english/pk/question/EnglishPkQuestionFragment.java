/*
 * One question page of the quest PK. It loads a question, renders either a sentence-stem question
 * or a word question with audio above a choice panel, and submits the tapped choice as a score
 * request. The question comes from a PkQuestionLoader scoped to the host activity, either from its
 * cache or by requesting and observing it. Answers already recorded are read from the
 * ExerciseFetcher, which also holds the consecutive-correct count that this page updates after a
 * submit. A submitting flag lets only one choice through until the request fails or the question
 * is bound again.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.pk.R;
import com.vallenix.android.module.kaoyan.wordbase.question.render.QuestionWordView;
import com.vallenix.android.module.kaoyan.wordbase.question.render.WordQuestionStemSentenceView;
import com.vallenix.android.module.kaoyan.wordbase.question.render.option.OptionPanel;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.module.pk.question.PkQuestionFragment;
import com.vallenix.android.network.exception.ApiException;

import java.util.concurrent.TimeUnit;

import unnamed.AccessoryUtils;
import unnamed.ApeLog;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseFetcher;
import unnamed.PkQuestionLoader;
import unnamed.ScoreInfoSocketRequest;
import unnamed.OptionSolutionView;
import unnamed.TextFormatter;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;
import androidx.lifecycle.ViewModelProviders;

public class EnglishPkQuestionFragment extends FbFragment implements BroadcastRegistry.BroadcastListener {

    private final static String TAG = EnglishPkQuestionFragment.class.getName();

    /**
     * Shown only for sentence-stem questions, that is loader type 2, and hidden for word
     * questions.
     */
    @BindView(R.id.double_award_view)
    View doubleAvardView;
    @BindView(R.id.pk_option_container)
    LinearLayout optionContainer;
    /**
     * Visible only when the question's own type is 2.
     */
    @BindView(R.id.pk_question_next)
    View nextQuestionView;

    protected String coursePrefix;
    protected int exerciseId;
    private long questionId;
    /**
     * Starts as the argument's value but is replaced by the question's index in the loader once
     * the page is set up; it is sent with the answer.
     */
    protected int arrayIndex;

    private PkQuestionLoader questViewModel;
    private ExerciseFetcher pkViewModel;

    protected Question question;
    protected ChoiceAnswer choiceAnswer;
    protected PkQuestionFragment.Callback2 pkCallback;

    /**
     * Set the first time the page becomes visible; submitChoice measures the answer time from it.
     */
    protected long startTime;

    /**
     * Exists only for word questions; it stays null on sentence-stem pages, which turns off audio
     * playback.
     */
    private QuestionWordView wordView;
    /**
     * True from a choice until the request fails or the question is bound again; it blocks
     * repeated taps.
     */
    private boolean submitting = false;
    private Handler handler = new Handler();

    /**
     * The callback is not in the Bundle, so the caller must call setPkCallback before the page is
     * set up.
     */
    public static EnglishPkQuestionFragment newInstance(String coursePrefix, int exerciseId, int questionId, int arrayIndex) {
        EnglishPkQuestionFragment fragment = new EnglishPkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COURSE_PREFIX", coursePrefix);
        bundle.putInt("EXERCISE_ID", exerciseId);
        bundle.putInt("QUESTION_ID", questionId);
        bundle.putInt("ARRAY_INDEX", arrayIndex);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            coursePrefix = bundle.getString("COURSE_PREFIX");
            exerciseId = bundle.getInt("EXERCISE_ID", 0);
            questionId = bundle.getInt("QUESTION_ID", 0);
            arrayIndex = bundle.getInt("ARRAY_INDEX", 0);
        }
        // Without a callback, or with a zero or negative exercise or question id, the page stays
        // blank and only logs a warning.
        if (pkCallback == null || exerciseId <= 0 || questionId <= 0) {
            ApeLog.logWarn(TAG, "Illegal param");
            return;
        }
        // Both view models come from the host activity's provider, so the pages share them; the
        // factory takes effect only if no loader exists yet.
        questViewModel = ViewModelProviders.of(
                getActivity(),
                new PkQuestionLoader.Factory(coursePrefix, this::finishHostActivity))
                .get(PkQuestionLoader.class);

        pkViewModel = ViewModelProviders.of(
                getActivity(),
                new ExerciseFetcher.Factory(coursePrefix)).get(ExerciseFetcher.class);

        arrayIndex = questViewModel.indexOfKey(questionId);

        // A cached question binds at once; otherwise a loading view shows while the page observes
        // the loader's live data, then requests the question.
        this.question = questViewModel.getValue(questionId);
        if (question != null) {
            bindQuestion(question);
        } else {
            showLoading();

            questViewModel.getLiveData(questionId)
                    .observe(this, this::onQuestionLoaded);
            questViewModel.requestOne(questionId);
        }
    }

    private void finishHostActivity(Void unused) {
        getFbActivity().finish();
    }

    private void onQuestionLoaded(Question question) {
        this.question = question;
        hideLoading();
        bindQuestion(question);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the first visible moment is kept, so leaving and returning to the page does not
        // restart the timer.
        if (isVisibleToUser && startTime <= 0) {
            startTime = System.currentTimeMillis();
        }

        // Audio may start here or after rendering, whichever comes last, since both paths call
        // playAudioIfVisible.
        playAudioIfVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.kaoyan_english_pk_question_fragment, container, false);
    }

    public void setPkCallback(PkQuestionFragment.Callback2 callback) {
        this.pkCallback = callback;
    }

    protected void bindQuestion(Question question) {
        nextQuestionView.setVisibility(question.getType() == 2
                        ? View.VISIBLE
                        : View.GONE);
        // Old views are cleared so that binding the same page again does not stack a second copy
        // of the question.
        optionContainer.removeAllViews();
        renderQuestion(optionContainer, question, pkViewModel.getUserAnswers().getAnswer(question.id));
        // Binding opens the page for a new choice.
        submitting = false;
    }

    private void renderQuestion(ViewGroup parent, final Question question, Answer answer) {
        int topMargin = DensityUtils2.dp2px(10.0F);
        int horizontalMargin = DensityUtils2.dp2px(15.0F);

        // The loader's type for the question picks the layout, and it is checked separately from
        // the question's own type used in bindQuestion.
        int questionType = questViewModel.getQuestionType(question.getId());
        if (questionType == 2) {
            WordQuestionStemSentenceView view = new WordQuestionStemSentenceView(getActivity());
            ViewUtils.addView(parent, view);
            ViewUtils.setMargins(view, horizontalMargin, topMargin, horizontalMargin, 0);
            LabelContentAccessory labelContent = AccessoryUtils.findLabelAccessory(question.getAccessories(), "source");
            String source;
            // The source label accessory wins over the question's short source; a non-blank source
            // gets the 来源： prefix, and a blank one is passed as is.
            if (labelContent == null) {
                source = question.getShortSource();
            } else {
                source = TextFormatter.stripParagraphTags(labelContent.getContent());
            }
            if (CollectionUtils2.isNotBlank(source)) {
                source = "来源：" + source;
            }
            view.setContent(question.getContent(), null, source);
            doubleAvardView.setVisibility(View.VISIBLE);
        } else {
            wordView = new QuestionWordView(getActivity());
            ViewUtils.addView(parent, wordView);
            ViewUtils.setMargins(wordView, horizontalMargin, topMargin, horizontalMargin, 0);
            // The audio URL stays null when the question has no audio accessory.
            AudioAccessory acc = (AudioAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 185);
            String audioUrl = null;
            if (acc != null) {
                audioUrl = acc.url;
            }
            wordView.setContent(TextFormatter.stripParagraphTags(question.getContent()), audioUrl);
            playAudioIfVisible();
            doubleAvardView.setVisibility(View.GONE);
        }
        OptionPanel.WordOptionPanel optionPanel = new OptionPanel.WordOptionPanel(getContext());
        ViewUtils.addView(parent, optionPanel);
        // The panel's top margin reuses the 15 dp horizontal margin, not the 10 dp top margin.
        ViewUtils.setMargins(optionPanel, horizontalMargin, horizontalMargin, horizontalMargin, 0);
        optionPanel.setData(OptionSolutionView.getOptionsFromAccessories(question.accessories));
        // Each tap goes through submitChoice, so only the first tap counts while a submit is
        // pending.
        optionPanel.setOnChoiceListener((panel, choice) -> onOptionClicked(question, optionPanel, panel, choice));
    }

    private void onOptionClicked(Question question, OptionPanel.WordOptionPanel optionPanel, View view, int choice) {
        submitChoice(new int[]{choice}, scoreInfo -> {
            checkAnswer(question, optionPanel, choice, scoreInfo);
        });
    }

    private void checkAnswer(Question question, OptionPanel.WordOptionPanel optionPanel, int choice, PkScoreInfo scoreInfo) {
        // A failed submit passes scoreInfo null and changes nothing here. Only a ChoiceAnswer correct
        // answer updates the shown answer and the streak.
        if (scoreInfo == null) {
            return;
        }
        if (question.getCorrectAnswer() instanceof ChoiceAnswer) {
            ChoiceAnswer correctAnswer = (ChoiceAnswer) question.getCorrectAnswer();
            if (CollectionUtils2.isNotEmpty(correctAnswer.getChoiceArr())) {
                optionPanel.showAnswer(correctAnswer.getChoiceArr()[0]);
            }
            // Count consecutive correct answers; a wrong answer resets the streak.
            if (CollectionUtils2.isNotEmpty(correctAnswer.getChoiceArr()) && choice == correctAnswer.getChoiceArr()[0]) {
                pkViewModel.setIndex(pkViewModel.getIndex() + 1);
            } else {
                pkViewModel.setIndex(0);
            }
        }
    }

    private void playAudioIfVisible() {
        // Plays only when the page is visible, the question is loaded and a word view exists;
        // posting runs it on the view's message queue after the current work.
        if (getUserVisibleHint() && question != null && wordView != null) {
            wordView.post(this::playWordAudio);
        }
    }

    private void playWordAudio() {
        wordView.triggerAudio();
    }

    protected void submitChoice(int[] choices, ValueConsumer<PkScoreInfo> callback) {
        // A second choice while a request is pending is dropped.
        if (submitting) {
            return;
        }
        submitting = true;

        // The progress dialog appears only if the request takes longer than 200 ms, because
        // onFinish removes this pending callback.
        handler.postDelayed(this::showPkResult, 200L);

        if (pkCallback != null) {
            pkCallback.onSubmitStart();
        }

        choiceAnswer = new ChoiceAnswer(choices);
        final UserAnswer userAnswer = new UserAnswer(
                question.getType(), question.getId(), arrayIndex);
        userAnswer.setAnswer(new ChoiceAnswer(choices));
        userAnswer.setAnswer(choiceAnswer);
        // Whole seconds since the page first became visible, at least 1: 800 ms gives 0 and is
        // raised to 1, and 12 500 ms gives 12.
        userAnswer.setTime(
                (int) Math.max(1L, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime)));
        UserAnswer[] userAnswers = {userAnswer};

        new ScoreInfoSocketRequest(coursePrefix, exerciseId, userAnswers) {
            @Override
            protected void onSuccess(PkScoreInfo pkScoreInfo) {
                // The caller's check runs before the host callback hears about the answer.
                if (callback != null) {
                    callback.accept(pkScoreInfo);
                }
                if (pkCallback != null) {
                    pkCallback.onAnswered(userAnswer, pkScoreInfo);
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the stored choice is cleared, the caller gets null and the page
                // accepts a new choice.
                choiceAnswer.setChoice("");
                if (callback != null) {
                    callback.accept(null);
                }
                submitting = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the handler cancels the 200 ms progress dialog if it has not shown yet;
                // the dismiss hides it if it has.
                handler.removeCallbacksAndMessages(null);
                getDialogManager().dismiss();
            }
        }.call(getFbActivity());
    }

    private void showPkResult() {
        // Skips the dialog when the host activity is gone or destroyed.
        if (getFbActivity() == null || getFbActivity().isActivityDestroyed()) {
            return;
        }

        getDialogManager().showProgress(getActivity(), null);
    }
}
