/*
 * Gson model for one page of questions, with the same paging fields as the paper page.
 */
package com.vallenix.android.module.ti.model;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionPage extends BaseData {

    @SerializedName("items")
    public List<Question> items;

    @SerializedName("totalCount")
    public int totalCount;

    @SerializedName("itemSize")
    public int itemSize;

    @SerializedName("offset")
    public int offset;

}
