package com.vallenix.android.moment.home.collects.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The body of a batch follow: the checked users (type 1) and sources (type 2) by id.
 */
public class BatchFollowReqData extends BaseData {
    private List<FollowListBean> followList;

    public void setFollowList(List<FollowListBean> followList) {
        this.followList = followList;
    }

    public static class FollowListBean extends BaseData {
        private long id;
        private int type;

        public void setId(long id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
