/*
 * A Sentence plus its pattern type and type name, as returned by getRecommendList and shown in the
 * horizontal recommend row.
 */
package com.vallenix.android.module.kaoyan.sentence.home;

import com.vallenix.android.module.kaoyan.sentence.basedata.Sentence;

public class RecommendSentence extends Sentence {
    private int type;
    private String typeName;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

}
