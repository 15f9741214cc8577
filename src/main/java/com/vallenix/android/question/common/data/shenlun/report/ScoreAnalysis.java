/*
 * Score breakdown node with id, name, type, comment, full mark and obtained score, an optional
 * diagnose, scoring rules and child nodes of the same class, forming a tree. Rule carries only an
 * int type to compare against its constants.
 */
package com.vallenix.android.question.common.data.shenlun.report;

import com.vallenix.android.common.data.BaseData;

public class ScoreAnalysis extends BaseData {
    /**
     * id, comment, fullMark and score are public, while the remaining fields are private with
     * getters only.
     */
    public long id;
    public String comment;
    public double fullMark;
    public double score;

    private int type;
    private String name;
    private Diagnose diagnose; // 得分分析

    // 得分点分析
    private boolean show;
    /**
     * Has no initializer, so it may be null; the getter returns the array as stored, without
     * copying.
     */
    private Rule[] rules;
    /**
     * Each child is itself a ScoreAnalysis, so walking the tree means recursing through
     * getChildren.
     */
    private ScoreAnalysis[] children;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public double getFullMark() {
        return fullMark;
    }

    public boolean isShow() {
        return show;
    }

    public Rule[] getRules() {
        return rules;
    }

    public ScoreAnalysis[] getChildren() {
        return children;
    }

    public double getScore() {
        return score;
    }

    public Diagnose getDiagnose() {
        return diagnose;
    }

    @SuppressWarnings("unused")
    public static class Rule extends BaseData {
        public static final int RULE_TYPE_GROUP_SCORE = 1, RULE_TYPE_REPEAT_SCORE = 2, RULE_TYPE_ADD_SCORE = 3,
                RULE_TYPE_SUM_SCORE = 4, RULE_TYPE_DISTINCT_MAX = 5, RULE_TYPE_WORD_COUNT_SCORE = 6,
                RULE_TYPE_TOTAL_SCORE = 7,
                RULE_TYPE_MANUAL_LINE = 13, RULE_TYPE_MANUAL_KEYWORD = 14,    //人工得分点
                RULE_TYPE_MANUAL_PI_LINE = 15, RULE_TYPE_MANUAL_PI_KEYWORD = 16;
        private int type;

        public int getType() {
            return type;
        }
    }
}
