package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * Download addresses of one file, tried in order until one works.
 */
public class Urls extends BaseData {
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
