/*
 * Holds an id and sign string pair, with getters only and no Parcel support.
 */
package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;

public class MediaUploadSign extends BaseData {

    private String id;
    private String sign;

    public String getId() {
        return id;
    }

    public String getSign() {
        return sign;
    }
}
