/*
 * A plain holder for a comment. Score, comment text and time are public fields, while the
 * commenting user is a nested type that exposes its id, avatar and nickname only through getters.
 */
package com.vallenix.android.module.interview_qa.teacher.comment;

/** A user's comment and score on a corrected interview exercise. */
public class ExerciseUserComment {

    public User user;

    public int score;

    public String comment;

    public long commentTime;

    public static class User {

        private long id;

        private String avatarUrl;

        private String nickName;

        public long getId() {
            return id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
