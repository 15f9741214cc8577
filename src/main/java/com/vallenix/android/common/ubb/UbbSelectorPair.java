package com.vallenix.android.common.ubb;

import android.content.Context;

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
    private int lineSpace;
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

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setOriginMaterialWrapperHeight(int height) {
        this.originMaterialWrapperHeight = height;
    }

    public void setCurrentMaterialWrapperHeight(int height) {
        this.currentMaterialWrapperHeight = height;
    }
}
