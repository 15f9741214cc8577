package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.network.api.AbsPutJsonGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.UserAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.json.JSONObject;

import java.util.Map;

/**
 * Saves the answers changed since the last save of an exercise being done, as the given version.
 * The result says whether another device saved first (then with the server's answers) and the
 * version now stored. 409 means the exercise has been submitted meanwhile.
 */
public abstract class IncrUpdateExerciseApi extends AbsPutJsonGetJsonApi<Exercise, IncrUpdateExerciseApi.IncrUpdateResult>
        implements ICourseApi {

    private final int courseId;
    private final Exercise changes;

    public IncrUpdateExerciseApi(int courseId, int exerciseId, UserAnswer[] userAnswers, int version) {
        this(courseId, genExercise(exerciseId, userAnswers, version));
    }

    protected IncrUpdateExerciseApi(int courseId, Exercise changes) {
        super(CourseUrl.incrUpdateExerciseUrl(courseId, changes.getId()), changes);
        this.courseId = courseId;
        this.changes = changes;
    }

    /** The answers this request carries. */
    public UserAnswer[] getAnswers() {
        return changes.getUserAnswers().values().toArray(new UserAnswer[0]);
    }

    /** The exercise as sent: its id, the new version and the changed answers by question index. */
    protected static Exercise genExercise(int exerciseId, UserAnswer[] userAnswers, int version) {
        Exercise exercise = new Exercise();
        exercise.setId(exerciseId);
        exercise.setVersion(version);
        for (UserAnswer userAnswer : userAnswers) {
            exercise.getUserAnswers().put(userAnswer.getQuestionIndex(), userAnswer);
        }
        return exercise;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected IncrUpdateResult decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, IncrUpdateResult.class);
    }

    @Override
    protected String apiName() {
        return IncrUpdateExerciseApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 409) {
            onSubmitted();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    /** The exercise was submitted elsewhere; its answers can no longer change. */
    protected abstract void onSubmitted();

    public static class IncrUpdateResult extends BaseData {
        private boolean conflicted;
        private Map<Integer, UserAnswer> answers;
        private int version;

        public boolean isConflicted() {
            return conflicted;
        }

        /** The server's answers by question index, when conflicted. */
        public Map<Integer, UserAnswer> getAnswers() {
            return answers;
        }

        public int getVersion() {
            return version;
        }
    }
}
