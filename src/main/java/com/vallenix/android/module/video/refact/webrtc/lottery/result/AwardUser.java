package com.vallenix.android.module.video.refact.webrtc.lottery.result;

import com.vallenix.android.common.data.BaseData;

/**
 * One winner in an episode lottery's award list.
 */
public class AwardUser extends BaseData {
}
