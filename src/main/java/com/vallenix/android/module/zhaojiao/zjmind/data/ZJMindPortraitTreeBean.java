package com.vallenix.android.module.zhaojiao.zjmind.data;

import com.vallenix.android.zhaojiao.common.data.ZJBaseKeyPoint;

import java.io.Serializable;
import java.util.List;

/**
 * Mind map node as the portrait tree shows it, parsed from the same mapping JSON as MindBean
 * (topic and children). The layout fields are filled in after parsing.
 */
public class ZJMindPortraitTreeBean extends ZJBaseKeyPoint<ZJMindPortraitTreeBean> implements Serializable {

    public String topic;

    public List<ZJMindPortraitTreeBean> children;

    /** Depth in the mind map: 0 for the root. */
    public int levelOri;

    /** Depth as the tree adapter counts it. */
    public int level;

    public int indexInParent;

    /** Whether this node is the last of its siblings. */
    public boolean isLast;

    /** Bit (level - 1) set for every ancestor level whose node still has later siblings. */
    public int lineDatas;

    /** The deepest levelOri in this node's subtree. */
    public int childMaxLevel;

    @Override
    public List<ZJMindPortraitTreeBean> getChildren() {
        return children;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }
}
