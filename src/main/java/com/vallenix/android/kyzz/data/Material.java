/*
 * Holds one reading material as the server sends it: its id, its content text and its attached
 * accessories, all read through getters.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A reading material shared by several questions.
 */
public class Material extends BaseData {

    private int id;
    private String content;
    private Accessory[] accessories;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }
}
