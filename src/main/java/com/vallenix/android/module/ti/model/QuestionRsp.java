/*
 * Adds the server's requestId to the common BaseRsp envelope for any payload type.
 */
package com.vallenix.android.module.ti.model;

import com.vallenix.android.retrofit.data.BaseRsp;
import com.google.gson.annotations.SerializedName;

public class QuestionRsp<T> extends BaseRsp<T> {

    @SerializedName("requestId")
    public long requestId;

}
