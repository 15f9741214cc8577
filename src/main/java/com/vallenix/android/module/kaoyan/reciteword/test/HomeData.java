/*
 * Holds the three parts of the word-test home page (book list, review data and test setting) so
 * they can be passed as one value once their requests are combined. Each setter returns this,
 * which lets all three fields be set in one chained expression. A field stays null when its
 * response carries no data.
 */
package com.vallenix.android.module.kaoyan.reciteword.test;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.vallenix.android.module.kaoyan.reciteword.test.review.ReviewData;
import com.vallenix.android.module.kaoyan.reciteword.test.setting.TestSetting;

import java.util.List;

public class HomeData extends BaseData {

    private List<WordBook> totalBooks;

    private ReviewData reviewData;

    private TestSetting testSetting;

    public List<WordBook> getTotalBooks() {
        return totalBooks;
    }

    public HomeData setTotalBooks(List<WordBook> totalBooks) {
        this.totalBooks = totalBooks;
        return this;
    }

    public ReviewData getReviewData() {
        return reviewData;
    }

    public HomeData setReviewData(ReviewData reviewData) {
        this.reviewData = reviewData;
        return this;
    }

    public TestSetting getTestSetting() {
        return testSetting;
    }

    public HomeData setTestSetting(TestSetting testSetting) {
        this.testSetting = testSetting;
        return this;
    }

}
