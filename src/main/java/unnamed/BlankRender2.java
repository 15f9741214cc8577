/*
 * Lays out and draws an input blank as a rounded box. The box is sized to its entered text, to its
 * placeholder value, or to a width reserved from the element's blank size. layout must run before
 * draw: it fills the public bounds, and draw derives an inner rectangle from them. Within that
 * rectangle draw paints a border-colored rounded rect, then a smaller background rounded rect over
 * it, then centered text. Colors come from three static maps keyed by BlankStyle and resolved as
 * resources through the view's Context. Both passes change the size, typeface, color or alignment
 * of the Paint passed in.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlankRender2 implements UbbRender {

    /**
     * Each size below is converted from dp to pixels once, when the class loads.
     */
    private final static int cornerRadius = DensityUtils2.dpToPx(10);

    private final static int borderWidth = DensityUtils2.dpToPx(1);

    private final static int hPadding = DensityUtils2.dpToPx(6);

    private final static int textPadding = DensityUtils2.dpToPx(5);

    private final static int vPadding = DensityUtils2.dpToPx(6);

    /**
     * These are color resource ids, not colors. FOCUS shares the idle fill and idle text color, so
     * it differs from IDLE only in its border color.
     */
    private final static Map<BlankStyle, Integer> bgColors =
            new HashMap<BlankStyle, Integer>() {{
                put(BlankStyle.CORRECT, R.color.ubb_fput_correct_bg);
                put(BlankStyle.WRONG, R.color.ubb_fput_wrong_bg);
                put(BlankStyle.FOCUS, R.color.ubb_fput_idle_bg);
                put(BlankStyle.IDLE, R.color.ubb_fput_idle_bg);
            }};

    private static Map<BlankStyle, Integer> borderColors =
            new HashMap<BlankStyle, Integer>() {{
                put(BlankStyle.CORRECT, R.color.ubb_fput_correct_border);
                put(BlankStyle.WRONG, R.color.ubb_fput_wrong_border);
                put(BlankStyle.FOCUS, R.color.ubb_fput_focus_border);
                put(BlankStyle.IDLE, R.color.ubb_fput_idle_border);
            }};

    private static Map<BlankStyle, Integer> textColors =
            new HashMap<BlankStyle, Integer>() {{
                put(BlankStyle.CORRECT, R.color.ubb_fput_correct_text);
                put(BlankStyle.WRONG, R.color.ubb_fput_wrong_text);
                put(BlankStyle.FOCUS, R.color.ubb_fput_idle_text);
                put(BlankStyle.IDLE, R.color.ubb_fput_idle_text);
            }};

    /**
     * Holds the box area from the last layout call. getBounds returns this same instance.
     */
    public final Rect bounds = new Rect();
    /**
     * Reused on every draw to avoid allocating. It holds the bounds narrowed by textPadding on the
     * left and right.
     */
    private final Rect innerBounds = new Rect();
    private final Paint paint;

    private final UbbView view;
    private final InputBlankElement element;
    /**
     * Gap between the bounds and the border outline. layout sets it and draw reads it.
     */
    private int inset;

    public BlankRender2(UbbView view, InputBlankElement element, Paint paint) {
        this.view = view;
        this.element = element;
        this.paint = paint;
        // The Paint object passed in is changed here, so whoever else holds it also sees the bold
        // typeface.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void layout(int startX, int startY, final int maxWidth, List<Rect> rects) {

        paint.setTextSize(view.getTextSize());
        // Prefers the entered text and falls back to the value when the text is empty, so the
        // width fits whichever string draw may show.
        String text = element.getText();
        if (TextUtils.isEmpty(text)) {
            text = element.getValue();
        }
        int innerWidth;
        if (!TextUtils.isEmpty(text)) {
            innerWidth = (int) paint.measureText(text);
        } else if (element.getBlankAttributes() != null && element.getBlankAttributes().getSize() > 0) {
            // With no string, the box reserves getSize() cells, each as wide as one CJK glyph
            // rounded up. For example, a glyph measuring 19.4px and a size of 3 give 20 * 3 =
            // 60px.
            innerWidth = (int)Math.ceil(paint.measureText("汉")) * element.getBlankAttributes().getSize();
        } else {
            innerWidth = DensityUtils2.dpToPx(60);
        }
        // The inset is recomputed on every layout, and draw relies on it.
        inset = DensityUtils2.dpToPx(2f);

        // For example, an inner width of 60, an inset of 2, hPadding of 6 and textPadding of 5 (in
        // px) give 60 + 4 + 12 + 10 = 86.
        int boxWidth = innerWidth + inset * 2 + hPadding * 2 + textPadding * 2;
        int boxHeight = FontMetricsUtils.getLineHeight(paint) + (vPadding + inset) * 2;
        int lineSpacing = view.getLineSpacing();

        // When nothing precedes the box on the line, it stays at startX and its width is clipped
        // to the remaining space instead of wrapping.
        if (CollectionUtils2.isEmpty(rects)) {
            bounds.left = startX;
            bounds.right = Math.min(boxWidth, maxWidth - startX) + startX;
            bounds.top = startY;
            bounds.bottom = startY + boxHeight;
        } else {
            if (boxWidth <= maxWidth - startX) {
                bounds.left = startX;
                bounds.right = bounds.left + boxWidth;
                bounds.top = startY;
                bounds.bottom = startY + boxHeight;
            } else { //另起一行
                // Wraps to x 0 below the lowest earlier rect, adding the view's line spacing, and
                // caps the width at maxWidth.
                bounds.left = 0;
                bounds.right = Math.min(boxWidth, maxWidth);
                bounds.top = RectUtils.getUnionBottom(rects) + lineSpacing;
                bounds.bottom = bounds.top + boxHeight;
            }
        }

    }


    @Override
    public void draw(Canvas canvas) {

        Context context = view.getContext();

        // Only the horizontal textPadding is removed, so the visible box is narrower than the
        // laid-out bounds but just as tall.
        innerBounds.set(bounds.left + textPadding, bounds.top, bounds.right - textPadding, bounds.bottom);

        // border
        paint.setColor(getBorderColor(context, element.getBlankStyle()));
        RectF borderRect = new RectF(innerBounds.left + inset, innerBounds.top + inset, innerBounds.right - inset, innerBounds.bottom - inset);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);

        // bg
        int bw = element.getBlankStyle() == BlankStyle.IDLE ? 1 : borderWidth;
        // The background covers the border rect shrunk by bw, so a ring bw wide keeps the border
        // color. That ring is 1px for IDLE and borderWidth for other styles. Both corner radii
        // shrink by bw so the curves stay concentric.
        paint.setColor(getBackgroundColor(context, element.getBlankStyle()));
        RectF bgRect = new RectF(innerBounds.left + inset + bw, innerBounds.top + inset + bw, innerBounds.right - inset - bw, innerBounds.bottom - inset - bw);
        canvas.drawRoundRect(bgRect, cornerRadius - bw, cornerRadius - bw, paint);

        // text
        String text = null;
        // The drawing size comes from ScrollableRow.fontSizeFor, not from the view text size that
        // layout measured with.
        paint.setTextSize(ScrollableRow.fontSizeFor(view));
        // Entered text is drawn in the style's text color. The value is shown only for IDLE or
        // FOCUS, in a fixed ARGB color. Otherwise no text is drawn.
        if (CollectionUtils2.isNotEmpty(element.getText())) {
            paint.setColor(getTextColor(context, element.getBlankStyle()));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            text = element.getText();
        } else if (isActive(element.getBlankStyle()) && CollectionUtils2.isNotEmpty(element.getValue())) {
            paint.setColor(0xffaeb6c2);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            text = element.getValue();
        }

        if (CollectionUtils2.isNotEmpty(text)) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int textHeight = FontMetricsUtils.getLineHeight(fontMetrics);

            // Centers the text vertically. For example, an inner height of 40 and a text height of
            // 24 give an offset of 8. With a font bottom of 5, the baseline is inner bottom - 13.
            int textOffsetY = ((innerBounds.bottom - innerBounds.top) - textHeight) / 2;
            int baseline = innerBounds.bottom - textOffsetY - (int)fontMetrics.bottom;
            // The alignment is saved and restored because the paint is used elsewhere.
            Paint.Align textAlign = paint.getTextAlign();
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, innerBounds.centerX(), baseline, paint);
            paint.setTextAlign(textAlign);
        }

    }


    /**
     * CORRECT and WRONG count as inactive, so a placeholder value is not drawn for them.
     */
    private boolean isActive(BlankStyle style) {
        return style == BlankStyle.IDLE || style == BlankStyle.FOCUS;
    }

    /**
     * A mapped id of 0 falls back to the idle fill. The id is then resolved to a color through
     * Resources.getColor.
     */
    private int getBackgroundColor(Context context, BlankStyle style) {
        int res = bgColors.get(style);
        res =  res != 0 ? res : R.color.ubb_fput_idle_bg;
        return context.getResources().getColor(res);
    }

    /**
     * A mapped id of 0 falls back to the focus border.
     */
    private int getBorderColor(Context context, BlankStyle style) {
        int res = borderColors.get(style);
        res = res != 0 ? res : R.color.ubb_fput_focus_border;
        return context.getResources().getColor(res);
    }

    /**
     * A mapped id of 0 falls back to the idle text color.
     */
    private int getTextColor(Context context, BlankStyle style) {
        int res = textColors.get(style);
        res = res != 0 ? res : R.color.ubb_fput_idle_text;
        return context.getResources().getColor(res);
    }
}
