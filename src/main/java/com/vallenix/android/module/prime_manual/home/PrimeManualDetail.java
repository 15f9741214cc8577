/*
 * Models a service's home-screen data: a welcome slogan, a teacher, one review model, one episode
 * model, a list of exercise models, a user comment summary and service timing. Each nested model
 * carries a status int checked against its own constants, a title and a tip. The review model
 * turns its question and exercise into display strings and falls back to an empty string when
 * parts are absent. The comment summary builds both its route query values and its preference key
 * from the same ids, so the auto-popup check and the save use one key.
 */
package com.vallenix.android.module.prime_manual.home;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.PreferenceUtils;

public class PrimeManualDetail extends BaseData {

    private String welcomeSlogan;
    private Teacher teacherSummary;
    private ManualReviewModel manualReviewModel;
    private EpisodeModel episodeModel;
    private List<ExerciseModel> exerciseModels;
    private int manualReviewExerciseType;
    private int rootKeypointId;
    private String tikuPrefix;
    private boolean supportIM;
    private CommentSummary userComment;
    private long serviceEndTime;
    private int serviceStatus;
    private long id;


    public long getId() {
        return id;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public String getWelcomeSlogan() {
        return welcomeSlogan;
    }

    public Teacher getTeacherSummary() {
        return teacherSummary;
    }

    public ManualReviewModel getManualReviewModel() {
        return manualReviewModel;
    }

    public EpisodeModel getEpisodeModel() {
        return episodeModel;
    }

    public List<ExerciseModel> getExerciseModels() {
        return exerciseModels;
    }

    public int getManualReviewExerciseType() {
        return manualReviewExerciseType;
    }

    public int getRootKeypointId() {
        return rootKeypointId;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public boolean isSupportIM() {
        return supportIM;
    }

    public CommentSummary getUserComment() {
        return userComment;
    }

    /**
     * Returns this so the setter can be chained with further calls on the same object.
     */
    public PrimeManualDetail setWelcomeSlogan(String welcomeSlogan) {
        this.welcomeSlogan = welcomeSlogan;
        return this;
    }

    public static class EpisodeModel extends BaseData {

        /**
         * Status codes for modelStatus; the episode and exercise models share these four values,
         * while the review model has its own six.
         */
        public static final int
                STATUS_INITIAL = 0,
                STATUS_CREATED = 1,
                STATUS_PUBLISHED = 2,
                STATUS_FINISHED = 3;

        private int modelStatus;
        private String modelTitle;
        private String tip;
        private PrefixEpisode episode;

        public PrefixEpisode getEpisode() {
            return episode;
        }

        public int getModelStatus() {
            return modelStatus;
        }

        public String getModelTitle() {
            return modelTitle;
        }

        public String getTip() {
            return tip;
        }
    }

    public static class ManualReviewModel extends BaseData {

        public static final int
                STATUS_INITIAL = 0,
                STATUS_SELECTED = 1,
                STATUS_READY = 2,
                STATUS_FINISHED = 3,
                STATUS_REVIEWED = 4,
                STATUS_PUBLISHED = 5;

        /**
         * Read by isQuestionSelected, which treats any value other than STATUS_INITIAL (0) as
         * selected, so statuses 1 through 5 all count.
         */
        public int modelStatus;
        private String modelTitle;
        private String tip;
        private long progressUpdatedTime;
        public TikuExercise tikuExercise;
        public Question question;

        /**
         * Requires tikuExercise to be non-null; setExerciseId creates one on demand, but this
         * getter does not.
         */
        public long getExerciseId() {
            return this.tikuExercise.tikuExerciseId;
        }

        /**
         * Creates an empty TikuExercise first when none exists, so the id can be stored before any
         * exercise data was set.
         */
        public void setExerciseId(long exerciseId) {
            if (tikuExercise == null) {
                tikuExercise = new TikuExercise();
            }
            tikuExercise.tikuExerciseId = exerciseId;
        }

        public int getModelStatus() {
            return modelStatus;
        }

        public String getModelTitle() {
            return modelTitle;
        }

        public long getProgressUpdatedTime() {
            return progressUpdatedTime;
        }

        /**
         * Returns an empty string, never null, when the question or its content is missing.
         */
        public String getQuestionContent() {
            return question != null && question.content != null ? question.content : "";
        }

        public long getQuestionId() {
            return question != null ? question.questionId : 0;
        }

        /**
         * Does nothing when there is no question, so the name is not kept for a question set
         * later.
         */
        public void setQuestionTypeName(String typeName) {
            if (this.question != null) {
                this.question.typeName = typeName;
            }
        }

        /**
         * Starts from the question's source and swaps in the smart-pen book description only when
         * the exercise supports the smart pen and isNotEmpty accepts the book name. Without a
         * question the result is an empty string; with one it can still be null when source is
         * null and the smart-pen case does not apply.
         */
        public String getQuestionSource() {
            if (this.question == null) {
                return "";
            }
            String source = this.question.source;
            if (tikuExercise != null && tikuExercise.supportSmartPen) {
                if (CollectionUtils2.isNotEmpty(question.smartpenBookName)) {
                    source = question.getSmartpenBookDesc();
                }
            }
            return source;
        }

        public String getTip() {
            return tip;
        }

        public String getTypeName() {
            return question != null && question.typeName != null ? question.typeName : "";
        }

        public boolean isQuestionSelected() {
            return this.modelStatus != STATUS_INITIAL;
        }

        public static class Question extends BaseData {

            private long questionId;
            private String content;
            private String source;
            private String typeName;
            // 智能笔相关
            @SerializedName("bindBook")
            private String smartpenBookName;
            // 智能笔题本的起始页
            private int bindBookStartIndex;

            /**
             * Adds one to the zero-based start index, so book name X with index 0 gives 《X》第1页 and
             * index 4 gives page 5.
             */
            public String getSmartpenBookDesc() {
                return String.format("《%s》第%s页", smartpenBookName, bindBookStartIndex + 1);
            }
        }
    }

    public static class TikuExercise extends BaseData {
        private long tikuExerciseId;
        /**
         * Checked by getQuestionSource to decide whether the smart-pen book description replaces
         * the plain source.
         */
        public boolean supportSmartPen;

        public long getTikuExerciseId() {
            return tikuExerciseId;
        }
    }

    public static class ExerciseModel extends BaseData {
        public static final int
                STATUS_INITIAL = 0,
                STATUS_CREATED = 1,
                STATUS_PUBLISHED = 2,
                STATUS_FINISHED = 3;

        private int modelStatus;
        private String modelTitle;
        private String exerciseTitle;
        private String tip;
        private long time;
        private boolean timed;
        private TikuExercise tikuExercise;

        /**
         * Requires tikuExercise to be non-null; this model has no setter that creates it.
         */
        public long getExerciseId() {
            return this.tikuExercise.tikuExerciseId;
        }

        public int getModelStatus() {
            return modelStatus;
        }

        public String getExerciseTitle() {
            return exerciseTitle;
        }

        public String getModelTitle() {
            return modelTitle;
        }

        public long getTime() {
            return time;
        }

        public boolean isTimed() {
            return timed;
        }

        public String getTip() {
            return tip;
        }
    }

    public static class CommentSummary extends BaseData {
        private long userServiceId;
        private long commentTemplateId;
        private long commentEntityId;
        private long commentEntityType;
        private long userCommentId;
        private boolean hasComment;

        /**
         * Builds a new map on each call with the five ids as boxed long values keyed by their
         * field names; hasComment is left out.
         */
        public Map<String, Object> genCommentRouteQueryMap() {
            Map<String, Object> queryMap = new HashMap<>();
            queryMap.put("commentEntityId", commentEntityId);
            queryMap.put("commentEntityType", commentEntityType);
            queryMap.put("commentTemplateId", commentTemplateId);
            queryMap.put("userServiceId", userServiceId);
            queryMap.put("userCommentId", userCommentId);
            return queryMap;
        }

        /**
         * True when the server reports an existing comment or when saveAutoPopup has already
         * stored true under the given key and genSpKey; the stored flag defaults to false.
         */
        public boolean hasAutoPopup(String key) {
            return this.hasComment || PreferenceUtils.getValue(key, genSpKey(), false);
        }

        public void saveAutoPopup(String key) {
            PreferenceUtils.putValue(key, genSpKey(), true);
        }

        /**
         * Joins four ids with underscores, so entity 7, type 2, template 3 and service 9 give
         * 7_2_3_9; userCommentId is not part of the key and does not change it.
         */
        public String genSpKey() {
            return String.format("%s_%s_%s_%s", commentEntityId, commentEntityType, commentTemplateId, userServiceId);
        }
    }

    public long getServiceEndTime() {
        return serviceEndTime;
    }
}
