/*
 * Holds one card's share content: its title, content, key points and a QR code URL.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class CardContentShareBean extends BaseData{
    public String content;
    public String keyPoints;
    public String qrCodeUrl;
    public String title;
}
