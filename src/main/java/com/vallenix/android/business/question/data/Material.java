/*
 * A question's material: its text and attachment array, plus its index. Only id and content have
 * setters; accessories and index are set through the public fields.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

/**
 * 题目材料
 */
public class Material extends BaseData {

    public int id;
    public String content;
    public Accessory[] accessories;
    /** 材料在题目中的序号 */
    public int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public Accessory[] getAccessories() {
        return accessories;
    }
}
