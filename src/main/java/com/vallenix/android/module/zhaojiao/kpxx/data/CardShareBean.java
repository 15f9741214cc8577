/*
 * Share data: a type, cover and QR code URLs, a title, and counts of persons and courses.
 */
package com.vallenix.android.module.zhaojiao.kpxx.data;

import com.vallenix.android.common.data.BaseData;

public class CardShareBean extends BaseData{
    public int type;
    public String coverUrl;
    public String qrCodeUrl;
    public int persons;
    public int courseNums;
    public String title;
}
