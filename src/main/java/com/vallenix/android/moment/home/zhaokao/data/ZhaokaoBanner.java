/*
 * Carries the banner's state: groups of region tags, where the banner displays the last tag of
 * each group, and a flag that chooses the filter icon and text color. The setters store the
 * references they are given.
 */
package com.vallenix.android.moment.home.zhaokao.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ZhaokaoBanner extends BaseData {
    private List<List<ArticleTag>> regionDatas;
    private boolean filter;


    public List<List<ArticleTag>> getRegionDatas() {
        return regionDatas;
    }

    public void setRegionDatas(List<List<ArticleTag>> regionDatas) {
        this.regionDatas = regionDatas;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }
}
