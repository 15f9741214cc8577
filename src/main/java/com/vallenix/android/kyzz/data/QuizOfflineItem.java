package com.vallenix.android.kyzz.data;

/**
 * An offline package of one quiz's questions in one course.
 */
public class QuizOfflineItem extends OfflineItem {

    private int quizId;
    private int courseId;

    public int getQuizId() {
        return quizId;
    }

    public int getCourseId() {
        return courseId;
    }
}
