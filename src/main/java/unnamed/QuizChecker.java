package unnamed;


import com.vallenix.android.business.common.model.Quiz;

/**
 * Whether a camp's exam (quiz) is the user's chosen exam for its course set, and switching to it.
 */
public class QuizChecker {

    public static boolean isQuizSelected(int courseSetId, int quizId, int courseId) {
        Quiz quiz = QuizManager.getInstance().getQuizById(courseSetId);
        return quiz != null && quiz.getId() == quizId;
    }

    /** Stores the exam for the current course set, selects the course and reports the result. */
    public static void switchQuiz(int courseSetId, int quizId, int courseId, ValueConsumer<Boolean> onResult) {
        if (quizId <= 0) {
            onResult.accept(false);
            return;
        }
        QuizManager.getInstance().setQuiz(new Quiz(quizId, null));
        CourseManager.getInstance().updateCourseSelection(quizId, courseId);
        onResult.accept(true);
    }
}
