/*
 * One entry of the paged STBKeApi.getPrimeShuatis list, pairing an id with its PrimeShuati summary
 * and a selected flag.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;

public class ShuatiItem extends BaseData {

    private ShuatiDetail.PrimeShuati primeShuati;

    private int id;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }

    public ShuatiDetail.PrimeShuati getPrimeShuati() {
        return primeShuati;
    }
}
