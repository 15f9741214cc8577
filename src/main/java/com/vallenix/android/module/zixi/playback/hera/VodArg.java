package com.vallenix.android.module.zixi.playback.hera;

import com.vallenix.android.common.data.BaseData;

/**
 * The body of a playback clip's video-on-demand upload: the clip's title and its cloud file id.
 */
public class VodArg extends BaseData {
    private String title;
    private String fileId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
