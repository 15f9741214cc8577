/*
 * Response of cardPass, carrying the updated study record, the book summary and whether and how to
 * prompt a share.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class CardPassBean extends BaseData{
    public UserBookData userPracticeStat;
    public ReciteBookBrief reciteBook;
    public boolean needShare;
    public int shareType;
    public String shareTitle;
    public String shareCodeUrl;
}
