/*
 * Response of startCardStudy, wrapping the user's study record for the book.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class UserBookStudyBean extends BaseData{
    public UserBookData userPracticeStat;
}
