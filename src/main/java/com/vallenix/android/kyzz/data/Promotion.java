package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The course set's current promotion: its subject, and the page the older home opens for it.
 */
public class Promotion extends BaseData {

    private String subject;
    private String url;

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }
}
