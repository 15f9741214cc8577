/*
 * Filter tag data that implements Selectable2. It holds the served id, name, type, parent and
 * level, plus the selected and enabled flags that the UI toggles.
 */
package com.vallenix.android.moment.home.zhaokao.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

/**
 * 招考资讯的筛选标签（地区、专业、报名状态等）。selected 与 enable 是界面状态。
 * exclusive 的标签（如“全部”“请选择”）与其他标签互斥。
 */
public class ArticleTag extends BaseData implements Selectable2 {

    private long id;
    private String name;
    private int type;
    private int parentId;
    private int level;
    private boolean exclusive;
    private boolean selected;
    /**
     * Tags start enabled until setEnable(false) is called.
     */
    private boolean enable = true;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 同一 id 即为同一标签
     */
    @Override
    public boolean equals(Selectable2 other) {
        // Only the id is compared: name, type and selection are ignored, and a Selectable2 that is
        // not an ArticleTag never matches. This overloads rather than overrides Object.equals, so
        // List.contains and hash collections still compare by identity.
        return other instanceof ArticleTag && id == ((ArticleTag) other).id;
    }
}
