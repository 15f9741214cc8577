package com.vallenix.android.common.ubb.renderer;

/** A formula ("[tex]latex[/tex]"), drawn from the bitmap the formula service renders of it. */
public class FFormulaSpan extends FBitmapGlyph {

    private final String latex;

    public FFormulaSpan(String latex) {
        super(0, 0);
        this.latex = latex;
    }

    public String getLatex() {
        return latex;
    }

    @Override
    public String getText(int from, int to) {
        return latex;
    }
}
