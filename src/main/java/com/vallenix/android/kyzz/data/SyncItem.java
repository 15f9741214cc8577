package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One named item of a sync result (see SyncData).
 */
public class SyncItem extends BaseData {
}
