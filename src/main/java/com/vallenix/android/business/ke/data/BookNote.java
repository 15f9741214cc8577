/*
 * Data holder for notes tied to books: teacher, page count, the books with their page ranges, a
 * has-note flag and review text. A book's start page comes from its first page range.
 */
package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils2;

public class BookNote extends BaseData {
    public Teacher teacher;
    public int pageCount;
    public List<BookInfo> books;
    public boolean hasNote;
    public String review;

    public static class BookInfo extends BaseData {
        public List<BookRange> pageRanges;
        public long bookId;

        public int getStartPageIndex() {
            // Only the first range counts. For ranges [12–20] and [3–5] this returns 12, not the
            // smallest start. An empty list gives 0.
            if (CollectionUtils2.isEmpty(pageRanges)) {
                return 0;
            }
            return pageRanges.get(0).startPageNum;
        }
    }

    public static class BookRange extends BaseData {
        public int startPageNum;
        public int endPageNum;
    }
}
