/*
 * Describes a textbook and maps smart-pen page IDs onto it. The book owns the contiguous page IDs
 * starting at startSmartpenPageId, and the page methods convert between those IDs and zero-based
 * page indexes.
 */
package com.vallenix.android.smartpen.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * 教材书籍。
 */
public class Book extends BaseData {
	public enum TYPE {
		TYPE_PAPER(1), //纸质试卷
		TYPE_HANDOUT(2), //讲义
		TYPE_NOTEBOOK(3), //笔记本
		TYPE_ANSWER_CARD(4); //答题卡
		
		public int type;
		
		TYPE(int type) {
			this.type = type;
		}
	}

	/**
	 * 书的ID
	 */
	public long id;

	/**
	 * 书的类型
	 */
	public int type;

	/**
	 * 书的标题
	 */
	public String title;

	/**
	 * 图书封面的URL
	 */
	public String coverUrl;

	/**
	 * PDF的URL
	 */
	public String pdfUrl;

	/**
	 * 带点阵的PDF URL
	 */
    public String dotPdfUrl;

    /**
     * 智能笔页码ID，页码ID在[pageId, pageId + totalPage - 1]之间的页属于这本书。
     */
	@SerializedName("pageId")
	public long startSmartpenPageId;

	/**
	 * 书总共有多少页
	 */
	public int totalPage;

	/**
	 * Compared against the type argument of isMinePage, so a page ID in range still belongs to
	 * another book when this value differs.
	 */
	public int pageType;

	/**
	 * 是否是点阵书
	 */
	public boolean isDotMatrix;

	/**
	 * 书的笔记更新时间
	 */
	public long bookNoteUpdateTime;

    /**
     * Accepts only IDs in the half-open range [start, start + totalPage) with a matching pageType;
     * e.g. start 1000 with totalPage 50 takes 1000 through 1049, and totalPage 0 matches nothing.
     */
    public boolean isMinePage(long smartpenPageId, int type) {
        if (pageType != type) return false;
        return smartpenPageId >= startSmartpenPageId && smartpenPageId < startSmartpenPageId + totalPage;
    }

    /**
     * A page outside the book also yields 0, the same value as the first page; e.g. ID 1003 in a
     * book starting at 1000 gives index 3.
     */
    public int getPageIndex(long smartpenPageId, int type) {
        if (!isMinePage(smartpenPageId, type)) return 0;
        return (int)(smartpenPageId - startSmartpenPageId);
    }

	/**
	 * The inverse of getPageIndex, with no range check: an index at or beyond totalPage gives an
	 * ID outside the book.
	 */
	public long getSmartpenPageId(int pageIndex) {
		return startSmartpenPageId + pageIndex;
	}


	public boolean isNoteType() {
		return type == TYPE.TYPE_NOTEBOOK.type;
	}

}
