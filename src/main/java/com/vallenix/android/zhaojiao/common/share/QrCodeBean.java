package com.vallenix.android.zhaojiao.common.share;

import com.vallenix.android.common.data.BaseData;

/** The share QR code the server hands out: the URL the code encodes. */
public class QrCodeBean extends BaseData {

    public String codeUrl;
}
