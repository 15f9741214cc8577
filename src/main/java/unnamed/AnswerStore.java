/*
 * Keeps the user's answers keyed by question id and reports changes through LiveData: one shared
 * answered-changed flag, plus one LiveData per question created on first request. putAnswer is the
 * write path that notifies. setAnswers replaces the whole map without telling any observer. The
 * methods after the marked comment only forward to the core ones. Notifications use setValue, so
 * writes that notify must run on the main thread.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnswerStore {
    /**
     * key questionId
     */
    private Map<Long, UserAnswer> userAnswers = new ConcurrentHashMap<>();

    /**
     * 观察各题答案的变化, key questionId
     */
    private Map<Long, MutableLiveData<Answer>> answerObservers = new HashMap<>();

    /**
     * 答题的变化
     */
    private MutableLiveData<Boolean> answeredChanged = new MutableLiveData<>();

    public void setAnswers(Map<Long, UserAnswer> userAnswers) {
        // The clear comes before putAll, so this replaces the store rather than merging into it,
        // and no LiveData fires. The entries are copied into the store's own map, so later changes
        // to the argument are not seen. A null argument fails after the clear and leaves the store
        // empty.
        this.userAnswers.clear();
        this.userAnswers.putAll(userAnswers);
    }

    public Map<Long, UserAnswer> getAnswers() {
        // Returns the live internal map, not a copy; anything written into it directly skips every
        // notification.
        return userAnswers;
    }

    public UserAnswer getAnswer2(long questionId) {
        return userAnswers.get(questionId);
    }

    public Answer getAnswerOf(long questionId) {
        // Returns null in two cases: when no entry exists for the id, and when the stored entry's
        // answer is null.
        if (userAnswers.containsKey(questionId)) {
            return userAnswers.get(questionId).getAnswer();
        } else {
            return null;
        }
    }

    public void putAnswer(UserAnswer userAnswer) {
        // A later answer for the same question replaces the earlier entry, so there is at most one
        // entry per question.
        userAnswers.put(userAnswer.questionId, userAnswer);

        // Set to true on every put, even when the new answer equals the old one, so observers see
        // each put as a change.
        answeredChanged.setValue(true);
        // Only questions whose LiveData already exists are notified. A LiveData created later by
        // answerObserverFor starts empty; it does not hold the stored answer, so read getAnswerOf
        // for the current value.
        if (answerObservers.containsKey(userAnswer.questionId)) {
            answerObservers.get(userAnswer.questionId).setValue(userAnswer.answer);
        }
    }

    public int countAnswered() {
        int n = 0;
        for (UserAnswer answer : userAnswers.values()) {
            // Counts only entries whose answer is non-null and reports isAnswered. For example,
            // with three entries where one has a null answer and one is unanswered, the count is
            // 1.
            if (answer.getAnswer() != null && answer.getAnswer().isAnswered()) {
                n++;
            }
        }
        return n;
    }

    public MutableLiveData<Answer> answerObserverFor(long questionId) {
        // Created lazily and then reused, so every caller for a question id observes the same
        // instance.
        if (!answerObservers.containsKey(questionId)) {
            answerObservers.put(questionId, new MutableLiveData<Answer>());
        }
        return answerObservers.get(questionId);
    }

    public MutableLiveData<Boolean> getAnsweredChanged() {
        return answeredChanged;
    }

    /* The question pages call the members above under these names as well. */

    public Map<Long, UserAnswer> getAnswerMap() {
        return getAnswers();
    }

    public Map<Long, UserAnswer> getValue() {
        return getAnswers();
    }

    public Map<Long, UserAnswer> toMap() {
        return getAnswers();
    }

    public UserAnswer get(long questionId) {
        return getAnswer2(questionId);
    }

    public UserAnswer getUserAnswer(long questionId) {
        return getAnswer2(questionId);
    }

    public Answer getAnswer(long questionId) {
        return getAnswerOf(questionId);
    }

    public void save(UserAnswer userAnswer) {
        putAnswer(userAnswer);
    }

    /** Puts each answer as putAnswer does, so observers of each question hear of it. */
    public void updateAnswers(Map<Long, UserAnswer> answers) {
        // Unlike setAnswers, entries missing from the argument are kept. Each value's own
        // questionId decides where it is stored; the argument's keys are ignored.
        for (UserAnswer userAnswer : answers.values()) {
            putAnswer(userAnswer);
        }
    }

    /** The number of answered questions, as countAnswered. */
    public int getCount() {
        return countAnswered();
    }

    public MutableLiveData<Answer> getAnswerLiveData(long questionId) {
        return answerObserverFor(questionId);
    }

    public MutableLiveData<Answer> forQuestion(long questionId) {
        return answerObserverFor(questionId);
    }

    public MutableLiveData<Boolean> getChangeLiveData() {
        return getAnsweredChanged();
    }
}
