/*
 * Sizes and paints a fill-in answer box inside a formula row. layout measures the text (or, when
 * the user text is empty, the element's content in IDLE or FOCUS) with the shared paint and sets
 * bounds and the text start; draw reuses both, so layout must run first. In the editable style the
 * box is a fixed-height rounded rectangle with a minimum width and centered bold text; otherwise
 * only the text is measured and drawn. The baseline is half the height, so a parent aligning
 * baselines lines up the box's middle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.FputElement;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FputRenderer extends RectRenderer {

    /**
     * X where text is drawn; layout sets it, centering the text inside the box in the editable
     * style.
     */
    private int textX;
    /**
     * Outer margin around the drawn box: 2dp in the editable style, 0 otherwise; both drawn
     * rectangles shrink by it on every side.
     */
    private int inset;

    /**
     * Static, so every constructor call overwrites them from its view's context and all instances
     * share the latest values.
     */
    private static int minWidth;
    private static int padding;
    private static int height;
    private static int cornerRadius;
    private static int borderWidth;

    private static int spacing = DensityUtils2.dp2px(5.0F);
    /**
     * Raw pixels, not dp: in IDLE the background sits 1px inside the border fill, while other
     * states use borderWidth.
     */
    private static int idleInset = 1;

    /**
     * Style to color resource id; FOCUS shares the idle background, so focus shows only through
     * its border color.
     */
    private static Map<FputElement.Style, Integer> backgroundColors = new HashMap<FputElement.Style, Integer>() {{
        put(FputElement.Style.CORRECT, R.color.ubb_fput_correct_bg);
        put(FputElement.Style.WRONG, R.color.ubb_fput_wrong_bg);
        put(FputElement.Style.FOCUS, R.color.ubb_fput_idle_bg);
        put(FputElement.Style.IDLE, R.color.ubb_fput_idle_bg);
    }};

    private static Map<FputElement.Style, Integer> borderColors = new HashMap<FputElement.Style, Integer>() {{
        put(FputElement.Style.CORRECT, R.color.ubb_fput_correct_border);
        put(FputElement.Style.WRONG, R.color.ubb_fput_wrong_border);
        put(FputElement.Style.FOCUS, R.color.ubb_fput_focus_border);
        put(FputElement.Style.IDLE, R.color.ubb_fput_idle_border);
    }};

    private static Map<FputElement.Style, Integer> textColors = new HashMap<FputElement.Style, Integer>() {{
        put(FputElement.Style.CORRECT, R.color.ubb_fput_correct_text);
        put(FputElement.Style.WRONG, R.color.ubb_fput_wrong_text);
        put(FputElement.Style.FOCUS, R.color.ubb_fput_idle_text);
        put(FputElement.Style.IDLE, R.color.ubb_fput_idle_text);
    }};

    public FputRenderer(UbbView ubbView, FputElement element) {
        super(ubbView, element);
        minWidth = DimenUtils.dpToPx(ubbView.getContext(), 60.0F);
        padding = DimenUtils.dpToPx(ubbView.getContext(), 11.0F);
        height = DimenUtils.dpToPx(ubbView.getContext(), 40.0F);
        cornerRadius = DimenUtils.dpIntToPx(10);
        borderWidth = DimenUtils.dpIntToPx(1);
    }

    @Override
    public int getBaseline() {
        // 视觉，垂直居中
        return bounds.height() / 2;
    }

    /**
     * Keeps the height and places the middle at baseline; for example baseline 30 with height 44
     * gives top 8 and bottom 52.
     */
    @Override
    public void setBaseline(int baseline) {
        // 视觉，垂直居中
        int height = bounds.height();
        bounds.top = baseline - height / 2;
        bounds.bottom = bounds.top + height;
    }

    @Override
    public void layout(int x, int y, int maxRight, List<Rect> reservedBlocks) {
        bounds.left = x;
        bounds.top = y;
        textX = x;
        boolean editable = view.getLatexStyle() == LatexElement.Style.EDITABLE;
        inset = editable ? DimenUtils.dpIntToPx(2) : 0;
        // Set before measuring so the width matches the size and typeface draw uses.
        paint.setTextSize(ScrollableRow.fontSizeFor(view));
        paint.setTypeface(editable ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        FputElement fputElement = (FputElement) element;
        boolean empty = CollectionUtils2.isEmpty(element.getText());
        if (editable) {
            // Editable height is fixed at the box height plus both insets, whatever the text.
            bounds.bottom = y + height + inset * 2;
            int width = 0;
            // Placeholder content is measured only in IDLE or FOCUS, the same states in which draw
            // shows it.
            boolean limited = CollectionUtils2.isNotEmpty(fputElement.content) && isFilled(fputElement.style);
            if (!empty || limited) {
                String text = empty ? fputElement.content : element.getText();
                // With no room left the width stays 0, so the box falls back to its minimum width.
                if (x < maxRight) {
                    // Wraps at the remaining width; only the first line's width is used.
                    StaticLayout layout =
                            new StaticLayout(text, new TextPaint(paint), maxRight - x, Layout.Alignment.ALIGN_NORMAL, 0F, 0F, false);
                    width = (int) layout.getLineWidth(0);
                }
                // Example with padding 22, minWidth 120, inset 4: text width 50 gives max(94, 120)
                // + 8 = 128, and textX = left + (128 - 50) / 2 = left + 39.
                bounds.right = x + Math.max(padding * 2 + width, minWidth) + inset * 2;
                int fputWidth = bounds.right - bounds.left;
                textX = bounds.left + (fputWidth - width) / 2;
            } else {
                // No text and no shown placeholder: an empty box of minimum width.
                bounds.right = x + minWidth + inset * 2;
            }
        } else {
            // Outside the editable style, empty text or no room collapses the bounds to a
            // zero-size rect at (x, y).
            if (empty || x >= maxRight) {
                bounds.right = bounds.left;
                bounds.bottom = bounds.top;
            } else {
                StaticLayout layout =
                        new StaticLayout(element.getText(), new TextPaint(paint), maxRight - x,
                                Layout.Alignment.ALIGN_NORMAL, 0F, 0F, false);
                bounds.right = bounds.left + (int) layout.getLineWidth(0);
                bounds.bottom = bounds.top + FontMetricsUtils.getLineHeight(paint);
            }
        }
        // The bounds object itself is added, so later setBaseline moves are seen through this list
        // too.
        reservedBlocks.add(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Context context = view.getContext();
        FputElement fputElement = (FputElement) element;
        boolean editable = view.getLatexStyle() == LatexElement.Style.EDITABLE;
        // Two filled rounded rects: the border color first, then the background inset by inset2,
        // leaving a ring of border color.
        if (editable) {
            paint.setColor(borderColor(context, fputElement.style));
            RectF rect = new RectF(bounds.left + inset, bounds.top + inset,
                    bounds.right - inset, bounds.bottom - inset);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

            int inset2 = borderWidth;
            if (fputElement.style == FputElement.Style.IDLE) {
                inset2 = idleInset;
            }
            paint.setColor(backgroundColor(context, fputElement.style));
            rect = new RectF(bounds.left + inset + inset2, bounds.top + inset + inset2,
                    bounds.right - inset - inset2, bounds.bottom - inset - inset2);
            // Inner corner radius shrinks by the same inset so the ring keeps an even width around
            // the corners.
            canvas.drawRoundRect(rect, cornerRadius - inset2, cornerRadius - inset2, paint);
        }
        paint.setTextSize(ScrollableRow.fontSizeFor(view));
        if (CollectionUtils2.isNotEmpty(element.getText())) {
            paint.setColor(textColor(context, fputElement.style));
            paint.setTypeface(editable ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int fontHeight = FontMetricsUtils.getLineHeight(fontMetrics);
            // Vertically centers one line: offsetY is half the spare height and y is lifted by the
            // font's bottom. Example: box 88, line height 40 gives offsetY 24 and y = bottom - 24
            // - fontMetrics.bottom.
            int offsetY = (bounds.bottom - bounds.top - fontHeight) / 2;
            int y = bounds.bottom - offsetY - (int) fontMetrics.bottom;
            canvas.drawText(element.getText(), textX, y, paint);
        } else if (editable && isFilled(((FputElement) element).style) &&
                CollectionUtils2.isNotEmpty(((FputElement) element).content)) {
            // Placeholder content is drawn in a fixed grey at the textX that layout computed from
            // the same content.
            paint.setColor(0xFFAEB6C2);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int fontHeight = FontMetricsUtils.getLineHeight(fontMetrics);
            int offsetY = (bounds.bottom - bounds.top - fontHeight) / 2;
            int y = bounds.bottom - offsetY - (int) fontMetrics.bottom;
            canvas.drawText(((FputElement) element).content, textX, y, paint);
        }
    }

    /**
     * True only for IDLE and FOCUS; CORRECT and WRONG never show placeholder content.
     */
    private boolean isFilled(FputElement.Style style) {
        return style == FputElement.Style.IDLE || style == FputElement.Style.FOCUS;
    }

    /**
     * A zero resource id falls back to the idle background; the two lookups below do the same with
     * their own fallback.
     */
    private int backgroundColor(Context context, FputElement.Style style) {
        int colorRes = backgroundColors.get(style);
        if (colorRes == 0) {
            colorRes = R.color.ubb_fput_idle_bg;
        }
        return context.getResources().getColor(colorRes);
    }

    private int borderColor(Context context, FputElement.Style style) {
        int colorRes = borderColors.get(style);
        if (colorRes == 0) {
            colorRes = R.color.ubb_fput_focus_border;
        }
        return context.getResources().getColor(colorRes);
    }

    private int textColor(Context context, FputElement.Style style) {
        int colorRes = textColors.get(style);
        if (colorRes == 0) {
            colorRes = R.color.ubb_fput_idle_text;
        }
        return context.getResources().getColor(colorRes);
    }

}
