/*
 * Renders a floating note attached to the content before it, in one of three styles picked by the
 * element's float style string. "note_expand" draws an expand icon centred on the bottom-right
 * corner of the last previous rect. "popup" draws a bubble drawable with white text below the
 * line, and any other style draws small coloured text below the line. getRects is empty, so the
 * note takes no space in text flow, and hit tests use its own bounds through containsPoint. draw
 * depends on layout having set the bounds and, for the two icon styles, iconDrawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class PopupNoteRender extends ElementView {
    protected Rect bounds = new Rect();
    private Drawable iconDrawable;
    /**
     * A separate paint at 10sp, so the note text does not change the main paint used for line
     * height.
     */
    private Paint textPaint = new Paint();

    public PopupNoteRender(UbbView view, FloatElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        return new ArrayList<>();
    }

    public Rect getNoteBounds() {
        return bounds;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        paint.setTextSize(view.getTextSize());
        textPaint.setTextSize(DensityUtils2.sp(10));
        textPaint.setAntiAlias(true);
        // Empty text measures as zero width.
        int strWidth = CollectionUtils2.isNotEmpty(element.getText()) ? (int) textPaint.measureText(element.getText()) : 0;
        int textHeight = FontMetricsUtils.getLineHeight(textPaint);
        ColorStyleAttribute floatAttributes = ((FloatElement) element).getFloatAttributes();
        switch (floatAttributes.getStyle()) {
            case "note_expand":
                // 展开结构
                iconDrawable = view.getResources().getDrawable(R.drawable.ubb_note_expand);
                int iconWidth = iconDrawable.getIntrinsicWidth();
                int iconHeight = iconDrawable.getIntrinsicHeight();
                // As the first element on its line, the icon is placed at the cursor with its
                // natural size.
                if (CollectionUtils2.isEmpty(prevRects)) {
                    // 所在行的第一个元素
                    bounds = new Rect(start, offsetY, iconWidth + start, iconHeight + offsetY);
                } else {
                    Rect topRect = prevRects.get(prevRects.size() - 1);
                    // The icon is centred on the last previous rect's bottom-right corner; for
                    // example corner (200, 50) and a 20 x 20 icon give (190, 40, 210, 60).
                    bounds = new Rect(topRect.right - iconWidth / 2, topRect.bottom - iconHeight / 2, topRect.right + iconWidth / 2, topRect.bottom + iconHeight / 2);
                }
                break;
            case "popup":
                // 文字完小结构
                iconDrawable = view.getResources().getDrawable(R.drawable.ubb_float_style_popup);
                // The bubble width is the text width plus a 10dp left inset and 16.5dp of extra
                // room.
                int w = strWidth + DensityUtils2.dp(10) + DensityUtils2.dp(16.5F);
                // The right edge is clamped to end and the bubble then keeps its full width, so
                // near the edge it can start left of start.
                int right = Math.min(start + w, end);
                // The bubble top sits 8dp above the bottom of the line, and the bubble is 29dp
                // tall.
                int t = offsetY + FontMetricsUtils.getLineHeight(paint) - DensityUtils.dp(8);
                int b = t + DensityUtils.dp(29);
                bounds = new Rect(right - w, t, right, b);
                break;
            default:
                // A colour of 0 counts as unset and falls back to the view's text colour.
                textPaint.setColor(floatAttributes.getColor() != 0 ? floatAttributes.getColor() : view.getTextColor());
                // 注释风格
                // 把字体往右stick，意味着，它有可能会发生跑出外部的情况
                int right2 = Math.min(start + strWidth, end);
                // The note text starts 8dp below the bottom of the line and takes its right edge
                // from the same clamp-and-shift rule.
                int top = offsetY + FontMetricsUtils.getLineHeight(paint) + DensityUtils.dp(8);
                int bottom = top + textHeight;
                bounds = new Rect(right2 - strWidth, top, right2, bottom);
                break;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        ColorStyleAttribute floatAttributes = ((FloatElement) element).getFloatAttributes();
        switch (floatAttributes.getStyle()) {
            case "note_expand":
                // 展开结构
                iconDrawable.setBounds(bounds);
                iconDrawable.draw(canvas);
                break;
            case "popup":
                // 文字小结构
                iconDrawable.setBounds(bounds);
                iconDrawable.draw(canvas);
                textPaint.setColor(ColorParser.parseColor("#FFFFFF"));
                if (CollectionUtils2.isNotEmpty(element.getText())) {
                    // The text starts 10dp in from the bubble's left edge, with its baseline
                    // 17.75dp below the bubble's top.
                    canvas.drawText(element.getText(), bounds.left + DensityUtils2.dp(10), bounds.top + DensityUtils2.dp(17.75F), textPaint);
                }
                break;
            default:
                // 注释风格
                textPaint.setColor(floatAttributes.getColor() != 0 ? floatAttributes.getColor() : view.getTextColor());
                if (CollectionUtils2.isNotEmpty(element.getText())) {
                    // The ascent is negative, so top minus ascent puts the tops of the glyphs at
                    // bounds.top.
                    canvas.drawText(element.getText(), bounds.left, bounds.top - textPaint.getFontMetrics().ascent, textPaint);
                }
                break;
        }
    }
}
