/*
 * Keeps one exercise's written answers in LiveData, decides on each save whether an answer must go
 * to the server, and sends single answers or the final submission through observables that
 * subclasses supply. Subclasses provide loadExercise, requestSync and requestSubmit. saveAnswer
 * changes the shared Exercise held in exerciseLiveData, posts it again, and passes the answer to
 * syncAnswer, which reports back through SyncCallback on the main thread. Both saveAnswer and
 * submit do nothing useful until an exercise is present. The type field goes into every request
 * and also decides how question indexes are stored.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseWritingViewModel extends ViewModel {
    /**
     * Set by subclasses and passed into every sync and submit request. When it equals "shenlun",
     * saveAnswer stores the question id as the index.
     */
    protected String type;
    /**
     * Minimum gap, in the same units as answerTime, after which an unchanged answer is still sent
     * again. Both saveAnswer and needsSync use it.
     */
    public final int minSaveInterval = 30;

    protected MutableLiveData<Exercise> exerciseLiveData = new MutableLiveData<>();
    protected MutableLiveData<PaperSolution> solutionLiveData = new MutableLiveData<>();

    /**
     * Returns the mutable holder itself, so callers and subclasses can post an exercise into it
     * directly.
     */
    public MutableLiveData<Exercise> getExerciseLiveData() {
        if (exerciseLiveData.getValue() == null) {
            loadExercise();
        }
        return exerciseLiveData;
    }

    public MutableLiveData<PaperSolution> getSolutionLiveData() {
        return solutionLiveData;
    }

    /**
     * The returned observable is subscribed on the io scheduler by syncAnswer, so the request
     * itself runs off the main thread.
     */
    protected abstract Observable<Response<Void>> requestSync(String type, long exerciseId, List<UserAnswer> userAnswer);

    protected abstract Observable<Response<Void>> requestSubmit(String type, long exerciseId);


    /**
     * Records the latest text for one question in the held exercise and decides whether to upload
     * it. With no exercise, the answer is only logged remotely and then dropped. changed is true
     * for a new question, for different text, or for a switch of the smartpen flag, and it is
     * always true when smartpenAnswer is true. An unchanged answer is still synced once answerTime
     * is at least minSaveInterval past the stored time. Example: with stored time 100 and the same
     * text, a save at 125 does not sync, while a save at 130 syncs with changed false.
     */
    public void saveAnswer(int questionIndex, long questionId, String answerText, int answerTime, boolean smartpenAnswer,
                           SyncCallback callback) {
        Exercise exercise = exerciseLiveData.getValue();
        if (exercise == null) {
            Map extraData = new HashMap();
            extraData.put("questionId", String.valueOf(questionId));
            extraData.put("time", String.valueOf(answerTime));
            RemoteLogger.getInstance().log("shenlun", extraData, "saveAnswer exercise == null return answer:" + answerText);
            return;
        }

        UserAnswer userAnswer = exercise.getUserAnswers().get(questionId);
        WritingAnswer answer;
        boolean changed, shouldSync;
        if (userAnswer == null) {
            userAnswer = new UserAnswer();
            userAnswer.setQuestionId(questionId);
            // For type "shenlun" the stored index is the question id cast to int; for any other
            // type it is the caller's questionIndex.
            userAnswer.setQuestionIndex(TextUtils.equals(type, "shenlun") ? (int) questionId : questionIndex);
            answer = new WritingAnswer();
            userAnswer.setAnswer(answer);
            // The new entry is put into the exercise map before syncing, so later saves find it
            // and take the comparison branch.
            exercise.getUserAnswers().put(questionId, userAnswer);
            changed = true;
            shouldSync = true;
        } else {
            // The cast assumes every stored answer in this exercise is a WritingAnswer.
            answer = (WritingAnswer) userAnswer.getAnswer();
            changed = !answerText.equals(answer.getAnswer()) || answer.isSmartpenAnswer() != smartpenAnswer
                    || smartpenAnswer;
            shouldSync = changed;
            if (!changed && answerTime - userAnswer.getTime() >= minSaveInterval) {
                shouldSync = true;
            }
        }
        // The stored time advances on every save, even when nothing is synced. The interval check
        // above therefore measures from the last save, not from the last upload.
        userAnswer.setTime(answerTime);
        answer.setAnswer(answerText);
        answer.setTime(answerTime);
        answer.setElapsedTime(answerTime);
        answer.setSmartpenAnswer(smartpenAnswer);
        // Posting the same changed object again makes observers run again. postValue lets this
        // method be called from any thread.
        exerciseLiveData.postValue(exercise);
        if (shouldSync) {
            syncAnswer(exercise.getId(), userAnswer, changed, callback);
        }
    }

    /**
     * Makes the same decision as saveAnswer without side effects. It returns true when the text
     * differs from the stored text, or when answerTime is at least minSaveInterval past the stored
     * time. It returns false when no exercise is held or the question has no stored WritingAnswer
     * yet, and it ignores the smartpen flag. Example: with stored text "a" at time 10, a call with
     * "a" at 35 gives false and at 40 gives true.
     */
    public boolean needsSync(long questionId, String answerText, int answerTime) {
        Exercise exercise = exerciseLiveData.getValue();
        if (exercise == null) {
            return false;
        }
        UserAnswer userAnswer = exercise.getUserAnswers().get(questionId);
        boolean shouldSync = false;
        if (userAnswer != null && userAnswer.getAnswer() instanceof WritingAnswer) {
            shouldSync = !TextUtils.equals(answerText, ((WritingAnswer) userAnswer.getAnswer()).getAnswer());
            if (answerTime - userAnswer.getTime() >= minSaveInterval) {
                shouldSync = true;
            }
        }
        return shouldSync;
    }

    /**
     * Uploads one answer as a single-element list, with results delivered on the main thread.
     * retry(2) subscribes again after an error up to two more times, so onError is reached only
     * after three failed attempts. The changed value is handed unchanged to every callback, which
     * lets the caller tell a content change from a timed resave.
     */
    private void syncAnswer(long exerciseId, UserAnswer answer, boolean changed, SyncCallback callback) {
        List<UserAnswer> userAnswerList = new ArrayList<>();
        userAnswerList.add(answer);
        requestSync(type, exerciseId, userAnswerList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(2)
                .subscribe(new ApiObserver2<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> response) {
                        super.onNext(response);
                        // A non-2xx HTTP response is not an Rx error. It arrives here and is
                        // wrapped in an HttpException for onSyncError.
                        if (response.isSuccessful()) {
                            Map extraData = new HashMap();
                            extraData.put("code", String.valueOf(response.code()));
                            extraData.put("msg", String.valueOf(response.message()));
                            extraData.put("exerciseId", String.valueOf(exerciseId));
                            extraData.put("questionId", String.valueOf(answer.getQuestionId()));
                            extraData.put("time", String.valueOf(answer.getTime()));
                            RemoteLogger.getInstance().log("shenlun", extraData, "sync answer success answer:" + ((WritingAnswer) answer.getAnswer()).getAnswer());
                            if (callback != null) {
                                callback.onSyncSuccess(changed);
                            }
                        } else {
                            Map extraData = new HashMap();
                            extraData.put("code", String.valueOf(response.code()));
                            extraData.put("msg", String.valueOf(response.message()));
                            extraData.put("exerciseId", String.valueOf(exerciseId));
                            extraData.put("questionId", String.valueOf(answer.getQuestionId()));
                            extraData.put("time", String.valueOf(answer.getTime()));
                            RemoteLogger.getInstance().log("shenlun", extraData, "sync answer failed answer:" + ((WritingAnswer) answer.getAnswer()).getAnswer());
                            if (callback != null) {
                                callback.onSyncError(new HttpException(response), changed);
                            }
                        }
                    }

                    // Reached for thrown failures once the retries are used up. No code or message
                    // is logged because there is no response.
                    @Override
                    public void onError(Throwable e) {
                        Map extraData = new HashMap();
                        extraData.put("exerciseId", String.valueOf(exerciseId));
                        extraData.put("questionId", String.valueOf(answer.getQuestionId()));
                        extraData.put("time", String.valueOf(answer.getTime()));
                        RemoteLogger.getInstance().log("shenlun", extraData, "sync answer error answer:" + ((WritingAnswer) answer.getAnswer()).getAnswer());
                        if (callback != null) {
                            callback.onSyncError(e, changed);
                        }
                    }

                    // Called after onNext whether or not the response was successful, but not
                    // after onError.
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onSyncComplete();
                        }
                    }
                });

    }

    /**
     * Sends the final submit for the held exercise, without retrying. With no exercise it returns
     * silently and never calls the callback. A failure reports the HTTP status code, or -1 when
     * the request threw instead of returning a response.
     */
    public void submit(SubmitCallback callback) {
        Exercise exercise = exerciseLiveData.getValue();
        if (exercise == null) {
            return;
        }

        requestSubmit(type, exercise.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> response) {
                        super.onNext(response);
                        if (response.isSuccessful()) {
                            Map extraData = new HashMap();
                            extraData.put("code", String.valueOf(response.code()));
                            extraData.put("msg", String.valueOf(response.message()));
                            extraData.put("exerciseId", String.valueOf(exercise.getId()));
                            RemoteLogger.getInstance().log("shenlun", extraData, "submit exercise success");
                            if (callback != null) {
                                callback.onSubmitSuccess();
                            }
                        } else {
                            Map extraData = new HashMap();
                            extraData.put("code", String.valueOf(response.code()));
                            extraData.put("msg", String.valueOf(response.message()));
                            extraData.put("exerciseId", String.valueOf(exercise.getId()));
                            RemoteLogger.getInstance().log("shenlun", extraData, "submit exercise failed");
                            if (callback != null) {
                                callback.onSubmitFailure(response.code());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Map extraData = new HashMap();
                        extraData.put("exerciseId", String.valueOf(exercise.getId()));
                        RemoteLogger.getInstance().log("shenlun", extraData, "submit exercise error");
                        if (callback != null) {
                            callback.onSubmitFailure(-1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onSubmitComplete();
                        }
                    }
                });
    }

    /**
     * The boolean given to onSyncSuccess and onSyncError is the changed value computed in
     * saveAnswer.
     */
    public interface SyncCallback {
        void onSyncSuccess(boolean smartpenFlag);

        void onSyncError(Throwable error, boolean smartpenFlag);

        void onSyncComplete();
    }

    /**
     * onSubmitComplete follows any delivered response, successful or not, but it is not called
     * after the -1 failure.
     */
    public interface SubmitCallback {
        void onSubmitSuccess();

        void onSubmitFailure(int code);

        void onSubmitComplete();
    }

    /**
     * Expected to fill exerciseLiveData, and called again on each getExerciseLiveData while it is empty.
     */
    protected abstract void loadExercise();
}
