/*
 * Serializable record of a camp community, read by the activity's header binding and passed to the
 * loggers and fragments. postNum is its only field with a setter, and the activity bumps it
 * locally after a new post is created.
 */
package com.vallenix.android.moment.community.camp;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class CampCommunityInfo extends BaseData implements Serializable {

    private int id;
    private String course;
    private String desc;
    private String name;
    private String picUrl;
    private int postNum;
    private int readNum;

    public int getId() {
        return id;
    }

    public String getTiCourse() {
        return course;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getReadNum() {
        return readNum;
    }
}
