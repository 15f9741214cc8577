package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;

import java.util.List;

/**
 * The position chosen for position PK, from the top level down, and the tips naming its source.
 */
public class PKPositionInfo extends BaseData {
    private List<JamEnrollPositionMeta> positionInfo;
    private String tips;

    public List<JamEnrollPositionMeta> getPositionInfo() {
        return positionInfo;
    }

    public String getTips() {
        return tips;
    }
}
