package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Resource id with its upload url. There are no setters; the values are only read through the
 * getters.
 */
public class UploadImageSign extends BaseData {

    private String resourceId;
    private String resourceUploadUrl;

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceUploadUrl() {
        return resourceUploadUrl;
    }

}
