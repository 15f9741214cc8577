/*
 * Candidate choices for step blanks, one Candidate for each blank in blank order; the constructor
 * tags the accessory as STEP_CANDIDATE_TYPE.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.List;

/**
 * 分步填空每个空的候选项，按空的位置排列
 */
public class CandidateAccessory extends Accessory {

    public List<Candidate> candidates;

    public CandidateAccessory() {
        this.type = STEP_CANDIDATE_TYPE;
    }

    /**
     * 一个空：名称与可选的候选内容
     */
    public static class Candidate {
        public String name;
        public String desc;
        public List<String> candidates;
    }
}
