package com.vallenix.android.common.ubb.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;

import com.vallenix.android.common.ubb.UbbPosition;
import com.vallenix.android.common.ubb.UbbSelectorPair;

/** A run of text in one style, laid out on one line; each character is one block. */
public class FTextSpan extends FGlyph {

    private final String text;
    private final boolean bold;
    private final boolean italic;
    private final boolean underline;
    private final int color;
    private float[] widths = new float[0];

    /** color 0: the view's text colour. */
    public FTextSpan(String text, boolean bold, boolean italic, boolean underline, int color) {
        this.text = text;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = color;
    }

    /** The same style over a part of the text, for the piece of the run that goes on one line. */
    public FTextSpan sub(int start, int end) {
        return new FTextSpan(text.substring(start, end), bold, italic, underline, color);
    }

    public String getText() {
        return text;
    }

    @Override
    public String getText(int from, int to) {
        return text.substring(Math.max(0, from), Math.min(text.length(), to));
    }

    @Override
    public int getBlockNum() {
        return text.length();
    }

    public int getColor() {
        return color;
    }

    void applyStyle(Paint paint) {
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.defaultFromStyle(style));
        paint.setFakeBoldText(bold);
        paint.setUnderlineText(underline);
    }

    /** Character widths of the text in this style, without measuring it into the bounds. */
    float[] measureWidths(Paint paint) {
        applyStyle(paint);
        float[] result = new float[text.length()];
        paint.getTextWidths(text, result);
        return result;
    }

    @Override
    public void measure(Paint paint) {
        widths = measureWidths(paint);
        float width = 0;
        for (float w : widths) {
            width += w;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        bounds.set(width, metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float x, float lineBottom, float descent) {
        int oldColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }
        applyStyle(paint);
        canvas.drawText(text, x, lineBottom - descent, paint);
        paint.setColor(oldColor);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);
    }

    /** Offset of the character from the span's left, and its width. */
    public Pair<Float, Float> getTextOffsetAndWidth(int textIndex) {
        if (widths.length == 0) {
            return new Pair<>(0f, 0f);
        }
        int index = Math.max(0, Math.min(textIndex, widths.length - 1));
        float offset = 0;
        for (int i = 0; i < index; i++) {
            offset += widths[i];
        }
        return new Pair<>(offset, widths[index]);
    }

    /**
     * The character at the offset from the span's left, with its offset and width; an offset
     * past the end gives the last character.
     */
    public Pair<Integer, Pair<Float, Float>> getTextIndexAndTextOffsetAndWidth(float offsetInSpan) {
        if (widths.length == 0) {
            return new Pair<>(0, new Pair<>(0f, 0f));
        }
        float offset = 0;
        int index = 0;
        while (index < widths.length - 1 && offsetInSpan >= offset + widths[index]) {
            offset += widths[index];
            index++;
        }
        return new Pair<>(index, new Pair<>(offset, widths[index]));
    }

    /**
     * A long press on the text selects the word under it (letters and digits running together),
     * or the single character when it is not part of one: the up handle at its left edge, the
     * down handle at its right edge.
     */
    public void dealLongPress(Context context, UbbPosition ubbPosition) {
        int index = Math.max(0, Math.min(ubbPosition.getfTextIndex(), text.length() - 1));
        int start = index;
        int end = index + 1;
        if (text.length() > 0 && isWordChar(text.charAt(index))) {
            while (start > 0 && isWordChar(text.charAt(start - 1))) {
                start--;
            }
            while (end < text.length() && isWordChar(text.charAt(end))) {
                end++;
            }
        }
        UbbSelectorPair selectorPair = UbbSelectorPair.getInstance(context);
        selectorPair.copyUbbSelectorPositionUpAndDownAtSameTime(ubbPosition);
        moveToCharacter(selectorPair.getUpUbbSelectorPosition(), ubbPosition, start);
        selectorPair.getUpUbbSelectorPosition().setOffsetInFGlyphOrFTextSpan(0);
        moveToCharacter(selectorPair.getDownUbbSelectorPosition(), ubbPosition, end - 1);
        UbbPosition down = selectorPair.getDownUbbSelectorPosition();
        down.setOffsetInFGlyphOrFTextSpan(down.getfGlyphWidthOrFTextWidth());
    }

    private void moveToCharacter(UbbPosition position, UbbPosition from, int textIndex) {
        Pair<Float, Float> offsetAndWidth = getTextOffsetAndWidth(textIndex);
        position.setfTextIndex(textIndex);
        position.setfTextOffset(offsetAndWidth.first);
        position.setfGlyphWidthOrFTextWidth(offsetAndWidth.second);
        position.setBlockIndexInFParagraph(from.getBlockIndexInFParagraph() - from.getfTextIndex() + textIndex);
    }

    private static boolean isWordChar(char c) {
        return c < 0x80 && Character.isLetterOrDigit(c);
    }
}
