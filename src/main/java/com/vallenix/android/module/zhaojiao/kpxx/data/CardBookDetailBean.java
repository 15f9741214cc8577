/*
 * Response of getCardBookDetail: the book summary, its cards, a linked exercise, progress counts,
 * neighbouring book ids and today's rate, all Serializable so the object can be written out as a
 * whole.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

public class CardBookDetailBean extends BaseData implements Serializable {
    public ReciteBookBrief reciteBook;
    public List<CardContentBean> cardExts;
    public ExerciseExt exerciseExt;
    public int totalCount;
    public int passCount;
    public int preReciteBookId;
    public int nextReciteBookId;
    public int dailyExamCount;
    public int studyStartCardId;
    public float todayStudyRate;

    /**
     * Must also be Serializable, otherwise serializing the outer bean fails with
     * NotSerializableException whenever exerciseExt is set.
     */
    public static class ExerciseExt extends BaseData implements Serializable{
        public List<Integer> questionIds;
        public long exerciseId;
        public int sheetType;
    }
}
