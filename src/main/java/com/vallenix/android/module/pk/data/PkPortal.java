/*
 * Read-only data for one entry card on the PK home page: its two titles and, for the position PK,
 * the position plus the user's rank within it.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One PK entry of the home page: 1 is random PK, 2 is position PK.
 */
public class PkPortal extends BaseData {
    private int pkType;
    private String mainTitle;
    private String subTitle;
    private PKPositionInfo positionVO;
    /**
     * The user's place in the position, shown together with positionTotal, the number it is
     * counted out of.
     */
    private int positionRank;
    private int positionTotal;

    public int getPkType() {
        return pkType;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public PKPositionInfo getPositionVO() {
        return positionVO;
    }

    public int getPositionRank() {
        return positionRank;
    }

    public int getPositionTotal() {
        return positionTotal;
    }
}
