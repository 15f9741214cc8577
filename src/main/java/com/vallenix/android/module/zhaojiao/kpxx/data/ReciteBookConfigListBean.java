/*
 * Response of getReciteBooksData; reciteBookExts holds the book entries for the requested exam
 * direction, school section and subject.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ReciteBookConfigListBean extends BaseData {
    public List<ReciteBookConfigBean> reciteBookExts;
}
