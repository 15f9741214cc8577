package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The WeChat group of a course content: its QR code and the picture describing the group's
 * benefits.
 */
public class WechatQrInfo extends BaseData {
    public String qrcodeUrl;
    public String picUrl;
}
