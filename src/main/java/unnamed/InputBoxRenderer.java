package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.List;

/**
 * Lays out and draws one fill-in blank as an underlined box sized in CJK glyph widths. When the
 * item is checked, an icon is drawn at the right edge.
 */
public class InputBoxRenderer implements UbbRender {
    private final static float iconSize = DensityUtils2.dp2px(22);
    private final static float horizontalPadding = DensityUtils2.dp2px(5);
    private final Rect bounds = new Rect();
    private final RectF iconRect = new RectF();
    private final UbbView view;
    private final Paint paint;
    private final BlankAttribute inputConfig;
    private final InputBlankElement inputItem;
    private final int borderHeight;

    public InputBoxRenderer(UbbView view, InputBlankElement item, Paint paint) {
        this.view = view;
        this.paint = paint;
        inputConfig = item.getBlankAttributes();
        inputItem = item;
        borderHeight = DensityUtils2.dp2px(1);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void layout(int layoutX, int layoutY, int maxRight, List<Rect> siblingsBounds) {
        paint.setTextSize(view.getTextSize());
        // The box is at least getSize() slots wide. Longer text, including the "(n) " prefix from
        // getText(), widens it.
        int charCount = CollectionUtils2.isEmpty(inputItem.getText()) ? inputConfig.getSize() : Math.max(inputConfig.getSize(), getText().length());
        // Each slot is one CJK glyph width. For example, a 16px glyph with size 4 gives 64px, plus
        // 5dp padding on each side.
        int baseWidth = (int) (Math.ceil(paint.measureText("汉") * charCount) + 2 * horizontalPadding);
        if (inputItem.isChecked()) {
            // Reserves one and a half icon widths for the checked icon.
            baseWidth = (int) (baseWidth + iconSize * 3f / 2f);
        }
        int lineHeight = FontMetricsUtils.getLineHeight(paint);
        int chunkLineSpacing = view.getLineSpacing();

        // With no siblings the box stays on the current line and is clipped to the remaining width
        // instead of wrapping.
        if (CollectionUtils2.isEmpty(siblingsBounds)) {
            bounds.left = layoutX;
            bounds.right = bounds.left + Math.min(baseWidth, maxRight - layoutX);
            bounds.top = layoutY;
            bounds.bottom = bounds.top + lineHeight;
        } else {
            if (baseWidth <= maxRight - layoutX) {
                bounds.left = layoutX;
                bounds.right = bounds.left + baseWidth;
                bounds.top = layoutY;
                bounds.bottom = bounds.top + lineHeight;
            } else {
                // If the box does not fit after its siblings, it wraps to x 0 below the lowest
                // sibling, with line spacing in between, and is clipped to maxRight.
                bounds.left = 0;
                bounds.right = Math.min(baseWidth, maxRight);
                int bottom = RectUtils.getUnionBottom(siblingsBounds);
                bounds.top = bottom + chunkLineSpacing;
                bounds.bottom = bounds.top + lineHeight;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            int color = paint.getColor();
            paint.setColor(0xff7799ec);
            canvas.drawRect(bounds, paint);
            paint.setColor(color);
        }
        int blankColor = view.getResources().getColor(inputItem.getBlankStyle() == BlankStyle.FOCUS ? R.color.ubb_input_focus : R.color.ubb_input_hint);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int lineHeight = FontMetricsUtils.getLineHeight(fontMetrics);
        int defaultTextBaseline = (int) fontMetrics.bottom;
        String text = getText();
        float iconPadding = inputItem.isChecked() ? iconSize : 0;
        if (!CollectionUtils2.isEmpty(text)) {
            int textWidth = (int) paint.measureText(text);
            // Centers the text in the width left after both paddings and the icon area.
            float relativeTextStart = horizontalPadding + ((bounds.width() - (2 * horizontalPadding) - 4 * iconPadding / 3 - textWidth) / 2);
            float textStart = bounds.left + relativeTextStart;
            int textColor = inputConfig.getColor();
            // A color of 0 means unset, so the focus or hint color is used.
            if (textColor == 0) {
                textColor = blankColor;
            }
            paint.setColor(textColor);
            // Centers one line height vertically in the bounds, then lifts the baseline by the
            // font's bottom metric.
            int baseline = bounds.bottom - (bounds.bottom - bounds.top - lineHeight) / 2 - defaultTextBaseline;
            canvas.drawText(text, 0, text.length(), textStart, baseline, paint);
        }
        paint.setColor(blankColor);
        // Draws the underline inset by the horizontal padding, borderHeight thick, along the
        // bottom edge.
        canvas.drawRect(bounds.left + horizontalPadding, bounds.bottom - borderHeight, bounds.right - horizontalPadding, bounds.bottom, paint);
        iconRect.set(bounds.right - horizontalPadding - iconPadding, bounds.centerY() - iconPadding / 2, bounds.right - horizontalPadding, bounds.centerY() + iconPadding / 2);

        if (inputItem.isChecked()) {
            // SRC_IN tints the icon with the blank color. The filter is cleared afterwards because
            // the caller's paint is reused.
            paint.setColorFilter(new PorterDuffColorFilter(blankColor, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.ubb_input_icon), null, iconRect, paint);
            paint.setColorFilter(null);
        }
    }

    private String getText() {
        // An index of 0 or less shows the raw text. Index 3 with text "ab" gives "(3) ab", and
        // with empty text gives "(3) ".
        if (inputConfig.getIndex() <= 0) {
            return inputItem.getText();
        }
        return String.format("(%s) %s", inputConfig.getIndex(), CollectionUtils2.isEmpty(inputItem.getText()) ? "" : inputItem.getText());
    }

}
