/*
 * Keeps a label's text and the resource id of its background as a one-block bitmap glyph; with no
 * given size, it measures as the paint's text size square until its bitmap is set.
 */
package com.vallenix.android.common.ubb.renderer;

/** A label ("[em=@drawable]text[/em]"): its text drawn on the background drawable, one block. */
public class FLabelSpan extends FBitmapGlyph {

    private final String label;
    private final int backgroundResourceId;

    public FLabelSpan(String label, int backgroundResourceId) {
        super(0, 0);
        this.label = label;
        this.backgroundResourceId = backgroundResourceId;
    }

    public String getLabel() {
        return label;
    }

    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    @Override
    public String getText(int from, int to) {
        return label;
    }
}
