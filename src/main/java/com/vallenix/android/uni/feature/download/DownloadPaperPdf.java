package com.vallenix.android.uni.feature.download;

import com.vallenix.android.common.data.BaseData;

/**
 * A downloaded paper pdf: the paper (or jam paper, when provinceId is above 0), its name, version
 * and file size.
 */
public class DownloadPaperPdf extends BaseData {
    private long id;
    private String name;
    private long provinceId;
    private long version;
    private long lastModified;
    private long size;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public long getVersion() {
        return version;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
