package unnamed;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;

import java.util.List;

/**
 * The quiz a user last had in a course set: the favourite quiz of that course set kept for the
 * signed-in user ({@link FavoriteQuizStore}, saved at login).
 */
public class QuizStore {

    private static final QuizStore INSTANCE = new QuizStore();

    public static QuizStore getInstance() {
        return INSTANCE;
    }

    /** Null when the user keeps no quiz of that course set (or is not the one signed in). */
    public static Quiz getLastQuiz(int userId, int courseSetId) {
        if (userId != UserSession.getInstance().getUserId()) {
            return null;
        }
        List<FavoriteQuiz> favoriteQuizzes = FavoriteQuizStore.getInstance().getFavoriteQuizzes();
        if (favoriteQuizzes != null) {
            for (FavoriteQuiz favoriteQuiz : favoriteQuizzes) {
                if (favoriteQuiz.getCourseSet() != null && favoriteQuiz.getCourseSet().getId() == courseSetId) {
                    return favoriteQuiz.getQuiz();
                }
            }
        }
        return null;
    }
}
