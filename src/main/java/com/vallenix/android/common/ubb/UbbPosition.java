/*
 * Two positions are ordered by their block index in the view, then by the offset inside that
 * block, through getBlockIndexInUbbView, isAfter and isSameWith. copyFrom lets one instance be
 * reused and overwritten in place, so every holder of it sees the new values. The constructor with
 * all values and copyFrom are the only ways to set scrollY, fParagraphIndex, the two area flags
 * and blockNumBeforeFParagraph, since they have no setters. The empty constructor leaves every
 * number zero and every flag false.
 */
package com.vallenix.android.common.ubb;

import com.vallenix.android.common.data.BaseData;

/**
 * One point in the text of an FUbbView, found from a touch: the paragraph, line, glyph and (in a
 * text span) character it falls on, with the offsets of each inside its parent, the width of the
 * glyph or character, and the block index that orders positions across the whole view (a block
 * is one character of text, or one whole image or formula). fontSize is the text size the
 * position was computed with, so it can be recomputed when the reader changes the size.
 */
public class UbbPosition extends BaseData {

    /** A touch further than this right of a line's end is in the blank area after it. */
    public static final float BLANK_AREA_OFFSET_THRESHOLD = 20;

    /**
     * View coordinates of the touch; ints, unlike the float offsets below.
     */
    private int fUbbViewX;
    private int fUbbViewY;
    /**
     * The view's scroll when the position was taken; copyFrom is the only way to change it after
     * construction.
     */
    private int scrollY;
    private int fParagraphIndex;
    private float fParagraphOffset;
    private int fLineIndex;
    private float fLineOffset;
    private int fGlyphIndex;
    private float fGlyphOffset;
    private int fTextIndex;
    private float fTextOffset;
    /**
     * The tie-breaker in isAfter and isSameWith when two positions share a block.
     */
    private float offsetInFGlyphOrFTextSpan;
    private float fGlyphWidthOrFTextWidth;
    private float fLineWidth;
    private float fLineHeight;
    private boolean isInFTextSpan;
    private boolean isInBlankArea;
    /**
     * Added to blockIndexInFParagraph to give the view-wide block index.
     */
    private int blockNumBeforeFParagraph;
    private int blockIndexInFParagraph;
    /**
     * Kept so the position can be recomputed after the text size changes.
     */
    private int fontSize;

    /**
     * Every field starts at zero or false; it is filled later, for example through copyFrom.
     */
    public UbbPosition() {
    }

    public UbbPosition(int fUbbViewX, int fUbbViewY, int scrollY,
                       int fParagraphIndex, float fParagraphOffset,
                       int fLineIndex, float fLineOffset,
                       int fGlyphIndex, float fGlyphOffset,
                       int fTextIndex, float fTextOffset, float offsetInFGlyphOrFTextSpan,
                       float fGlyphWidthOrFTextWidth, float fLineWidth, float fLineHeight,
                       boolean isInFTextSpan, boolean isInBlankArea,
                       int blockNumBeforeFParagraph, int blockIndexInFParagraph,
                       int fontSize) {
        // Each argument is stored as given; nothing is checked or derived.
        this.fUbbViewX = fUbbViewX;
        this.fUbbViewY = fUbbViewY;
        this.scrollY = scrollY;
        this.fParagraphIndex = fParagraphIndex;
        this.fParagraphOffset = fParagraphOffset;
        this.fLineIndex = fLineIndex;
        this.fLineOffset = fLineOffset;
        this.fGlyphIndex = fGlyphIndex;
        this.fGlyphOffset = fGlyphOffset;
        this.fTextIndex = fTextIndex;
        this.fTextOffset = fTextOffset;
        this.offsetInFGlyphOrFTextSpan = offsetInFGlyphOrFTextSpan;
        this.fGlyphWidthOrFTextWidth = fGlyphWidthOrFTextWidth;
        this.fLineWidth = fLineWidth;
        this.fLineHeight = fLineHeight;
        this.isInFTextSpan = isInFTextSpan;
        this.isInBlankArea = isInBlankArea;
        this.blockNumBeforeFParagraph = blockNumBeforeFParagraph;
        this.blockIndexInFParagraph = blockIndexInFParagraph;
        this.fontSize = fontSize;
    }

    /** A copy of every field of the other position. */
    public void copyFrom(UbbPosition other) {
        // Copies all twenty fields, so the two positions then compare as the same in isSameWith.
        fUbbViewX = other.fUbbViewX;
        fUbbViewY = other.fUbbViewY;
        scrollY = other.scrollY;
        fParagraphIndex = other.fParagraphIndex;
        fParagraphOffset = other.fParagraphOffset;
        fLineIndex = other.fLineIndex;
        fLineOffset = other.fLineOffset;
        fGlyphIndex = other.fGlyphIndex;
        fGlyphOffset = other.fGlyphOffset;
        fTextIndex = other.fTextIndex;
        fTextOffset = other.fTextOffset;
        offsetInFGlyphOrFTextSpan = other.offsetInFGlyphOrFTextSpan;
        fGlyphWidthOrFTextWidth = other.fGlyphWidthOrFTextWidth;
        fLineWidth = other.fLineWidth;
        fLineHeight = other.fLineHeight;
        isInFTextSpan = other.isInFTextSpan;
        isInBlankArea = other.isInBlankArea;
        blockNumBeforeFParagraph = other.blockNumBeforeFParagraph;
        blockIndexInFParagraph = other.blockIndexInFParagraph;
        fontSize = other.fontSize;
    }

    /** The index of this position's block among all blocks of the view. */
    public int getBlockIndexInUbbView() {
        // Example: 10 blocks in the earlier paragraphs and index 2 in this one give block 12 of
        // the view.
        return blockNumBeforeFParagraph + blockIndexInFParagraph;
    }

    /** Later in the text: a later block, or further right inside the same block. */
    public boolean isAfter(UbbPosition other) {
        // Example: a position in block 5 is after one in block 3; in the same block, offset 4.0 is
        // after offset 2.5, while equal offsets are not after either way.
        return getBlockIndexInUbbView() > other.getBlockIndexInUbbView()
                || (getBlockIndexInUbbView() == other.getBlockIndexInUbbView()
                && offsetInFGlyphOrFTextSpan > other.offsetInFGlyphOrFTextSpan);
    }

    public boolean isSameWith(UbbPosition other) {
        // Compares floats exactly, so offsets computed by different paths must match bit for bit.
        return getBlockIndexInUbbView() == other.getBlockIndexInUbbView()
                && offsetInFGlyphOrFTextSpan == other.offsetInFGlyphOrFTextSpan;
    }

    /**
     * Touch x in the view, unchanged by scrolling here.
     */
    public int getfUbbViewX() {
        return fUbbViewX;
    }

    public void setfUbbViewX(int fUbbViewX) {
        this.fUbbViewX = fUbbViewX;
    }

    public int getfUbbViewY() {
        return fUbbViewY;
    }

    public void setfUbbViewY(int fUbbViewY) {
        this.fUbbViewY = fUbbViewY;
    }

    /**
     * Set only by the constructor or copyFrom.
     */
    public int getfParagraphIndex() {
        return fParagraphIndex;
    }

    public float getfParagraphOffset() {
        return fParagraphOffset;
    }

    public void setfParagraphOffset(float fParagraphOffset) {
        this.fParagraphOffset = fParagraphOffset;
    }

    public int getfLineIndex() {
        return fLineIndex;
    }

    public void setfLineIndex(int fLineIndex) {
        this.fLineIndex = fLineIndex;
    }

    public float getfLineOffset() {
        return fLineOffset;
    }

    public void setfLineOffset(float fLineOffset) {
        this.fLineOffset = fLineOffset;
    }

    public int getfGlyphIndex() {
        return fGlyphIndex;
    }

    public void setfGlyphIndex(int fGlyphIndex) {
        this.fGlyphIndex = fGlyphIndex;
    }

    public float getfGlyphOffset() {
        return fGlyphOffset;
    }

    public void setfGlyphOffset(float fGlyphOffset) {
        this.fGlyphOffset = fGlyphOffset;
    }

    public int getfTextIndex() {
        return fTextIndex;
    }

    public void setfTextIndex(int fTextIndex) {
        this.fTextIndex = fTextIndex;
    }

    public float getfTextOffset() {
        return fTextOffset;
    }

    public void setfTextOffset(float fTextOffset) {
        this.fTextOffset = fTextOffset;
    }

    /**
     * The offset isAfter and isSameWith compare inside a block.
     */
    public float getOffsetInFGlyphOrFTextSpan() {
        return offsetInFGlyphOrFTextSpan;
    }

    public void setOffsetInFGlyphOrFTextSpan(float offsetInFGlyphOrFTextSpan) {
        this.offsetInFGlyphOrFTextSpan = offsetInFGlyphOrFTextSpan;
    }

    public float getfGlyphWidthOrFTextWidth() {
        return fGlyphWidthOrFTextWidth;
    }

    public void setfGlyphWidthOrFTextWidth(float fGlyphWidthOrFTextWidth) {
        this.fGlyphWidthOrFTextWidth = fGlyphWidthOrFTextWidth;
    }

    public float getfLineWidth() {
        return fLineWidth;
    }

    public void setfLineWidth(float fLineWidth) {
        this.fLineWidth = fLineWidth;
    }

    public float getfLineHeight() {
        return fLineHeight;
    }

    public void setfLineHeight(float fLineHeight) {
        this.fLineHeight = fLineHeight;
    }

    /**
     * No setter, so this comes from the constructor or copyFrom.
     */
    public boolean isInFTextSpan() {
        return isInFTextSpan;
    }

    /**
     * Also fixed at construction or by copyFrom.
     */
    public boolean isInBlankArea() {
        return isInBlankArea;
    }

    /**
     * No setter, unlike blockIndexInFParagraph, so moving within the paragraph changes only the
     * other half of the block index.
     */
    public int getBlockNumBeforeFParagraph() {
        return blockNumBeforeFParagraph;
    }

    public int getBlockIndexInFParagraph() {
        return blockIndexInFParagraph;
    }

    /**
     * Changes the view-wide block index, and so the result of isAfter and isSameWith.
     */
    public void setBlockIndexInFParagraph(int blockIndexInFParagraph) {
        this.blockIndexInFParagraph = blockIndexInFParagraph;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Only the stored size changes; the offsets and widths here are not rescaled.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
