package com.vallenix.android.module.zhaojiao.zjmind.data;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/** 脑图简要 */
public class ZJMindMapSimpleBean extends BaseData implements Serializable {

    /** 脑图的id */
    public String id;
    /** 脑图的Title */
    public String title;
    /** 脑图的PDF链接 */
    public String pdfUrl;
    /** 是否已经包含笔记*/
    public boolean hasNote;
    /** 考点的id */
    public int tikuTreeId;
    /** 脑图结构 */
    public String mapping;
}
