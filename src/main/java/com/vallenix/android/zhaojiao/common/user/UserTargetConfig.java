/*
 * Plain holder of the user's city, province, exam direction, school section and subject, each
 * stored as a long id.
 */
package com.vallenix.android.zhaojiao.common.user;

import com.vallenix.android.common.data.BaseData;

/**
 * 用户目标信息配置
 */
public class UserTargetConfig extends BaseData {
    public long cityId;

    public long examDirect;

    public long provinceId;

    public long schoolSection;

    public long subject;
}
