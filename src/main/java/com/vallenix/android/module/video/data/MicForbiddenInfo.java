package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One entry of the list handed to the live engine to filter who may take the mic.
 */
public class MicForbiddenInfo extends BaseData {
}
