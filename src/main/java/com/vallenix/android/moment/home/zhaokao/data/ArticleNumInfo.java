package com.vallenix.android.moment.home.zhaokao.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Counts of exam notices: issued today, open for enrolment, and about to close.
 */
public class ArticleNumInfo extends BaseData {
    public int todayIssueNum;
    public int onGoingNum;
    public int aboutToEndNum;
}
