package com.vallenix.android.zhaojiao.common.studytrack.data;

import com.vallenix.android.common.data.BaseData;

/** Answer to a study-statistics heartbeat. */
public class HeartBeatBean extends BaseData {
}
