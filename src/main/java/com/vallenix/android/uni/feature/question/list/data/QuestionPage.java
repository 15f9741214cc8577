/*
 * Holds one page of questions: the Question list plus PageInfo counts for page size, current page,
 * total pages and total items, read back through two plain getters.
 */
package com.vallenix.android.uni.feature.question.list.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class QuestionPage extends BaseData {

    private PageInfo pageInfo;

    private List<Question> list;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Question> getList() {
        return list;
    }

    static class PageInfo extends BaseData {
        private int pageSize;
        private int currentPage;
        private int totalPage;
        private int totalItem;

        private PageInfo() {}
    }
}
