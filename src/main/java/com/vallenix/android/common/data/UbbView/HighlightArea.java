package com.vallenix.android.common.data.UbbView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ubb.UbbPosition;

/**
 * One highlighted stretch of a UBB text: from the left edge of the up position's character to
 * the right edge of the down position's, in one highlight colour.
 */
public class HighlightArea extends BaseData {

    private UbbPosition upUbbPosition;
    private UbbPosition downUbbPosition;
    private int colorEnumIntValue;

    public HighlightArea() {
    }

    public HighlightArea(UbbPosition upUbbPosition, UbbPosition downUbbPosition, int colorEnumIntValue) {
        this.upUbbPosition = upUbbPosition;
        this.downUbbPosition = downUbbPosition;
        this.colorEnumIntValue = colorEnumIntValue;
    }

    public UbbPosition getUpUbbPosition() {
        return upUbbPosition;
    }

    public UbbPosition getDownUbbPosition() {
        return downUbbPosition;
    }

    public int getColorEnumIntValue() {
        return colorEnumIntValue;
    }

    public void setColorEnumIntValue(int colorEnumIntValue) {
        this.colorEnumIntValue = colorEnumIntValue;
    }

    /** Whether the block (counted over the whole view) lies inside this area. */
    public boolean containsBlock(int blockIndexInUbbView) {
        return blockIndexInUbbView >= upUbbPosition.getBlockIndexInUbbView()
                && blockIndexInUbbView <= downUbbPosition.getBlockIndexInUbbView();
    }
}
