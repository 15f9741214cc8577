/*
 * Holds a topic's fields behind getters that turn 0/1 integer flags into booleans, and keeps a
 * local selection state for Selectable2.
 */
package com.vallenix.android.moment.topic;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.post.data.PostTag;

import java.io.Serializable;

import unnamed.Selectable2;

public class Topic extends BaseData implements Selectable2, Serializable {
    private int id;
    /**
     * getHighlights returns this array as is, not a copy.
     */
    private int[][] highlights;
    private String name;
    // 描述
    private String desc;
    // 帖子数量
    private int postNum;
    // 图标地址
    private String picUrl;
    // 1-new
    private int isNew;
    private int showType;
    // 1-置顶
    private int isStickTop;

    private int rank;
    private int heat;
    private int readNum;
    private int trend;

    private ExtendInfo extendInfo;
    private boolean forSubCommunity;

    /**
     * transient, so Java serialisation skips it and a deserialised topic starts unselected.
     */
    private transient boolean localSelected;

    public int getId() {
        return id;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public int[][] getHighlights() {
        return highlights;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Only the exact value 1 gives true. 0, 2 or any other value gives false. getIsStickTop and
     * isTrendUp follow the same rule.
     */
    public boolean getIsNew() {
        return isNew == 1;
    }

    public int getShowType() {
        return showType;
    }

    public boolean getIsStickTop() {
        return isStickTop == 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPostNum() {
        return postNum;
    }

    public int getRank() {
        return rank;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getHeat() {
        return heat;
    }

    public boolean isTrendUp() {
        return trend == 1;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public boolean isForSubCommunity() {
        return forSubCommunity;
    }

    @Override
    public boolean isSelected() {
        return this.localSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.localSelected = selected;
    }

    /**
     * Matches only when the other item is a PostTag with this topic's id; any other Selectable2
     * gives false. It takes a Selectable2, so Object.equals is unaffected.
     */
    @Override
    public boolean equals(Selectable2 right) {
        return right instanceof PostTag && this.getId() == ((PostTag) right).getId();
    }

    /**
     * Every topic reports itself enabled and, in isExclusive, non-exclusive.
     */
    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }
}
