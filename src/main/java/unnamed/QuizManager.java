/*
 * Reads the user's current quiz from the logged-in user and stores quizzes chosen elsewhere in
 * preferences, per user and course set. A receiver for the "quiz.change" local broadcast saves the
 * quiz carried in the intent's "quiz" extra. getQuizById reads those stored quizzes back.
 * getQuizId reads the user object, not the preferences.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;

public class QuizManager extends BaseManager {
    private static final String PREF = "business.tiku.pref";
    private static QuizManager instance;

    public static QuizManager getInstance() {
        if (instance == null) {
            synchronized (QuizManager.class) {
                if (instance == null) {
                    instance = new QuizManager();
                }
            }
        }
        return instance;
    }

    private QuizManager() {
    }

    public void registerQuizReceiver() {
        // Each call registers another receiver, so every registration saves the same change again.
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(
                            Context context,
                            Intent intent
                    ) {
                        Quiz quiz = intent.getParcelableExtra("quiz");
                        setQuiz(quiz);
                    }
                }, new IntentFilter("quiz.change"));
    }

    public Quiz getUserQuiz() {
        User user = UserSession.getInstance().getUser();
        if (user == null) {
            return null;
        }
        return user.getQuiz();
    }

    public int getQuizId() {
        Quiz quiz = getUserQuiz();
        // Returns 0 when there is no user or the user has no quiz.
        return quiz == null ? 0 : quiz.getId();
    }

    public Quiz getQuizById(int coursesetId) {
        int userId = UserSession.getInstance().getUserId();
        // A user id of 0 returns null without reading preferences.
        if (0 == userId) {
            return null;
        }
        return loadQuiz(userId, coursesetId);
    }

    public void setQuiz(Quiz quiz) {
        if (quiz == null) {
            return;
        }
        // Saved under the current course set's id; a null quiz is ignored.
        saveQuiz(
                UserSession.getInstance().getUserId(),
                CourseSetManager.getInstance().getCurrentId(),
                quiz
        );
    }

    private Quiz loadQuiz(int userId, int coursesetId) {
        String jsonString = PreferenceUtils.getValue(
                PREF,
                quizKey(userId, coursesetId),
                ""
        );
        // A missing entry reads as "" and gives null.
        if (!StringUtils.isEmpty(jsonString)) {
            return JsonUtils.getGson().fromJson(jsonString, Quiz.class);
        }
        return null;
    }

    private void saveQuiz(
            int userId,
            int coursesetId,
            Quiz quiz
    ) {
        PreferenceUtils.putValue(
                PREF,
                quizKey(userId, coursesetId),
                JsonUtils.getSerializingGson().toJson(quiz)
        );
    }

    private static String quizKey(
            int userId,
            int coursesetId
    ) {
        // Example: user 42 and course set 3 give "quiz.v2_42_3".
        return String.format(
                "quiz.v2_%d_%d",
                userId,
                coursesetId
        );
    }
}
