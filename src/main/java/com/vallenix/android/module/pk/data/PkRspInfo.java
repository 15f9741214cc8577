package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Payload of a message the PK socket receives; the message type decides the subclass.
 */
public class PkRspInfo extends BaseData {
    public int pkId;
}
