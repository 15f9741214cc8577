/*
 * One page of papers returned by getPapers: the list of papers, plus a PageInfo with current page,
 * total pages, page size and total items.
 */
package com.vallenix.android.uni.activity.papers.data;

import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PapersPage extends BaseData {

    private List<Paper> list;
    private PageInfo pageInfo;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Paper> getList() {
        return list;
    }

    static class PageInfo extends BaseData {
        private int currentPage;
        private int totalPage;
        private int pageSize;
        private int totalItem;

        private PageInfo() {}
    }
}
