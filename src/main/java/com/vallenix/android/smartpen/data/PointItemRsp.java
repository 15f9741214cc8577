package com.vallenix.android.smartpen.data;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer for one uploaded point, in upload order: status 0 stored (with the id the
 * server gave it), 1 already stored, anything else not stored.
 */
public class PointItemRsp extends BaseData {

    public int status;

    @SerializedName("autoIncrIdx")
    public long serverPointId;
}
