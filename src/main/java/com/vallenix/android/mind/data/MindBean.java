/*
 * Tree node carrying its id, parent id, topic texts, level, placeholder data, leaf count, bottom
 * edge, child list and expanded flag, with position inherited from ControlBean.
 */
package com.vallenix.android.mind.data;

import java.util.List;

public class MindBean extends ControlBean {

    public String id;
    public String parentId;
    public String topic;
    public String userTopic;

    public int horizonLevel;//水平方向上的级别
    public int blankType;//占位结点类型
    public int blankId;

    public int leafNodeNums;//叶节点数量
    public float bottomY;

    public List<MindBean> children;

    public boolean isExpanded = true;
}
