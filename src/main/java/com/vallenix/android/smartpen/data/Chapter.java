/*
 * Holds a book chapter as a range of page indexes with a tree of child chapters. Equality and
 * hashing use only id, so chapters with the same id count as one in sets and maps.
 */
package com.vallenix.android.smartpen.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 书的章节。
 */
public class Chapter extends BaseData {
	public long id;
	public long parentId;
	// 起始页码索引
	@SerializedName("startIndex")
	public int pageStartIndex;
	// 页码个数
	@SerializedName("count")
	public int pageCount;
	public String title;
	
	public List<Chapter> children;
	
	/**
	 * Half-open range: start 10 with count 5 covers indexes 10 through 14, and count 0 covers
	 * none.
	 */
	public boolean contains(int pageIndex) {
		return pageIndex >= pageStartIndex && pageIndex < pageStartIndex + pageCount;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Chapter)) {
			return false;
		}
		return id == ((Chapter)obj).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
		// consistent with equals.
		return (int) (id ^ (id >>> 32));
	}
	
	/**
	 * Copies only the scalar fields, so the copy's children list is null.
	 */
	@Override
	public Chapter clone() {
		Chapter chapter = new Chapter();
		chapter.id = this.id;
		chapter.parentId = this.parentId;
		chapter.pageStartIndex = this.pageStartIndex;
		chapter.pageCount = this.pageCount;
		chapter.title = this.title;
		return chapter;
	}
}
