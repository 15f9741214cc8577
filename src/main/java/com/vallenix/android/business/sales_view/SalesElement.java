/*
 * Holds one element of a sales page: a type code, whose named values run from 10 to 50 in steps of
 * 10, and public fields for a picture, a video with its cover and duration, comments, sales
 * figures, a background, a jump URL, tips and teachers. SaleVideoView reads coverUrl and videoUrl
 * from it.
 */
package com.vallenix.android.business.sales_view;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SalesElement extends BaseData implements Serializable {

    public static final int TYPE_PICTURE = 10;

    public static final int TYPE_VIDEO = 20;

    public static final int TYPE_COMMENT = 30;

    public static final int TYPE_SALES = 40;

    public static final int TYPE_TEACHER = 50;

    public int type;
    public String pictureUrl;
    public String videoUrl;
    public String coverUrl;
    public long duration;
    public List<SalesComment> comments;
    public int commentType;
    public String saleDesc;
    public int sales;
    /**
     * Filled from either spelling of the key, backgroundUrl or backGroundUrl.
     */
    @SerializedName(value = "backgroundUrl", alternate = {"backGroundUrl"})
    public String backGroundUrl;
    public String jumpUrl;
    public String tips;
    public List<TeacherWithTag> teachers;
    public int targetId;

    public static class TeacherWithTag extends BaseData {
        public String tag;
        public Teacher teacher;
    }
}
