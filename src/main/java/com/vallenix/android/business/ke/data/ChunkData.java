package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One recorded chunk of an episode and the addresses it can be downloaded from.
 */
public class ChunkData extends BaseData {
    private int chunkId;
    private List<String> urls;

    public int getChunkId() {
        return chunkId;
    }

    public List<String> getUrls() {
        return urls;
    }
}
