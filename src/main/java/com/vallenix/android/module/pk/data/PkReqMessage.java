package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A message sent over the PK socket; its fields are the JSON payload.
 */
public abstract class PkReqMessage extends BaseData {

    public abstract int getMessageType();
}
