/*
 * Lays out and draws an inline blank made of a filled circle that shows the blank's index, the
 * entered text beside it, and an optional underline. layout must run before draw, because it fills
 * the bounds rectangle that draw positions everything from. Both methods work on the shared paint
 * and change its text size or colour as they go. Sizes and colours come from the item's blank
 * attributes, plus fixed 1dp and 3dp pixel constants for the border and the gap.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class CircleNumberRenderer implements UbbRender {
    /**
     * Filled in place by layout and handed out by getBounds, so a caller holding it sees each
     * later layout.
     */
    private final Rect bounds = new Rect();
    private final RectF circleRect = new RectF();
    private final UbbView view;
    private final Paint paint;
    private final BlankAttribute inputConfig;
    private final InputBlankElement inputItem;
    private final int defaultColor;
    private final int borderWidth;
    /**
     * Gap in pixels kept below the circle; layout adds it to the height and draw lifts the circle
     * by it.
     */
    private final static int bottomOffset = DensityUtils2.dp2px(3);

    public CircleNumberRenderer(UbbView view, InputBlankElement item, Paint paint) {
        this.view = view;
        this.paint = paint;
        inputConfig = item.getBlankAttributes();
        inputItem = item;
        defaultColor = view.getResources().getColor(R.color.ubb_input_default);
        borderWidth = DensityUtils2.dp2px(1);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void layout(int layoutX, int layoutY, int maxRight, List<Rect> siblingsBounds) {
        // The paint is shared, so its text size is reset to the view's text size before measuring.
        paint.setTextSize(view.getTextSize());
        // size优先
        int length = inputConfig.getSize() > 0 ? inputConfig.getSize() : Math.max(inputConfig.getSize(), getText().length());
        // Reserves one 'm' width per character plus the circle diameter and padding; e.g. an 'm'
        // of 10px, length 3, radius 8 and padding 4 give 30 + 16 + 4 = 50.
        int baseWidth = (int) Math.ceil(paint.measureText("m") * length) + inputConfig.getNumRadius() * 2 + inputConfig.getNumPadding();
        int baseHeight = Math.max(inputConfig.getNumRadius() * 2 + bottomOffset, FontMetricsUtils.getLineHeight(paint));
        int chunkLineSpacing = view.getLineSpacing();

        // With no siblings the blank starts at layoutX and is cut to the space left on the line
        // instead of wrapping.
        if (CollectionUtils2.isEmpty(siblingsBounds)) {
            bounds.left = layoutX;
            bounds.right = bounds.left + Math.min(baseWidth, maxRight - layoutX);
            bounds.top = layoutY;
            bounds.bottom = bounds.top + baseHeight;
        } else {
            if (baseWidth <= maxRight - layoutX) {
                bounds.left = layoutX;
                bounds.right = bounds.left + baseWidth;
                bounds.top = layoutY;
                bounds.bottom = bounds.top + baseHeight;
            } else {
                // Too wide for the rest of the line: the blank wraps to x 0, one line spacing
                // below the lowest sibling, and is still cut to maxRight.
                bounds.left = 0;
                bounds.right = Math.min(baseWidth, maxRight);
                int bottom = RectUtils.getUnionBottom(siblingsBounds);
                bounds.top = bottom + chunkLineSpacing;
                bounds.bottom = bounds.top + baseHeight;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Debug mode fills the bounds in a fixed colour, then restores the paint's colour.
        if (view.isDebug()) {
            int color = paint.getColor();
            paint.setColor(0xff7799ec);
            canvas.drawRect(bounds, paint);
            paint.setColor(color);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int lineHeight = FontMetricsUtils.getLineHeight(fontMetrics);
        int defaultTextBaseline = (int) fontMetrics.bottom;
        String text = getText();
        // The container is the circle alone, or the circle, padding and measured text when there
        // is text; it is centred horizontally in the bounds.
        int containerWidth = inputConfig.getNumRadius() * 2;
        if (CollectionUtils2.isNotEmpty(text)) {
            containerWidth += inputConfig.getNumPadding() + (int) paint.measureText(text);
        }
        float containerLeft = bounds.left + (bounds.width() - containerWidth) / 2f;
        // The circle's bottom sits bottomOffset above the bottom of the bounds.
        float containerTop = bounds.bottom - inputConfig.getNumRadius() * 2 - bottomOffset;
        paint.setColor(inputConfig.getNumBgColor());
        canvas.drawCircle(containerLeft + inputConfig.getNumRadius(), containerTop +
                inputConfig.getNumRadius(), inputConfig.getNumRadius(), paint);
        // A zero border colour means no ring; the ring is a round rect whose corner radius equals
        // the circle radius, so it traces the circle.
        if (inputConfig.getNumBorderColor() != 0) {
            paint.setStrokeWidth(1);
            paint.setColor(inputConfig.getNumBorderColor());
            paint.setStyle(Paint.Style.STROKE);
            circleRect.set(containerLeft, containerTop,
                    containerLeft + inputConfig.getNumRadius() * 2, containerTop + inputConfig.getNumRadius() * 2);
            canvas.drawRoundRect(circleRect, inputConfig.getNumRadius(), inputConfig.getNumRadius(), paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // The index is drawn at its own size and colour, centred in the circle with its baseline
        // 5dp above the circle's bottom, and then the text size is put back.
        float oldSize = paint.getTextSize();
        paint.setTextSize(inputConfig.getNumSize());
        paint.setColor(inputConfig.getNumColor());
        String index = String.valueOf(inputConfig.getIndex());
        canvas.drawText(index, containerLeft + (inputConfig.getNumRadius() * 2 - paint.measureText(index)) / 2f,
                containerTop + inputConfig.getNumRadius() * 2 - DensityUtils2.dp2px(5), paint);
        paint.setTextSize(oldSize);
        float textStart = containerLeft + (inputConfig.getNumRadius() * 2 + inputConfig.getNumPadding());
        if (!CollectionUtils2.isEmpty(text)) {
            int textColor = inputConfig.getColor();
            // A zero text colour falls back to the default input colour.
            if (textColor == 0) {
                textColor = defaultColor;
            }
            paint.setColor(textColor);
            // Centres the line height vertically in the bounds; e.g. bottom 100, height 40, line
            // height 30 and a font bottom of 6 give 100 - 5 - 6 = 89.
            int baseline = bounds.bottom - (bounds.bottom - bounds.top - lineHeight) / 2 - defaultTextBaseline;
            canvas.drawText(text, 0, text.length(), textStart, baseline, paint);
        }
        // The paint is left in the default colour after draw; the underline uses this colour too.
        paint.setColor(defaultColor);
        // Only the value 1 turns on the underline, a borderWidth-thick bar along the bottom edge.
        if (inputConfig.getShowUnderline() == 1) {
            canvas.drawRect(bounds.left, bounds.bottom - borderWidth, bounds.right, bounds.bottom, paint);
        }
    }

    /**
     * Returns "" whenever CollectionUtils2.isEmpty reports the item's text empty, so callers
     * always get a string to measure.
     */
    private String getText() {
        return CollectionUtils2.isEmpty(inputItem.getText()) ? "" : inputItem.getText();
    }

}
