package com.vallenix.android.essay.feature.jam.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The essay jam enroll list.
 */
public class JamEnroll extends BaseData {
    private List<JamEnrollMeta> jamEnrollMetas;

    public List<JamEnrollMeta> getJamEnrollMetas() {
        return jamEnrollMetas;
    }

    /**
     * The jam ids of the metas in their order; empty, never null.
     */
    public List<Integer> getEnrollIds() {
        List<Integer> ids = new ArrayList<>();
        if (jamEnrollMetas == null) {
            return ids;
        }
        for (JamEnrollMeta meta : jamEnrollMetas) {
            ids.add(meta.getJamId());
        }
        return ids;
    }
}
