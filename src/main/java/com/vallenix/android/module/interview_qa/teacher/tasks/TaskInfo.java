/*
 * Holds one homework row for display: the exercise id, the student shown by avatar and nickname,
 * the quiz summary, the correction time left, and whether and how the exercise was scored. Callers
 * read every field through getters; exerciseId is also package-visible, so classes in this package
 * can read it directly.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

import com.vallenix.android.im.data.custom.InterviewQAInfo;

/** One student's interview homework in a teacher's correction lists. */
public class TaskInfo {

    long exerciseId;

    private Student student;

    private InterviewQAInfo.InterviewQAQuiz interviewQuiz;

    private long remainCorrectTime;

    private boolean hasComment;

    private int commentScore;

    public long getExerciseId() {
        return exerciseId;
    }

    public Student getStudent() {
        return student;
    }

    public InterviewQAInfo.InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }

    public long getRemainCorrectTime() {
        return remainCorrectTime;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public int getCommentScore() {
        return commentScore;
    }

    public static class Student {

        private String avatarUrl;

        private String nickName;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
