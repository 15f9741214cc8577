/*
 * Pairs a list of solutions with one shared materials list; each solution refers to its materials
 * by position in that list, so a material used by several solutions is carried only once.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 一组解析与它们共用的材料；解析只带材料在 materials 中的下标
 */
public class MixSolutionWrapper extends BaseData {

    public List<Material> materials;
    public List<MixSolution> solutions;

    public static class MixSolution extends Solution {
        public List<Integer> materialIndexes;

        public MixSolution(Question question, PureSolution pureSolution) {
            super(question, pureSolution);
        }
    }
}
