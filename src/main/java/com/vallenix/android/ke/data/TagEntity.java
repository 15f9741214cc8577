package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * The tags an episode list can be filtered by.
 */
public class TagEntity extends BaseData {
    private List<DatasEntity> datas;

    public List<DatasEntity> getDatas() {
        return datas;
    }

    /**
     * One filter tag. A virtual tag id narrows a tag further; the "all" filter is id -1 with
     * virtual tag 0.
     */
    public static class DatasEntity extends BaseData implements Serializable {
        private long id;
        private String name;
        private long virtualTagId;

        public DatasEntity() {
        }

        public DatasEntity(long id, String name, long virtualTagId) {
            this.id = id;
            this.name = name;
            this.virtualTagId = virtualTagId;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getVirtualTagId() {
            return virtualTagId;
        }
    }
}
