/*
 * Data holder for a subject entry, with two type constants and fields that link the subject to a
 * quiz id and to tiku ids and prefixes.
 */
package com.vallenix.android.zhaojiao.common.user;

import com.vallenix.android.common.data.BaseData;

public class TargetSubject extends BaseData {
    public static final int TYPE_COMMON = 1;

    public static final int TYPE_SPECIFIC = 2;

    public long id;

    public String name;

    public long type;

    public boolean multiQuiz;

    public int quizId;

    public int tikuId;

    public String tikuPrefix;

    public String tikuCoursetPrefix;

    public int tikuCoursetId;
}
