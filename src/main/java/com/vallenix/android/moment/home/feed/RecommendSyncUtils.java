/*
 * Holds data shapes for syncing recommended feed items: SyncData carries a type and id,
 * RecommendSyncInfo holds the per-item state returned for each one, and RecommendSyncListType lets
 * Gson parse a ListResponse of those infos.
 */
package com.vallenix.android.moment.home.feed;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

class RecommendSyncUtils {

    static class SyncData extends BaseData {
        private int type;
        private long id;

        private SyncData() {
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    static class RecommendSyncInfo extends BaseData {
        private long id;
        private int status;
        private int type;
        private int likeNum;
        private int visitors;
        private int commentNum;
        private int forwardNum;
        private int isFan;
        private int isFollow;
        private int isFree;
        private int showType;

        private RecommendSyncInfo() {
        }

        /**
         * Flags are ints; only 1 counts as true, so 0 or any other value reads as false.
         */
        public boolean isFan() {
            return isFan == 1;
        }

        public boolean isFollow() {
            return isFollow == 1;
        }

        /***
         * 帖子审核为发布状态
         */
        public boolean isRelease() {
            // Type 5 items use status 5 for released, all others status 1; a type 5 item with
            // status 1 is therefore not released.
            if (type == 5) {
                return status == 5;
            }
            return status == 1;
        }

        /**
         * -1 marks deletion for every type, independent of the release rule above.
         */
        public boolean isDelete() {
            return status == -1;
        }
    }

    static final class RecommendSyncListType extends TypeToken<ListResponse<RecommendSyncUtils.RecommendSyncInfo>> {
    }
}
