/*
 * Holds one page of a note as its stroke data plus a rendered Bitmap, both set and read through
 * plain accessors. The nested PageStroke carries a page number and a list of PenStroke entries,
 * each holding only a content string. Those nested types have getters but no setters, so their
 * values arrive only through whatever fills the fields, such as the list KeApi.getNoteStrokes
 * returns.
 */
package com.vallenix.android.module.video.note.data;

import android.graphics.Bitmap;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 笔记里的某一页
 */
public class PageData extends BaseData {
    /**
     * 该页的笔迹数据
     */
    private PageStroke pageStroke;
    /**
     * 该页对应的位图
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PageStroke getPageStroke() {
        return pageStroke;
    }

    public void setPageStroke(PageStroke pageStroke) {
        this.pageStroke = pageStroke;
    }

    /**
     * Element type of the list returned by KeApi.getNoteStrokes, one entry per page number.
     */
    public static class PageStroke extends BaseData {
        /**
         * 页码
         */
        private int pageNum;
        /**
         * 笔画集合
         */
        private List<PenStroke> strokes;

        public int getPageNum() {
            return pageNum;
        }

        public List<PenStroke> getStrokes() {
            return strokes;
        }

        public static class PenStroke extends BaseData {
            /**
             * 具体笔画内容
             */
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
