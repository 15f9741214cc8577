package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * A named set of a lecture's episodes (e.g. supplementary episodes), opened as its own list.
 */
public class EpisodeSet extends BaseData implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
