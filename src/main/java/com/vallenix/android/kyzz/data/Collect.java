/*
 * Pairs a question id with a collected flag; there are no setters, so the two-argument constructor
 * is the only place these values are set.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class Collect extends BaseData {
    private int questionId;
    private boolean collect;
    
    public Collect() {
        
    }
    
    public Collect(int questionId, boolean collect) {
        this.questionId = questionId;
        this.collect = collect;
    }

    public int getQuestionId() {
        return questionId;
    }

    public boolean isCollect() {
        return collect;
    }

}
