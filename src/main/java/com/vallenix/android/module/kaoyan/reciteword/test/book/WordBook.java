/*
 * Read-only model of a word book in the word test: its id, name and icon, a test type, and how
 * many of its words were tested out of the total. Nothing in the class writes its fields, so they
 * are filled from outside, such as by Gson inside ReviewData.
 */
package com.vallenix.android.module.kaoyan.reciteword.test.book;

import com.vallenix.android.common.data.BaseData;

public class WordBook extends BaseData {
    /**
     * These are the expected values of testType. getTestType returns the raw int without checking
     * it against them.
     */
    public static final int TYPE_NORMAL_WORDBOOK = 0;
    public static final int TYPE_RECITED_WORDBOOK = 1;
    public static final int TYPE_TODAY_LEARN_WORDBOOK = 2;
    private String bookIcon;
    private int bookId;
    private String bookName;
    private int testType;
    private int testedCnt;
    private int totalCnt;

    public String getBookIcon() {
        return bookIcon;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getTestType() {
        return testType;
    }

    public int getTestedCnt() {
        return testedCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

}
