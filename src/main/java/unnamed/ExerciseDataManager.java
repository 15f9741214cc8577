/*
 * Base view model holding one exercise session: the question list and an id lookup, the user's
 * answers, a timer, per-question option states and a progress listener from
 * ExcludeOptionsProvider. Answers go through answerQuestion into the AnswerStore and on to the
 * answer sync. Option states are kept per question or rebuilt from the saved choice; the listener
 * is told which options are excluded when states are set and consulted when they are rebuilt.
 * Subclasses supply the exercise, answer sheet and sync.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExerciseDataManager extends ViewModel implements ExerciseDataSource2 {
    protected MutableLiveData<ApiResult> answerStates = new MutableLiveData<>();
    protected List<Question> questions = new ArrayList<>();
    protected Map<Long, Question> questionMap = new HashMap<>();
    /**
     * Used by getIndexInSheet, so it must be assigned before that call.
     */
    public AnswerSheet indexer;
    private AnswerStore userAnswers = new AnswerStore();
    protected IExerciseTimer timer;
    private ProgressListener2 sheet;
    private final Map<Long, OptionButton.QuestionState[]> optionStates = new HashMap<>();

    @Override
    public MutableLiveData<ApiResult> getStateHolder() {
        return answerStates;
    }

    @Override
    public Question getQuestionById(long questionId) {
        return questionMap.get(questionId);
    }

    @Override
    public Question getQuestionAt(int index) {
        return questions.get(index);
    }

    @Override
    public int getQuestionCount() {
        return questions.size();
    }

    @Override
    public int getQuestionIndex(long questionId) {
        // Linear scan by id that gives -1 when the id is not in the list; questionMap is not used
        // here.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).getId() == questionId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getIndexInSheet(long id) {
        return indexer.getIndex(id);
    }

    @Override
    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public List<Long> getQuestionIds() {
        List<Long> list = new ArrayList<>();
        if (CollectionUtils2.isEmpty(questions)){
            return list;
        }
        for (Question question:questions) {
            list.add(Long.valueOf(question.id));
        }
        return list;
    }

    @Override
    public AnswerStore getUserAnswers() {
        return userAnswers;
    }

    @Override
    public void answerQuestion(long questionId, Answer answer) {
        // Reuses the stored entry for this question so its earlier data carries over; a new
        // UserAnswer is made only when none is stored.
        UserAnswer userAnswer = userAnswers.getAnswer2(questionId);
        if (null == userAnswer) {
            userAnswer = new UserAnswer();
        }
        userAnswer.setQuestionId((int) questionId);
        userAnswer.setQuestionIndex(getQuestionIndex(questionId));
        userAnswer.setAnswer(answer);
        // Time accumulates: a stored 30 seconds plus 12 elapsed on the timer gives 42; setTimer
        // must have been called first.
        userAnswer.setTime(userAnswer.getTime() + getTimer().getElapsedSeconds());
        userAnswers.putAnswer(userAnswer);
        // Stored locally first, then handed to the sync from getAnswerSync.
        getAnswerSync().submitAnswer(userAnswer);
    }

    @Override
    public boolean isAllAnswered() {
        // Compares the store's answered count with the question count, so an exercise with no
        // questions and no answers counts as fully answered.
        return userAnswers.countAnswered() == getQuestionCount();
    }

    /**
     * Returns the index of the last question that has an answer, or -1 if there is none.
     */
    public static int getLastAnsweredIndex(ExerciseDataSource2 dataManager) {
        // Scans the questions in order and keeps the last index whose answer reports isAnswered:
        // with answered questions at indexes 0 and 2 of four it returns 2; entries without an
        // answer object are skipped.
        Map<Long, UserAnswer> answers = dataManager.getUserAnswers().getAnswers();
        if (CollectionUtils2.isEmpty(answers)) {
            return -1;
        }
        List<Question> questions = dataManager.getQuestions();
        int last = -1;
        for (int i = 0; i < questions.size(); i++) {
            long qid = questions.get(i).id;
            if (answers.containsKey(qid)) {
                UserAnswer answer = answers.get(qid);
                if (answer != null && answer.getAnswer() != null && answer.getAnswer().isAnswered()) {
                    last = i;
                }
            }
        }
        return last;
    }

    @Override
    public IExerciseTimer getTimer() {
        return timer;
    }

    @Override
    public void setTimer(IExerciseTimer timer) {
        this.timer = timer;
    }

    @Override
    public boolean isCollected(long questionId) {
        // Without an exercise no flag can be stored or read, so this reports false and
        // setCollected does nothing.
        if (getExercise2() == null) {
            return false;
        }
        return CollectStore.isUnsure(getExercise2().getId(), questionId);
    }

    @Override
    public void setCollected(long questionId, boolean collected) {
        if (getExercise2() == null) {
            return;
        }
        CollectStore.setUnsure(getExercise2().getId(), questionId, collected);
    }

    @Override
    public ProgressListener2 getSheet(boolean test) {
        // With false the listener is returned as it is, possibly null; with true it is obtained
        // from ExcludeOptionsProvider on first use and kept.
        if (!test) {
            return sheet;
        }
        if (sheet == null) {
            sheet = ExcludeOptionsProvider.getOrCreate(getExercise2().getId(), sheet);
        }
        return sheet;
    }

    @Override
    public void setOptionStates(long questionId, OptionButton.QuestionState[] states) {
        // Stores the array itself and reports each option to the listener: EXCLUDE through
        // onProgress, any other state through onPaused.
        optionStates.put(questionId, states);
        for (int i = 0; i < states.length; i++) {
            if (states[i] == OptionButton.QuestionState.EXCLUDE) {
                getSheet(true).onProgress(questionId, i);
            } else {
                getSheet(true).onPaused(questionId, i);
            }
        }
    }

    @Override
    public OptionButton.QuestionState[] getOptionStates(long questionId) {
        // A stored array takes precedence over the saved answer and is returned without further
        // change.
        if (optionStates.containsKey(questionId)) {
            return optionStates.get(questionId);
        }
        UserAnswer userAnswer = getUserAnswers().getAnswer2(questionId);
        int[] indexes = null;
        if (userAnswer != null && userAnswer.getAnswer() instanceof ChoiceAnswer) {
            indexes = ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) userAnswer.getAnswer()).getChoice());
        }
        OptionButton.QuestionState[] states = buildStates(getQuestionById(questionId), indexes);
        if (CollectionUtils2.isEmpty(states)) {
            return states;
        }
        // Options still idle that the listener allows to skip come back as EXCLUDE: four options,
        // saved choice index 1 and canSkip true for index 3 give [IDLE, SELECT, IDLE, EXCLUDE].
        for (int i = 0; i < states.length; i++) {
            if (states[i] == OptionButton.QuestionState.IDLE && getSheet(true).canSkip(questionId, i)) {
                states[i] = OptionButton.QuestionState.EXCLUDE;
            }
        }
        return states;
    }

    private static OptionButton.QuestionState[] buildStates(Question question, int[] selected) {
        if (question == null) {
            return null;
        }
        OptionButton.QuestionState[] states;
        // Two-option types get two states; other types take one state per option from the
        // accessories and give null when there are none.
        if (QuestionTypes2.isTwoOptionType(question.type)) {
            states = new OptionButton.QuestionState[2];
        } else {
            String[] options = OptionSolutionView.getOptionsFromAccessories(question.accessories);
            if (CollectionUtils2.isEmpty(options)) {
                return null;
            }
            states = new OptionButton.QuestionState[options.length];
        }
        Arrays.fill(states, OptionButton.QuestionState.IDLE);
        if (selected != null) {
            for (int i : selected) {
                // Each parsed choice index is used directly as an array position.
                states[i] = OptionButton.QuestionState.SELECT;
            }
        }
        return states;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The listener, if one was created, gets onStart when the model is cleared.
        if (sheet != null) {
            sheet.onStart();
        }
    }
}
