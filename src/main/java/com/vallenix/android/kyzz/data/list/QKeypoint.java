package com.vallenix.android.kyzz.data.list;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint with the ids of its questions in a list (wrong, noted, collected or giant questions).
 */
public class QKeypoint extends BaseData {

    private int id;
    private String name;
    private int[] questionIds;

    public QKeypoint() {
    }

    public QKeypoint(int id, String name, int[] questionIds) {
        this.id = id;
        this.name = name;
        this.questionIds = questionIds;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }
}
