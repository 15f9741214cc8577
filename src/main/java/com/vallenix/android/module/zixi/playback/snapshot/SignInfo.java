/*
 * Data holder that exposes a file name, an id and a sign string, extends BaseData and has no
 * setters.
 */
package com.vallenix.android.module.zixi.playback.snapshot;

import com.vallenix.android.common.data.BaseData;

public class SignInfo extends BaseData {

    private String fileName;
    private String id;
    private String sign;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSign() {
        return sign;
    }
}
