/*
 * Models a tree of exam points in which each node holds its children, its depth, its position
 * among its siblings and any mind maps attached to it. The node type overrides the child and level
 * accessors of ZJBaseKeyPoint with its own public fields, so the base class sees the same list and
 * level that direct field writes set.
 */
package com.vallenix.android.module.zhaojiao.zjmind.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.zhaojiao.common.data.ZJBaseKeyPoint;

import java.io.Serializable;
import java.util.List;

/**
 * 简单的考点树
 *
 */
public class ZJMindTreeBean extends BaseData implements Serializable {
    public List<ZJMindTreeBeanEve> examPointTrees;

    public boolean display;

    public static class ZJMindTreeBeanEve extends ZJBaseKeyPoint<ZJMindTreeBeanEve>
            implements Serializable {
        public List<ZJMindTreeBeanEve> children;
        public List<Integer> basicIds;

        @Override
        public List<ZJMindTreeBeanEve> getChildren() {
            return children;
        }

        public void setChildren(List<ZJMindTreeBeanEve> children) {
            this.children = children;
        }
        /** 含有的脑图 */
        public List<ZJMindMapSimpleBean> mindMaps;
        public ZJMindMapSimpleBean mindMapBean;
        /** 哪一级*/
        public int level;

        public int type;

        public int mindMapCount;

        /** 父亲是啥*/
        public ZJMindTreeBeanEve parent;

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            this.level = level;
        }
        /** 是自己是第几个*/
        public int indexInParent;

        /**
         * TYPE_MIND and TYPE_NORMAL are the only type codes defined here.
         */
        public static final int TYPE_MIND = 1;

        public static final int TYPE_NORMAL = 0;
    }
}
