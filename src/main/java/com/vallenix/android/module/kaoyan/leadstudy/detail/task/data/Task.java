/*
 * Defines the common lead-study task record and one nested subclass per kind, each adding its own
 * payload fields. The base class holds id, type code, title, target, icon, status, target time and
 * a business type and id. Subclasses such as WordTask, ExerciseTask or PDFTask only add fields and
 * getters. Type and status are plain int codes compared against the constants here.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail.task.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.leadstudy.data.LeadStudyEpisode;

import java.util.List;

public class Task extends BaseData {
    /**
     * Type codes run contiguously from 1 to 8. isTypeLegal relies on TYPE_PDF being the lowest
     * code and TYPE_WORD the highest, so a new code must fall inside that range or the bounds must
     * move.
     */
    public static final int TYPE_PDF = 1;
    public static final int TYPE_EXERCISE = 2;
    public static final int TYPE_TAPING = 3;
    public static final int TYPE_LIVING = 4;
    public static final int TYPE_RECITE = 5;

    public static final int TYPE_LEAD_READING = 6; // 阅读精讲
    public static final int TYPE_LD_SENTENCE = 7; // 长难句
    public static final int TYPE_WORD = 8; // 单词积累

    /**
     * Status codes span -1 to 3. The negative code marks a missed task that can no longer be
     * opened, and the others follow the same progression as the calendar day statuses.
     */
    public static final int STATUS_NOT_OPEN = 0; // 未开启
    public static final int STATUS_OPEN_NOT_PASSED = 1;  // 已开始 未完成
    public static final int STATUS_OPEN_PASSED = 2; // 已开启 完成
    public static final int STATUS_OVER = 3; // 完成 已过当日
    public static final int STATUS_OVER_AND_CAN_NOT_OPEN = -1; // 错过且不可开启

    // 任务 ID, type 等
    private int id;
    private int type;

    private String title;
    private String target;
    private String icon;

    private int status;
    private String targetTime;

    private int bizType;
    private String bizId;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetTime() {
        return targetTime;
    }

    public int getBizType() {
        return bizType;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * True only for a type in 1..8 inclusive. For example, 8 passes, while 0 (an unset int field)
     * or 9 fails.
     */
    public boolean isTypeLegal() {
        return type >= TYPE_PDF && type <= TYPE_WORD;
    }

    /**
     * Word-recitation payload: a course prefix, the word ids, counts of all, recited and current
     * words, and the recited time. getWordIds returns the stored list itself.
     */
    public static class WordTask extends Task {
        private String coursePrefix;
        private List<Integer> wordIds;
        private int allWordCnt;
        private int recitedWordCnt;
        private int recitedTime;
        private int curWordCnt;

        public String getCoursePrefix() {
            return coursePrefix;
        }

        public List<Integer> getWordIds() {
            return wordIds;
        }

        public int getAllWordCnt() {
            return allWordCnt;
        }

        public int getRecitedWordCnt() {
            return recitedWordCnt;
        }

        public int getRecitedTime() {
            return recitedTime;
        }

        public int getCurWordCnt() {
            return curWordCnt;
        }
    }

    /**
     * Long-sentence payload identified by ldsentenceId and actionId, with its course prefix.
     */
    public static class LdSentenceTask extends Task {
        private int ldsentenceId;
        private int actionId;
        private String coursePrefix;

        public int getLdsentenceId() {
            return ldsentenceId;
        }

        public int getActionId() {
            return actionId;
        }

        public String getCoursePrefix() {
            return coursePrefix;
        }
    }

    /**
     * Reading payload: a title, body text, an audio reference and its duration value.
     */
    public static class LeadReadingTask extends Task {
        private String leadReadingTitle;
        private String leadReadingContent;
        private String leadReadingAudio;
        private int leadReadingAudioTime;

        public String getLeadReadingTitle() {
            return leadReadingTitle;
        }

        public String getLeadReadingContent() {
            return leadReadingContent;
        }

        public String getLeadReadingAudio() {
            return leadReadingAudio;
        }

        public int getLeadReadingAudioTime() {
            return leadReadingAudioTime;
        }
    }

    /**
     * Recite payload identified by a recite book id, plus a course prefix and course id.
     */
    public static class ReciteTask extends Task {
        private int reciteBookId;
        private String coursePrefix;
        private int courseId;

        public int getReciteBookId() {
            return reciteBookId;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getCoursePrefix() {
            return coursePrefix;
        }
    }

    /**
     * Holds only an episode. TapingTask below has the identical shape, so the two differ only by
     * class.
     */
    public static class LivingTask extends Task {
        private LeadStudyEpisode episode;

        public LeadStudyEpisode getEpisode() {
            return episode;
        }
    }

    public static class TapingTask extends Task {
        private LeadStudyEpisode episode;

        public LeadStudyEpisode getEpisode() {
            return episode;
        }
    }

    /**
     * exerciseId is a long, while courseId is an int.
     */
    public static class ExerciseTask extends Task {
        private String coursePrefix;
        private int courseId;
        private long exerciseId;

        public int getCourseId() {
            return courseId;
        }

        public String getCoursePrefix() {
            return coursePrefix;
        }

        public long getExerciseId() {
            return exerciseId;
        }
    }

    public static class PDFTask extends Task {
        private Task.PDFTask.MaterialInfo materialInfo;

        public Task.PDFTask.MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        /**
         * Describes an attached material. Its TYPE_PDF and TYPE_WORD codes (1 and 2) form a
         * separate code space from Task's type codes, where TYPE_WORD is 8, so values must not be
         * compared across the two.
         */
        public static class MaterialInfo extends BaseData {
            // 材料类型
            public static final int TYPE_PDF = 1;
            public static final int TYPE_WORD = 2;

            private String name;
            private String url;
            private int materialType;
            private int size;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getMaterialType() {
                return materialType;
            }

            public int getSize() {
                return size;
            }
        }
    }
}
