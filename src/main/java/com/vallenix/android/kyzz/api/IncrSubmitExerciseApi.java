/*
 * Submits an exercise's answers incrementally. The constructor packs the exercise key, answers,
 * version and answer card status into an Exercise and passes it, with a callback, to
 * FbIncrSubmitExerciseApi. An HTTP 402 is routed to the abstract onAccountExpired and also sets a
 * flag that onFailed checks, so this case skips the parent's failure handling. Each success raises
 * the stored count of submitted exercises after the parent's success handling has run.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.common.network.api.FbIncrSubmitExerciseApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.kyzz.datasource.DataSource;

import org.json.JSONObject;

public abstract class IncrSubmitExerciseApi extends FbIncrSubmitExerciseApi<Exercise, ExerciseReport> implements ICourseApi {

    private final int courseId;
    /**
     * Set by onHttpStatusException on every HTTP status error. It starts false and keeps its last
     * value until the next such error.
     */
    private boolean apiFailedByExpired;

    public IncrSubmitExerciseApi(int courseId, int exerciseKey, UserAnswer[] userAnswers,
                                 int incrVersion, int answerCardStatus, FbIncrSubmitExerciseApi.FbIncrSubmitExerciseApiCallback<ExerciseReport> callback) {
        super(CourseUrl.incrSubmitExerciseUrl(courseId, exerciseKey),
                genExercise(exerciseKey, userAnswers, incrVersion, answerCardStatus), callback);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    /**
     * A null userAnswers array throws NullPointerException in the loop, and an empty array gives
     * an exercise with no answers; the count argument becomes the exercise version.
     */
    private static Exercise genExercise(int exerciseKey, UserAnswer[] userAnswers, int count, int status) {
        Exercise exercise = new Exercise();
        exercise.setId(exerciseKey);
        exercise.setVersion(count);
        exercise.setStatus(status);
        for (UserAnswer userAnswer : userAnswers) {
            // Answers are stored keyed by each answer's question index rather than by its position
            // in the array.
            exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
        }
        return exercise;
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        // 402 means the account has expired
        if (e.getStatusCode() == 402) {
            onAccountExpired();
            // With this flag set, onFailed skips super.onFailed, so an expired account is handled
            // only through onAccountExpired.
            apiFailedByExpired = true;
            return true;
        } else {
            // Cleared for any other status, so that an earlier 402 does not silence this failure.
            apiFailedByExpired = false;
            return super.onHttpStatusException(e);
        }
    }

    @Override
    protected String apiName() {
        return IncrSubmitExerciseApi.class.getSimpleName();
    }

    private boolean isApiFailedByExpired() {
        return apiFailedByExpired;
    }

    @Override
    protected void onSuccess(ExerciseReport exerciseReport) {
        super.onSuccess(exerciseReport);
        // Runs only on success and after the parent's success handling, so failed submissions are
        // never counted.
        DataSource.getInstance().getPrefStore().increaseCommitExerciseCount();
    }

    @Override
    protected void onFailed(ApiException e) {
        if (!isApiFailedByExpired()) {
            super.onFailed(e);
        }
    }

    /**
     * Subclasses decide how to react to an expired account; this is called before the expiry flag
     * is set.
     */
    protected abstract void onAccountExpired();

    @Override
    protected ExerciseReport decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, ExerciseReport.class);
    }
}
