/*
 * Holds two WordBook entries read by Gson: the JSON key "today" fills todayWords and "all" fills
 * allReciteWords. Either field stays null when its key is absent.
 */
package com.vallenix.android.module.kaoyan.reciteword.test.review;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.reciteword.test.book.WordBook;
import com.google.gson.annotations.SerializedName;

public class ReviewData extends BaseData {

    @SerializedName("today")
    private WordBook todayWords;

    @SerializedName("all")
    private WordBook allReciteWords;

    public WordBook getTodayWords() {
        return todayWords;
    }

    public WordBook getAllReciteWords() {
        return allReciteWords;
    }

}
