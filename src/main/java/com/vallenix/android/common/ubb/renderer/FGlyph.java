package com.vallenix.android.common.ubb.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A glyph of a line: a run of text, an image, a formula or a label. blockNum counts its blocks
 * (a character of text each; one for anything else), the unit positions are counted in.
 */
public abstract class FGlyph extends FElement {

    public abstract int getBlockNum();

    /** Sets the bounds for the paint's text size. */
    public abstract void measure(Paint paint);

    /** Draws the glyph with its left at x and its bottom on the line's bottom. */
    public abstract void draw(Canvas canvas, Paint paint, float x, float lineBottom, float descent);

    /** The text the glyph stands for when selected and copied. */
    public abstract String getText(int from, int to);
}
