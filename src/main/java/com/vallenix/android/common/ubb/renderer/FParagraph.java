package com.vallenix.android.common.ubb.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A paragraph of UBB text: its glyphs as parsed (text runs, images, formulas, labels), and the
 * lines they are broken into for a width. Text breaks at the last space that fits, or between any
 * two characters where no space does (as Chinese text does); an image wider than the line is
 * scaled down to it. Every line starts after DEFAULT_INDENT_BEFORE and keeps DEFAULT_INDENT_AFTER
 * free at its end.
 */
public class FParagraph {

    private final List<FGlyph> elements = new ArrayList<>();
    private final List<FLine> lines = new ArrayList<>();

    public void addElement(FGlyph element) {
        elements.add(element);
    }

    public List<FGlyph> getElements() {
        return elements;
    }

    public List<FLine> getLines() {
        return lines;
    }

    public int getBlockNum() {
        int blockNum = 0;
        for (FGlyph element : elements) {
            blockNum += element.getBlockNum();
        }
        return blockNum;
    }

    /** Breaks the glyphs into lines no wider than maxWidth, with the paint's text size. */
    public void layout(Paint paint, float maxWidth) {
        lines.clear();
        float available = Math.max(1, maxWidth - UbbConst.DEFAULT_INDENT_BEFORE - UbbConst.DEFAULT_INDENT_AFTER);
        FLine line = new FLine();
        float x = 0;
        for (FGlyph element : elements) {
            if (element instanceof FTextSpan) {
                FTextSpan span = (FTextSpan) element;
                String text = span.getText();
                float[] widths = span.measureWidths(paint);
                int start = 0;
                while (start < widths.length) {
                    int end = start;
                    float width = 0;
                    while (end < widths.length && x + width + widths[end] <= available) {
                        width += widths[end];
                        end++;
                    }
                    if (end < widths.length) {
                        int space = text.lastIndexOf(' ', end);
                        if (space >= start && space < end && text.charAt(end) != ' ') {
                            end = space + 1;
                        } else if (text.charAt(end) == ' ') {
                            // The space at the break ends this line, so the next starts flush.
                            end++;
                        }
                        if (end == start) {
                            if (line.getGlyphs().isEmpty()) {
                                end = start + 1;
                            } else {
                                finishLine(line, paint);
                                line = new FLine();
                                x = 0;
                                continue;
                            }
                        }
                    }
                    FTextSpan piece = span.sub(start, end);
                    piece.measure(paint);
                    line.getGlyphs().add(piece);
                    x += piece.getBounds().getWidth();
                    start = end;
                    if (start < widths.length) {
                        finishLine(line, paint);
                        line = new FLine();
                        x = 0;
                    }
                }
            } else {
                if (element instanceof FBitmapGlyph) {
                    ((FBitmapGlyph) element).setMaxWidth(available);
                }
                element.measure(paint);
                if (x + element.getBounds().getWidth() > available && !line.getGlyphs().isEmpty()) {
                    finishLine(line, paint);
                    line = new FLine();
                    x = 0;
                }
                line.getGlyphs().add(element);
                x += element.getBounds().getWidth();
            }
        }
        if (!line.getGlyphs().isEmpty() || lines.isEmpty()) {
            if (line.getGlyphs().isEmpty()) {
                FTextSpan empty = new FTextSpan("", false, false, false, 0);
                empty.measure(paint);
                line.getGlyphs().add(empty);
            }
            finishLine(line, paint);
        }
    }

    private void finishLine(FLine line, Paint paint) {
        float width = UbbConst.DEFAULT_INDENT_BEFORE + UbbConst.DEFAULT_INDENT_AFTER;
        float height = 0;
        boolean hasText = false;
        for (FGlyph glyph : line.getGlyphs()) {
            width += glyph.getBounds().getWidth();
            height = Math.max(height, glyph.getBounds().getHeight());
            hasText |= glyph instanceof FTextSpan;
        }
        line.setDescent(hasText ? paint.getFontMetrics().descent : 0);
        line.getBounds().set(width, height);
        lines.add(line);
    }

    /** Height of the laid-out lines, each with lineSpace above it. */
    public float getHeight(float lineSpace) {
        float height = 0;
        for (FLine line : lines) {
            height += lineSpace + line.getBounds().getHeight();
        }
        return height;
    }
}
