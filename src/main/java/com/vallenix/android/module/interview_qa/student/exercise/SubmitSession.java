/*
 * Collects answered question parts during an exercise and decides, by mode, when answers reach the
 * server. Mode 2 builds a session that only stores parts and, at the end, routes to the preview
 * screen with the whole list. Any other mode builds a session that posts each answer as it
 * arrives, queues its file for upload, and at the end opens the upload page. The session and its
 * parts are Serializable, so the list can travel as a route parameter.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.content.Context;

import com.vallenix.android.module.interview_qa.data.ExerciseDetail;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiServiceFactory;
import io.reactivex.Observable;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UploadManager;

/**
 * Both anonymous subclasses share the base list; callers submit parts one at a time, then call
 * endExercise.
 */
public abstract class SubmitSession implements Serializable {

    /**
     * Grows only through addPart; getSubmitParts hands out this same list, not a copy.
     */
    private List<SubmitPart> submitParts = new ArrayList<>();

    /**
     * Only mode 2 selects the remark session; every other value, including unknown ones, gets the
     * homework session.
     */
    public static SubmitSession create(int mode) {
        if (mode == 2) {
            return createRemarkSession();
        } else {
            return createHomeworkSession();
        }
    }

    private static SubmitSession createRemarkSession() {
        return new SubmitSession() {
            @Override
            public Observable<Integer> submitAnswer(SubmitPart part) {
                addPart(part);
                return Observable.just(1);
            }

            @Override
            public void endExercise(Context context, ExerciseDetail exercise, String kePrefix,
                                    String tiPrefix) {
                // The route puts kePrefix and the exercise id into the path, matching the preview
                // screen's path variables; the prefix, the parts and the create mode go as request
                // params.
                String URL_PART = "/%s/mnms/student/exercise/%s/preview";
                RouteRequest rep = new RouteRequest.Builder()
                        .setUrl(String.format(URL_PART, kePrefix, exercise.getExerciseId()))
                        .putParam("tiPrefix", tiPrefix)
                        .putParam("submitParts", getSubmitParts())
                        .putParam("exerciseMode", exercise.getCreateMode())
                        .build();
                Router.getInstance().open(context, rep);
            }
        };
    }

    static SubmitSession createHomeworkSession() {
        return new SubmitSession() {
            @Override
            public Observable<Integer> submitAnswer(SubmitPart part) {
                // The part is stored before the request, so it stays in the list even if the post
                // fails. The answer timestamp is taken now rather than from the part.
                addPart(part);
                return ApiServiceFactory.getInstance()
                        .createService(InterviewQAStudentApis.getKePrefixUrl(part.getKePrefix()), InterviewQAStudentApis.class)
                        .questionAnswer(
                                part.getExerciseId(), part.getQuestionId(),
                                part.getAnswerTime(), System.currentTimeMillis()
                        ).flatMap(rsp -> {
                            // Runs once a response arrives, whatever its content; an error from
                            // the request skips this step and errors the returned stream.
                            UploadManager.getInstance()
                                    .addUpload(part.getKePrefix(), part.getExerciseId(),
                                            part.getQuestionId(), part.getIndex(),
                                            part.getFilePath(), part.isOnlyWifi());
                            return Observable.just(1);
                        });
            }

            @Override
            public void endExercise(Context context, ExerciseDetail exercise, String kePrefix, String tiPrefix) {
                // Only routes to the upload page; each part was already posted and queued when it
                // was submitted.
                Router.getInstance().open(context,
                        String.format("/%s/mnms/student/exercise/%s/upload?tiCourseSetPrefix=%s",
                                kePrefix, exercise.getExerciseId(), tiPrefix));
            }
        };
    }

    public abstract Observable<Integer> submitAnswer(SubmitPart part);

    public abstract void endExercise(Context context, ExerciseDetail exercise, String kePrefix,
                                     String tiPrefix);

    /**
     * Package-private, and returns this so that calls can be chained.
     */
    SubmitSession addPart(SubmitPart part) {
        submitParts.add(part);
        return this;
    }

    List<SubmitPart> getSubmitParts() {
        return submitParts;
    }

    /**
     * One answered question: the ids and times feed the answer post, while the prefix, index, file
     * path and Wi-Fi flag feed UploadManager.
     */
    public static class SubmitPart implements Serializable {
        public long exerciseId; // 试题ID
        private long questionId; // 题目ID
        private long answerTime; // 回答用时
        private long currTime; // 回答时间
        private String kePrefix;
        private int index; // 题目序号
        private String filePath;
        private boolean onlyWifi; // 是否只用wifi下传

        public long getExerciseId() {
            return exerciseId;
        }

        public long getQuestionId() {
            return questionId;
        }

        public long getAnswerTime() {
            return answerTime;
        }

        public long getCurrTime() {
            return currTime;
        }

        public String getKePrefix() {
            return kePrefix;
        }

        public int getIndex() {
            return index;
        }

        public String getFilePath() {
            return filePath;
        }

        public boolean isOnlyWifi() {
            return onlyWifi;
        }

        public void setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void setAnswerTime(long answerTime) {
            this.answerTime = answerTime;
        }

        public void setCurrTime(long currTime) {
            this.currTime = currTime;
        }

        public void setKePrefix(String kePrefix) {
            this.kePrefix = kePrefix;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setOnlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
        }
    }
}
