/*
 * Holds one step of a training task as parsed from JSON, keeping the type-specific part as a raw
 * JsonObject and turning it into a typed payload only when asked. The integer under the payload's
 * "type" key selects both the view the step is shown with and the payload class that getStepInfo
 * parses. The constants name the step types and the user progress states that callers compare
 * against.
 */
package com.vallenix.android.module.prime_article.home;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonObject;

import unnamed.JsonUtils3;

public class TrainingStep extends BaseData {
    /**
     * Values of the "type" key in the payload; getType and getStepInfo both read that key.
     */
    public static final int TYPE_INTRODUCTION = 1;
    public static final int TYPE_THEORY = 10;
    public static final int TYPE_EXERCISE = 20;
    public static final int TYPE_AMIDE_GUIDE = 30;

    /**
     * Values of userStatus; the step view uses them to choose button state and status text.
     */
    public static final int STATUS_LOCKED = 1;
    public static final int STATUS_ONGOING = 5;
    public static final int STATUS_FINISHED = 10;

    private long id;
    private String title;
    /**
     * Raw type-specific JSON; getStepInfo requires it to be non-null and to contain an integer
     * "type".
     */
    private JsonObject payload;

    private int userStatus;
    private int userTaskId;

    /**
     * Cache filled on the first getStepInfo call.
     */
    private BasePayload stepInfo;

    public BasePayload getStepInfo() {
        // Parses at most once per step. For example, type 20 gives an ExercisePayload. A type
        // outside the four constants leaves the cache null, so each later call parses again and
        // also returns null.
        if (stepInfo == null) {
            final int type = payload.get("type").getAsInt();
            switch (type) {
                case TYPE_INTRODUCTION:
                    stepInfo = JsonUtils3.fromJson(payload.toString(), IntroductionPayload.class);
                    break;
                case TYPE_THEORY:
                    stepInfo = JsonUtils3.fromJson(payload.toString(), TheoryPayload.class);
                    break;
                case TYPE_EXERCISE:
                    stepInfo = JsonUtils3.fromJson(payload.toString(), ExercisePayload.class);
                    break;
                case TYPE_AMIDE_GUIDE:
                    stepInfo = JsonUtils3.fromJson(payload.toString(), AmideGuidePayload.class);
                    break;
            }
        }
        return stepInfo;
    }

    public int getType() {
        // Returns 0 when there is no payload, a value that matches no TYPE constant.
        return payload == null ? 0 : payload.get("type").getAsInt();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getUserTaskId() {
        return userTaskId;
    }

    public static class BasePayload extends BaseData {
        private int type;

        public int getType() {
            return type;
        }
    }

    // 说明页面
    public static class IntroductionPayload extends BasePayload {
        private String textIntroduction;
        private String videoIntroduction;

        public String getTextIntroduction() {
            return textIntroduction;
        }

        public String getVideoIntroduction() {
            return videoIntroduction;
        }
    }

    // 理论讲解页面
    public static class TheoryPayload extends BasePayload {
        private String textExplanation;
        private PrefixEpisode episode;

        public String getTextExplanation() {
            return textExplanation;
        }

        public PrefixEpisode getEpisode() {
            return episode;
        }
    }

    public static class ExercisePayload extends BasePayload {
        /**
         * Values of ExerciseSummary.reviewStatus; only REVIEW_STATUS_REVIEWED produces the score
         * text for manual review.
         */
        public static final int REVIEW_STATUS_ONGOING = 4; // 批改中
        public static final int REVIEW_STATUS_REVIEWED = 5; // 已批改

        /**
         * Values of ExerciseSummary.reviewType; REVIEW_TYPE_MANUAL sends exercises and reports to
         * the prime_manual routes.
         */
        public static final int REVIEW_TYPE_MANUAL = 1;
        public static final int REVIEW_TYPE_NORMAL = 2;

        private ExerciseSummary exercise;
        private long lastFinishTime;
        private long suggestTime;

        public ExerciseSummary getExercise() {
            // Creates an empty summary when the JSON had none, so callers never receive null from
            // this getter.
            if (exercise == null) {
                exercise = new ExerciseSummary();
            }
            return exercise;
        }

        public long getLastFinishTime() {
            return lastFinishTime;
        }

        public long getSuggestTime() {
            return suggestTime;
        }

        /**
         * Public fields filled by JSON parsing and read directly by the step view and the routing
         * code.
         */
        public static class ExerciseSummary extends BaseData {
            public int id;
            public String tikuPrefix;
            public int tikuExerciseId;
            public int questionCount;
            public float score;
            public float qualifiedScore;
            public int reviewType;
            public int reviewStatus;
        }
    }

    public static class AmideGuidePayload extends BasePayload {
        private String userHint;
        private PrefixEpisode episode;

        public String getUserHint() {
            return userHint;
        }

        public PrefixEpisode getEpisode() {
            return episode;
        }
    }
}
