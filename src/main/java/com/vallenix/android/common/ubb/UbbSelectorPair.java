package com.vallenix.android.common.ubb;

import android.content.Context;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;

/**
 * The one text selection shared by the UBB views of the app: its state (hidden, a highlight
 * picked, released, or one of its two handles dragged), where the selecting view sits, and whether
 * the handles and the popup over them are hidden.
 */
public class UbbSelectorPair {

    public enum SelectState {
        HIDE, HIGH_LIGHT, RELEASED, UP_SELECTED, DOWN_SELECTED
    }

    /** Highlight colours; value() is what the preferences store. */
    public enum HighlightColor {
        BLUE(0);

        private final int value;

        HighlightColor(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** What the popup over a selection reports back: its right button, and a colour picked. */
    public interface PopupViewClickListener {
        void onRightClick(String selectString, HighlightAreas highlightAreas);

        void onColorChanged(HighlightAreas highlightAreas);
    }

    private static UbbSelectorPair instance;

    private final Context context;
    private SelectState selectState = SelectState.HIDE;
    private boolean isSolution;
    private boolean hideAll;
    private boolean hidePopupView;
    private boolean isInQuestionPanel;
    private int ubbViewX;
    private int ubbViewY;
    private int scrollY;
    private float lineSpace;
    private UbbPosition upUbbSelectorPosition = new UbbPosition();
    private UbbPosition downUbbSelectorPosition = new UbbPosition();
    private HighlightArea highlightArea;
    private HighlightAreas highlightAreas;
    private StringBuilder[] selectedStringBuilders = new StringBuilder[0];
    private PopupViewClickListener popupViewClickListener;
    private boolean rightButtonErases;
    private int originMaterialWrapperHeight;
    private int currentMaterialWrapperHeight;

    private UbbSelectorPair(Context context) {
        this.context = context;
    }

    /** One pair for the whole app, whichever context asks first. */
    public static synchronized UbbSelectorPair getInstance(Context context) {
        if (instance == null) {
            instance = new UbbSelectorPair(context.getApplicationContext());
        }
        return instance;
    }

    /** Back to no selection, with the handles and popup shown again once a selection starts. */
    public void reset() {
        selectState = SelectState.HIDE;
        hideAll = false;
        hidePopupView = false;
        highlightArea = null;
        upUbbSelectorPosition = new UbbPosition();
        downUbbSelectorPosition = new UbbPosition();
    }

    public SelectState getSelectState() {
        return selectState;
    }

    public void setSelectState(SelectState selectState) {
        this.selectState = selectState;
    }

    public boolean getIsSolution() {
        return isSolution;
    }

    public void setIsSolution(boolean isSolution) {
        this.isSolution = isSolution;
    }

    public void setHideAll(boolean hideAll) {
        this.hideAll = hideAll;
    }

    public void setHidePopupView(boolean hidePopupView) {
        this.hidePopupView = hidePopupView;
    }

    public void hidePopupViewIfIsShowing() {
        hidePopupView = true;
    }

    public void setIsInQuestionPanel(boolean isInQuestionPanel) {
        this.isInQuestionPanel = isInQuestionPanel;
    }

    public void setUbbViewX(int ubbViewX) {
        this.ubbViewX = ubbViewX;
    }

    public void setUbbViewY(int ubbViewY) {
        this.ubbViewY = ubbViewY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setOriginMaterialWrapperHeight(int height) {
        this.originMaterialWrapperHeight = height;
    }

    public void setCurrentMaterialWrapperHeight(int height) {
        this.currentMaterialWrapperHeight = height;
    }

    public boolean isHideAll() {
        return hideAll;
    }

    public UbbPosition getUpUbbSelectorPosition() {
        return upUbbSelectorPosition;
    }

    public UbbPosition getDownUbbSelectorPosition() {
        return downUbbSelectorPosition;
    }

    /** Both handles on the one position, as a long press starts a selection. */
    public void copyUbbSelectorPositionUpAndDownAtSameTime(UbbPosition ubbPosition) {
        upUbbSelectorPosition.copyFrom(ubbPosition);
        downUbbSelectorPosition.copyFrom(ubbPosition);
    }

    /**
     * The up handle dragged to ubbPosition; where that passes the down handle, it stops at the
     * point of the down handle's line under the finger (ubbPositionInSpecialLine), if that does not.
     */
    public void copyUbbSelectorPositionUp(UbbPosition ubbPosition, UbbPosition ubbPositionInSpecialLine) {
        if (!ubbPosition.isAfter(downUbbSelectorPosition)) {
            upUbbSelectorPosition.copyFrom(ubbPosition);
        } else if (!ubbPositionInSpecialLine.isAfter(downUbbSelectorPosition)) {
            upUbbSelectorPosition.copyFrom(ubbPositionInSpecialLine);
        }
    }

    /** The down handle dragged, kept after the up handle the same way. */
    public void copyUbbSelectorPositionDown(UbbPosition ubbPosition, UbbPosition ubbPositionInSpecialLine) {
        if (ubbPosition.isAfter(upUbbSelectorPosition)) {
            downUbbSelectorPosition.copyFrom(ubbPosition);
        } else if (ubbPositionInSpecialLine.isAfter(upUbbSelectorPosition)) {
            downUbbSelectorPosition.copyFrom(ubbPositionInSpecialLine);
        }
    }

    /**
     * Whether a press at ubbPosition caught a handle of the showing selection: on the up handle's
     * block it drags the up handle, on the down handle's block the down one.
     */
    public boolean isInSelectorViewAreaAndSetSelectState(UbbPosition ubbPosition) {
        if (selectState == SelectState.HIDE || hideAll) {
            return false;
        }
        int block = ubbPosition.getBlockIndexInUbbView();
        boolean onUp = block == upUbbSelectorPosition.getBlockIndexInUbbView();
        boolean onDown = block == downUbbSelectorPosition.getBlockIndexInUbbView();
        if (onUp && onDown) {
            onUp = ubbPosition.getOffsetInFGlyphOrFTextSpan() < ubbPosition.getfGlyphWidthOrFTextWidth() / 2;
            onDown = !onUp;
        }
        if (onUp) {
            selectState = SelectState.UP_SELECTED;
        } else if (onDown) {
            selectState = SelectState.DOWN_SELECTED;
        }
        return onUp || onDown;
    }

    public HighlightArea getHighlightArea() {
        return highlightArea;
    }

    /** A saved highlight shown with the handles on its ends; dragging them resizes it. */
    public void setHighlightArea(HighlightArea highlightArea) {
        this.highlightArea = highlightArea;
        if (highlightArea != null) {
            upUbbSelectorPosition = highlightArea.getUpUbbPosition();
            downUbbSelectorPosition = highlightArea.getDownUbbPosition();
        }
    }

    public void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
    }

    /** The popup's right button erases the highlight shown, or highlights a fresh selection. */
    public void refreshCopyContainerRightButton() {
        rightButtonErases = highlightArea != null;
    }

    /** The selected text of each paragraph view, filled as they draw the selection. */
    public StringBuilder[] getSelectedStringBuilders() {
        return selectedStringBuilders;
    }

    public void setSelectedStringBuilders(StringBuilder[] selectedStringBuilders) {
        this.selectedStringBuilders = selectedStringBuilders;
    }

    public void setPopupViewClickListener(PopupViewClickListener popupViewClickListener) {
        this.popupViewClickListener = popupViewClickListener;
    }
}
