/*
 * One page of papers from a paged listing: the paper list, plus page info with the current page,
 * page size, total items and total pages.
 */
package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class KYPapersPage extends BaseData {
    static class PageInfo extends BaseData {
        private int currentPage;
        private int pageSize;
        private int totalItem;
        private int totalPage;

        /**
         * PageInfo has no getters, so its private fields can be read only from inside
         * KYPapersPage.
         */
        private PageInfo() {}
    }

    private PageInfo pageInfo;
    private List<KYPaper> list;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<KYPaper> getList() {
        return list;
    }
}
