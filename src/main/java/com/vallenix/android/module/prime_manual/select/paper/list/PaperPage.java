/*
 * Read-only data for one page of papers: getList returns the list, null unless set, and each Paper
 * carries an id and content text.
 */
package com.vallenix.android.module.prime_manual.select.paper.list;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class PaperPage extends BaseData {
    private List<Paper> list;

    public static class Paper extends BaseData{
        private long paperId;
        private String content;

        public long getPaperId() {
            return paperId;
        }

        public String getContent() {
            return content;
        }
    }

    public List<Paper> getList() {
        return list;
    }
}
