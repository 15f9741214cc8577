/*
 * Models one step of a training task, keeping its JSON payload raw until a typed payload is asked
 * for. getStepInfo reads the payload's integer "type", looks it up in TYPE_CLASS_MAP, parses the
 * same JSON as the matching BasePayload subclass and caches the result. The status constants
 * repeat those of ArticleTrainingDetail and drive isLocked, isOngoing and isFinished. The nested
 * payload classes hold per-type fields plus the hint texts shared through BasePayload.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import unnamed.JsonUtils3;

public class TrainingStep extends BaseData {

    public static final int STATUS_LOCKED = 1;
    public static final int STATUS_ONGOING = 5;
    public static final int STATUS_FINISHED = 10;

    /**
     * Step type codes as they appear in the payload's "type" field; getStepInfo can only pick a
     * class for a code that also has an entry in TYPE_CLASS_MAP.
     */
    public static final int TYPE_INTRODUCTION = 1;
    public static final int TYPE_THEORY = 10;
    public static final int TYPE_EXERCISE = 20;
    public static final int TYPE_AMIDE_GUIDE = 30;
    public static final int TYPE_MATERIAL = 50;
    public static final int TYPE_TEACHER_COMMENT = 60;
    public static final int TYPE_VALLENIX_REWARD = 70;
    public static final int TYPE_STUDY_SUMMARY = 80;
    /**
     * Built once through an anonymous HashMap subclass with an instance initializer; it maps the
     * eight type codes to eight payload classes, and any other code makes get return null.
     */
    public static final HashMap<Integer, Class<? extends BasePayload>> TYPE_CLASS_MAP = new HashMap<Integer, Class<? extends BasePayload>>() {{
        put(TYPE_INTRODUCTION, IntroductionPayload.class);
        put(TYPE_EXERCISE, ExercisePayload.class);
        put(TYPE_THEORY, TheoryPayload.class);
        put(TYPE_AMIDE_GUIDE, AmideGuidePayload.class);
        put(TYPE_MATERIAL, MaterialPayload.class);
        put(TYPE_TEACHER_COMMENT, TeacherCommentPayload.class);
        put(TYPE_VALLENIX_REWARD, VallenixRewardPayload.class);
        put(TYPE_STUDY_SUMMARY, StudySummaryPayload.class);
    }};

    private long id;
    private int userStatus;
    private int userTaskId;
    private String title;
    /**
     * Kept as a raw JsonElement because the class to parse it into depends on its own "type"
     * field.
     */
    private JsonElement payload;

    private BasePayload stepInfo;

    public BasePayload getStepInfo() {
        // Parses only when nothing is cached and the payload is a JSON object; a null or
        // non-object payload leaves stepInfo null, so every call returns null. For example, a
        // payload {"type":20,...} is handed over with ExercisePayload.class, and later calls
        // return the cached instance without parsing again.
        if (stepInfo == null && payload instanceof JsonObject) {
            // The payload must contain a "type" member; if it is missing, get returns null and
            // getAsInt throws a NullPointerException.
            int type = ((JsonObject) payload).get("type").getAsInt();
            // The whole payload, type and hint fields included, is turned back into a JSON string
            // and passed to JsonUtils3.fromJson with the class mapped to its type.
            stepInfo = JsonUtils3.fromJson(payload.toString(), TYPE_CLASS_MAP.get(type));
        }
        return stepInfo;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each status check compares userStatus with a single code, so any value other than 1, 5 or 10
     * makes all three checks return false.
     */
    public boolean isLocked() {
        return userStatus == STATUS_LOCKED;
    }

    public boolean isOngoing() {
        return userStatus == STATUS_ONGOING;
    }

    public boolean isFinished() {
        return userStatus == STATUS_FINISHED;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getUserTaskId() {
        return userTaskId;
    }

    /**
     * Fields shared by every payload type; the hint getters turn null into "".
     */
    public static class BasePayload extends BaseData {
        private int type;
        private String hint;
        private String highlightHint;

        public int getType() {
            return type;
        }

        public String getHighlightHint() {
            return highlightHint == null ? "" : highlightHint;
        }

        public String getHint() {
            return hint == null ? "" : hint;
        }
    }

    public static class IntroductionPayload extends BasePayload {
        private String videoIntroduction;
        private String textIntroduction;

        public String getTextIntroduction() {
            return textIntroduction;
        }

        public String getVideoIntroduction() {
            return videoIntroduction;
        }
    }

    /**
     * Payload for an exercise step; ExerciseSummary.isReviewed and isManual compare against the
     * review codes declared here.
     */
    public static class ExercisePayload extends BasePayload {
        public final static int REVIEW_STATUS_ONGOING = 4;
        public final static int REVIEW_STATUS_REVIEWED = 5;

        public final static int REVIEW_TYPE_MANUAL = 1;
        public final static int REVIEW_TYPE_NORMAL = 2;
        private ExerciseSummary exercise;
        private long lastFinishTime;
        private long suggestTime;

        public ExerciseSummary getExercise() {
            // Creates and keeps an empty ExerciseSummary when none was parsed, so callers get
            // zeroed fields instead of null.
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

        public static class ExerciseSummary extends BaseData {
            private int id;
            private String tikuPrefix;
            private int tikuExerciseId;
            private float score;
            private float qualifiedScore;
            private int questionCount;
            private int reviewType;
            private int reviewStatus;

            public int getId() {
                return id;
            }

            public String getTikuPrefix() {
                return tikuPrefix;
            }

            public int getTikuExerciseId() {
                return tikuExerciseId;
            }

            public float getScore() {
                return score;
            }

            public float getQualifiedScore() {
                return qualifiedScore;
            }

            public int getQuestionCount() {
                return questionCount;
            }

            /**
             * True only for reviewType 1; type 2 and any other value return false.
             */
            public boolean isManual() {
                return reviewType == REVIEW_TYPE_MANUAL;
            }

            /**
             * 考试类型，1: 自助审阅打分 2: 自动批改
             */
            public int getReviewType() {
                return reviewType;
            }

            public boolean isReviewed() {
                // True only for reviewStatus 5; status 4 and the default 0 return false.
                return getReviewStatus() == REVIEW_STATUS_REVIEWED;
            }

            /**
             * 对应试卷审阅状态，4: 待审阅 5: 已审阅
             */
            public int getReviewStatus() {
                return reviewStatus;
            }
        }
    }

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

    public static class MaterialPayload extends BasePayload {
        private String url;
        private String brief;

        public String getUrl() {
            return url;
        }

        public String getBrief() {
            return brief;
        }
    }

    public static class TeacherCommentPayload extends BasePayload {
        private String comment;
        private long commentTime;
        private Teacher teacher;

        public String getComment() {
            return comment;
        }

        public Teacher getTeacher() {
            return teacher;
        }

        public long getCommentTime() {
            return commentTime;
        }
    }

    public static class VallenixRewardPayload extends BasePayload {
        private int level;
        private String levelName;
        private int amount;

        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        public int getAmount() {
            return amount;
        }
    }

    /**
     * Carries the same video and text introduction fields as IntroductionPayload and adds a brief.
     */
    public static class StudySummaryPayload extends BasePayload {
        private String brief;
        private String videoIntroduction;
        private String textIntroduction;

        public String getBrief() {
            return brief;
        }

        public String getTextIntroduction() {
            return textIntroduction;
        }

        public String getVideoIntroduction() {
            return videoIntroduction;
        }
    }
}
