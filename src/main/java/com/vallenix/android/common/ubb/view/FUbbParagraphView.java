/*
 * Renders a single paragraph and answers taps on it. onMeasure first asks the FUbbView for any
 * missing bitmaps, then lays the paragraph out at the given width. onDraw and getGlyphAt walk the
 * resulting lines the same way: they add lineSpace above each line and start each line at
 * DEFAULT_INDENT_BEFORE. A change to one walk has to be made in the other. Block indexes count
 * across the whole FUbbView, starting from blockNumBeforeParagraph, so they can be compared
 * directly with the shared highlight areas and selector positions. The highlights, selector pair
 * and string builder come in through setters; this view only reads them, except that it empties
 * and refills the builder on each draw.
 */
package com.vallenix.android.common.ubb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vallenix.android.common.data.UbbView.HighlightArea;
import com.vallenix.android.common.data.UbbView.HighlightAreas;
import com.vallenix.android.common.ubb.UbbPosition;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.common.ubb.renderer.FBitmapGlyph;
import com.vallenix.android.common.ubb.renderer.FFormulaSpan;
import com.vallenix.android.common.ubb.renderer.FGlyph;
import com.vallenix.android.common.ubb.renderer.FImageSpan;
import com.vallenix.android.common.ubb.renderer.FLine;
import com.vallenix.android.common.ubb.renderer.FParagraph;
import com.vallenix.android.common.ubb.renderer.FTextSpan;
import com.vallenix.android.common.ubb.renderer.FUrlSpan;
import com.vallenix.android.common.ubb.renderer.UbbConst;
import com.vallenix.android.common.util.UIUtils;

/**
 * Draws one paragraph of an FUbbView: lays it out to its width in lines, each with the line
 * space above it, and draws the glyphs, the saved highlights under them and, when this view's
 * FUbbView owns the selection, the selection with its two handles, collecting the selected text.
 * A tap on an image, formula or link is passed to the FUbbView.
 */
@SuppressLint("ViewConstructor")
public class FUbbParagraphView extends View {

    /**
     * The two fills have alphas below full, 0x55 and 0x33, and each is painted under a glyph just
     * before that glyph is drawn. Where a block is both highlighted and selected, the selection
     * colour is used.
     */
    private static final int HIGHLIGHT_COLOR = 0x553c7cfc;
    private static final int SELECT_COLOR = 0x333c7cfc;
    private static final int HANDLE_COLOR = 0xff3c7cfc;

    private final FUbbView ubbView;
    private final FParagraph paragraph;
    private final int paragraphIndex;
    /**
     * The number of blocks in all earlier paragraphs. Adding it to a block's index within this
     * paragraph gives the view-wide index that HighlightArea.containsBlock and the selector
     * positions use.
     */
    private final int blockNumBeforeParagraph;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The gap added above every line, the first one included, by both onDraw and getGlyphAt. It is
     * 0 until setLineSpace is called.
     */
    private float lineSpace;
    /**
     * onDraw sets both flags to true at its end. beenDraw can be cleared again through
     * setBeenDraw, but no code here ever clears drawn.
     */
    private boolean beenDraw;
    private boolean drawn;
    private HighlightAreas highlightAreas;
    private UbbSelectorPair ubbSelectorPair;
    private boolean showSelect;
    /**
     * The builder is handed in by the caller. onDraw empties it and then appends the text of each
     * selected block, so after a draw it holds only this paragraph's selected text.
     */
    private StringBuilder selectedStringBuilder;
    /**
     * The point of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public FUbbParagraphView(Context context, FUbbView ubbView, FParagraph paragraph, int paragraphIndex,
                             int blockNumBeforeParagraph) {
        super(context);
        this.ubbView = ubbView;
        this.paragraph = paragraph;
        this.paragraphIndex = paragraphIndex;
        this.blockNumBeforeParagraph = blockNumBeforeParagraph;
        // This reads ubbView, so it has to run after that field is assigned.
        resetFontColorIfNeed();
    }

    public FParagraph getParagraph() {
        return paragraph;
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    /** Whether drawn since the layout last changed (setBeenDraw(false)). */
    public boolean isBeenDraw() {
        return beenDraw;
    }

    public void setBeenDraw(boolean beenDraw) {
        this.beenDraw = beenDraw;
    }

    /** Whether drawn at least once. */
    public boolean isDrawn() {
        return drawn;
    }

    /** Text colour of the current theme. */
    public void resetFontColorIfNeed() {
        paint.setColor(ubbView.getTextColor());
    }

    public void setHighlightAreas(HighlightAreas highlightAreas) {
        this.highlightAreas = highlightAreas;
    }

    public void setUbbSelectorPair(UbbSelectorPair ubbSelectorPair) {
        this.ubbSelectorPair = ubbSelectorPair;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setSelectedStringBuilder(StringBuilder selectedStringBuilder) {
        this.selectedStringBuilder = selectedStringBuilder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified or zero width falls back to the screen width, so layout gets a usable
        // width even when the parent gives none.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Bitmap glyphs without a bitmap are requested before layout. Labels and cache hits get
        // their bitmap synchronously and are sized in this same layout. Fetched bitmaps arrive
        // later and call requestLayout, which runs this method again.
        for (FGlyph glyph : paragraph.getElements()) {
            if (glyph instanceof FBitmapGlyph && ((FBitmapGlyph) glyph).getBitmap() == null) {
                ubbView.requestBitmap((FBitmapGlyph) glyph, this);
            }
        }
        paragraph.layout(paint, width);
        // The height is rounded up so a fractional last line is not clipped; for example, 47.2
        // becomes 48.
        setMeasuredDimension(width, (int) Math.ceil(paragraph.getHeight(lineSpace)));
    }

    private boolean isSelecting() {
        // The null check on the pair also protects isSelected, which dereferences the pair and is
        // only reached when this returns true.
        return showSelect && ubbSelectorPair != null && !ubbSelectorPair.isHideAll()
                && ubbSelectorPair.getSelectState() != UbbSelectorPair.SelectState.HIDE;
    }

    private boolean isHighlighted(int blockIndexInUbbView) {
        if (highlightAreas == null) {
            return false;
        }
        // A linear scan over every area for each block; a null set means nothing is highlighted.
        for (HighlightArea area : highlightAreas.getHighlightAreaList()) {
            if (area.containsBlock(blockIndexInUbbView)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelected(int blockIndexInUbbView) {
        // An inclusive range from the up selector's block to the down selector's block. If the up
        // block comes after the down block, no block matches.
        return blockIndexInUbbView >= ubbSelectorPair.getUpUbbSelectorPosition().getBlockIndexInUbbView()
                && blockIndexInUbbView <= ubbSelectorPair.getDownUbbSelectorPosition().getBlockIndexInUbbView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Computed once per draw, so every block and both handles agree on whether a selection is
        // shown.
        boolean selecting = isSelecting();
        // The builder is emptied first because each draw rebuilds the selected text from scratch;
        // without this the text would repeat on every redraw.
        if (selectedStringBuilder != null) {
            selectedStringBuilder.setLength(0);
        }
        Paint backgroundPaint = new Paint();
        // Runs through the view-wide block indexes, starting after the earlier paragraphs and
        // advancing by each glyph's block count.
        int block = blockNumBeforeParagraph;
        float top = 0;
        for (FLine line : paragraph.getLines()) {
            // The space goes above each line, so the first line starts at lineSpace rather than 0.
            // For example, lineSpace 6 with line heights 20 and 24 gives the bands 6–26 and 32–56.
            top += lineSpace;
            float bottom = top + line.getBounds().getHeight();
            float x = UbbConst.DEFAULT_INDENT_BEFORE;
            for (FGlyph glyph : line.getGlyphs()) {
                int blockNum = glyph.getBlockNum();
                // A glyph can span several blocks. Each block is tested on its own, so a highlight
                // or selection can cover part of a text span.
                for (int i = 0; i < blockNum; i++) {
                    boolean highlighted = isHighlighted(block + i);
                    boolean selected = selecting && isSelected(block + i);
                    if (highlighted || selected) {
                        float left = x;
                        float width = glyph.getBounds().getWidth();
                        // For text, the rectangle narrows to block i's offset and width inside the
                        // span; any other glyph is filled across its full width.
                        if (glyph instanceof FTextSpan) {
                            Pair<Float, Float> offsetAndWidth = ((FTextSpan) glyph).getTextOffsetAndWidth(i);
                            left = x + offsetAndWidth.first;
                            width = offsetAndWidth.second;
                        }
                        backgroundPaint.setColor(selected ? SELECT_COLOR : HIGHLIGHT_COLOR);
                        canvas.drawRect(left, top, left + width, bottom, backgroundPaint);
                    }
                    if (selected && selectedStringBuilder != null) {
                        selectedStringBuilder.append(glyph.getText(i, i + 1));
                    }
                }
                // The glyph is drawn after its backgrounds so they sit under it. It sits on the
                // line's bottom, using the line's descent.
                glyph.draw(canvas, paint, x, bottom, line.getDescent());
                // x and block advance past every glyph, highlighted or not, with the same widths
                // getGlyphAt uses.
                x += glyph.getBounds().getWidth();
                block += blockNum;
            }
            top = bottom;
        }
        // The handles are drawn after all text so they sit on top. drawHandle skips positions that
        // belong to other paragraphs.
        if (selecting) {
            drawHandle(canvas, ubbSelectorPair.getUpUbbSelectorPosition());
            drawHandle(canvas, ubbSelectorPair.getDownUbbSelectorPosition());
        }
        drawn = true;
        beenDraw = true;
    }

    /** A handle: a bar down the side of the character the position is on, a dot at its foot. */
    private void drawHandle(Canvas canvas, UbbPosition position) {
        // The position's offsets are local to its own paragraph, so a handle for another paragraph
        // is not drawn here.
        if (position.getfParagraphIndex() != paragraphIndex) {
            return;
        }
        Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(HANDLE_COLOR);
        handlePaint.setStrokeWidth(UIUtils.dip2pix(2));
        // x and the line band come straight from the UbbPosition, not from walking this view's
        // lines as onDraw does.
        float x = position.getfGlyphOffset() + position.getfTextOffset() + position.getOffsetInFGlyphOrFTextSpan();
        float top = position.getfLineOffset();
        float bottom = top + position.getfLineHeight();
        canvas.drawLine(x, top, x, bottom, handlePaint);
        canvas.drawCircle(x, bottom, UIUtils.dip2pix(4), handlePaint);
    }

    /** The glyph at the point, or null. */
    FGlyph getGlyphAt(float touchX, float touchY) {
        // Lines are walked with the same spacing as in onDraw. A touch in the gap above a line, or
        // past a line's last glyph, finds nothing. Bounds are inclusive, so a point on the border
        // between two glyphs goes to the left one.
        float top = 0;
        for (FLine line : paragraph.getLines()) {
            top += lineSpace;
            float bottom = top + line.getBounds().getHeight();
            if (touchY >= top && touchY <= bottom) {
                float x = UbbConst.DEFAULT_INDENT_BEFORE;
                for (FGlyph glyph : line.getGlyphs()) {
                    if (touchX >= x && touchX <= x + glyph.getBounds().getWidth()) {
                        return glyph;
                    }
                    x += glyph.getBounds().getWidth();
                }
                // Once the touch falls within a line's band, no other line can match, so the
                // search stops.
                return null;
            }
            top = bottom;
        }
        return null;
    }

    private static boolean isClickable(FGlyph glyph) {
        return glyph instanceof FImageSpan || glyph instanceof FFormulaSpan || glyph instanceof FUrlSpan;
    }

    /** Takes only the presses on an image, formula or link; others go on to the views around. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on DOWN over a clickable glyph is what brings the later MOVE and UP
        // events to this view. The default true only applies after such a DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return isClickable(getGlyphAt(downX, downY));
            case MotionEvent.ACTION_UP:
                // A tap means the finger moved less than 8 dp on each axis. The glyph is looked up
                // again at the UP point, so lifting over a different clickable glyph clicks that
                // one.
                float slop = UIUtils.dip2pix(8);
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    FGlyph glyph = getGlyphAt(event.getX(), event.getY());
                    if (isClickable(glyph)) {
                        ubbView.onClick(glyph);
                        return true;
                    }
                }
                return false;
            default:
                return true;
        }
    }
}
