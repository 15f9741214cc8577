package com.vallenix.android.business.recorder.upload;

import com.vallenix.android.common.data.BaseData;

/**
 * What the server gives before a video upload: the file id the upload is known by and the
 * signature the uploader presents.
 */
public class UploadSign extends BaseData {
    public String fileId;
    public String sign;
}
