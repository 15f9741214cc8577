package com.vallenix.android.common.ubb.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a laid-out paragraph: its glyphs left to right. Its width counts the indents before
 * and after the glyphs; its height is the tallest glyph's.
 */
public class FLine extends FElement {

    private final List<FGlyph> glyphs = new ArrayList<>();
    private float descent;

    public List<FGlyph> getGlyphs() {
        return glyphs;
    }

    public int getBlockNum() {
        int blockNum = 0;
        for (FGlyph glyph : glyphs) {
            blockNum += glyph.getBlockNum();
        }
        return blockNum;
    }

    /** Space under the text baseline, taken by text glyphs. */
    public float getDescent() {
        return descent;
    }

    void setDescent(float descent) {
        this.descent = descent;
    }
}
