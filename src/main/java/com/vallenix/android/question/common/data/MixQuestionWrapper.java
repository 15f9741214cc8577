/*
 * Groups questions with the materials they share, so each material is carried once and every
 * question points at its materials by their position in the shared list.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 一组题目与它们共用的材料；题目只带材料在 materials 中的下标
 */
public class MixQuestionWrapper extends BaseData {

    public List<Material> materials;
    public List<MixQuestion> questions;

    public static class MixQuestion extends Question {
        public List<Integer> materialIndexes;
    }
}
