package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.data.BaseData;

/**
 * The question sheet an exercise was made from: its type and name, its questions and their
 * chapters, the time allowed in seconds, and for a keypoint's exercise the keypoint and how many
 * questions were asked for.
 */
public class Sheet extends BaseData {

    private int id;
    private int type;
    private String name;
    private int[] questionIds;
    private int time;
    private int keypointId;
    private int requestNum;
    private Chapter[] chapters;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    /** The number of questions; 0 when the sheet lists none. */
    public int getQuestionCount() {
        return questionIds == null ? 0 : questionIds.length;
    }

    public int getTime() {
        return time;
    }

    public int getKeypointId() {
        return keypointId;
    }

    public int getRequestNum() {
        return requestNum;
    }

    /** The chapters the questions fall in, in order; null when the sheet has none. */
    public Chapter[] getChapters() {
        return chapters;
    }

    /** The chapter of the question at the index; null when the sheet has no chapter for it. */
    public Chapter getChapter(int questionIndex) {
        if (chapters == null) {
            return null;
        }
        int end = 0;
        for (Chapter chapter : chapters) {
            end += chapter.getQuestionCount();
            if (questionIndex < end) {
                return chapter;
            }
        }
        return null;
    }
}
