package com.vallenix.android.module.vip.article.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One month of the article time line, shown under its name.
 */
public class ArticleTimeLine extends BaseData {
    public String name;
    public int year;
    public int month;
}
