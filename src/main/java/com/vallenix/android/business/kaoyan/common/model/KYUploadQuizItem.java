/*
 * Immutable course id and quiz id pair; with no accessors declared, the constructor arguments are
 * its whole state.
 */
package com.vallenix.android.business.kaoyan.common.model;

import com.vallenix.android.common.data.BaseData;

public class KYUploadQuizItem extends BaseData {
    private final int courseId;
    private final int quizId;

    public KYUploadQuizItem(int courseId, int quizId) {
        this.courseId = courseId;
        this.quizId = quizId;
    }
}
