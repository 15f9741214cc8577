package unnamed;

public class QuizAccessChecker {

    /**
     * 判定试卷可否访问
     * @param courseId 试卷所属的course id
     * @param quizId quizId
     * @return true-试卷可以访问 false-试卷不可以访问
     */
    public static boolean isCurrentGoal(int courseSetId, int courseId, int quizId) {

        // Also requires quizId to equal the current course id from CourseManager.
        return isAllowed(courseSetId, courseId) &&
                quizId == CourseManager.getInstance().getCurrentCourseId();
    }

    public static boolean isAllowed(int courseSetId, int courseId) {

        // courseSetId must equal the current course set id, and courseId must equal
        // QuizManager's quiz id.
        return courseSetId == CourseSetManager.getInstance().getCurrentId() &&
                courseId == QuizManager.getInstance().getQuizId();
    }
}
