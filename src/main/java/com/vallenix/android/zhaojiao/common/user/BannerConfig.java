package com.vallenix.android.zhaojiao.common.user;

import com.vallenix.android.common.data.BaseData;

/**
 * A question-bank banner of the full user configuration (UserConfigAll.bannerTikuInfos); nothing
 * reads its fields.
 */
public class BannerConfig extends BaseData {
}
