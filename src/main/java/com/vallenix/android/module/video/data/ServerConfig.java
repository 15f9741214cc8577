package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 直播服务器配置，由服务端给出，随 Ticket 交给播放引擎
 */
public class ServerConfig extends BaseData {
}
