/*
 * Draws an underline under a text box in one of several shapes chosen by a string. The int from
 * getUnderlineStyle, when non-zero, becomes the paint colour and stays on the paint. The string
 * from getUnderlineColor chooses a wave, a random wave, one of two drawable-based rounded bars or,
 * by default, a plain bar. The two wave styles set their own 1dp stroke and restore the paint's
 * stroke width and style after drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

public class UnderlineRenderer {
    /**
     * The line and wave sizes are converted from dp to pixels once, when the class loads.
     */
    private static final int lineWidth = DensityUtils2.dp2px(1);
    private static final int waveHeight = DensityUtils2.dp2px(4);

    public static void drawUnderline(UbbView view, Canvas canvas, Paint paint, Rect bounds, UnderlineStyle underlineStyle) {
        // A null style draws nothing.
        if (underlineStyle == null) {
            return;
        }
        if (underlineStyle.getUnderlineStyle() != 0) {
            paint.setColor(underlineStyle.getUnderlineStyle());
        }
        String underlineColor = underlineStyle.getUnderlineColor();
        if (TextUtils.equals(underlineColor, "wave")) {
            // The wave fills the bottom waveHeight band inside the bounds; the other shapes hang
            // below bounds.bottom, except smart_round, which sits above it.
            drawWave(canvas, paint, bounds.left, bounds.bottom - waveHeight, bounds.right, bounds.bottom, lineWidth);
        } else if (TextUtils.equals(underlineColor, "random_wave")) {
            drawRandomWave(canvas, paint, bounds.left, bounds.bottom, bounds.right, bounds.bottom + waveHeight, lineWidth);
        } else if (TextUtils.equals(underlineColor, "smart_round")) {
            drawSmartRound(view.getContext(), canvas, paint, bounds.left, bounds.bottom, bounds.right, bounds.bottom + waveHeight, lineWidth);
        } else if (TextUtils.equals(underlineColor, "manual_round")) {
            drawManualRound(view.getContext(), canvas, paint, bounds.left, bounds.bottom, bounds.right, bounds.bottom + waveHeight, lineWidth);
        } else {
            // Any other value, null included, draws a filled bar lineWidth thick on the bottom
            // edge.
            drawLine(canvas, paint, bounds.left, bounds.bottom - lineWidth, bounds.right, bounds.bottom);
        }
    }

    private static void drawWave(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int linewidth) {
        // The half-period is half the band height. Each loop draws one arc up to top and one down
        // to bottom, each 2 * xOffset wide, and stops once the next point would pass right; with
        // xOffset 2 from left 0, one loop spans 0 to 8.
        int centerY = (top + bottom) / 2;
        int xOffset = (bottom - top) / 2;
        Path path = new Path();
        path.moveTo(left, centerY);
        float paintSize = paint.getStrokeWidth();
        Paint.Style paintStyle = paint.getStyle();
        paint.setStrokeWidth(linewidth);
        paint.setStyle(Paint.Style.STROKE);
        while (left + xOffset <= right) {
            path.quadTo(left + xOffset, top, left + 2 * xOffset, centerY);
            if (left + 2 * xOffset > right) {
                break;
            }
            // Each arc starts its own subpath at the point where the previous arc ended.
            path.moveTo(left + 2 * xOffset, centerY);
            if (left + 3 * xOffset > right) {
                break;
            }
            path.quadTo(left + 3 * xOffset, bottom, left + 4 * xOffset, centerY);
            if (left + 4 * xOffset > right) {
                break;
            }
            path.moveTo(left + 4 * xOffset, centerY);
            left += 4 * xOffset;
        }
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(paintStyle);
    }

    private static void drawRandomWave(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int linewidth) {
        // The random wave sits 2dp below the middle of its band with a fixed 5dp half-period. Each
        // arc's peak is a random height up to half of waveHeight, so the shape changes on every
        // draw.
        int centerY = (top + bottom) / 2 + DensityUtils2.dp2px(2);
        int xOffset = DensityUtils2.dp2px(5);
        float yOffset = (float) waveHeight / 2;
        Path path = new Path();
        path.moveTo(left, centerY);
        float paintSize = paint.getStrokeWidth();
        Paint.Style paintStyle = paint.getStyle();
        paint.setStrokeWidth(linewidth);
        paint.setStyle(Paint.Style.STROKE);
        while (left < right) {
            float offsetY = (float) Math.random() * yOffset;
            // Points are clamped to right, so the last arc is squeezed rather than running past
            // the bounds.
            path.quadTo(Math.min(left + xOffset, right), centerY - offsetY, Math.min(left + 2 * xOffset, right), centerY);
            if (left + xOffset >= right) {
                break;
            }
            path.moveTo(Math.min(left + 2 * xOffset, right), centerY);
            if (left + 2 * xOffset >= right) {
                break;
            }

            offsetY = (float) Math.random() * yOffset;
            path.quadTo(Math.min(left + 3 * xOffset, right), centerY + offsetY, Math.min(left + 4 * xOffset, right), centerY);
            if (left + 3 * xOffset >= right) {
                break;
            }
            path.moveTo(Math.min(left + 4 * xOffset, right), centerY);
            left += 4 * xOffset;
        }
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(paintSize);
        paint.setStyle(paintStyle);
    }

    private static void drawSmartRound(Context context, Canvas canvas, Paint paint, int left, int top, int right, int bottom, int linewidth) {
        // The smart bar is a 6dp strip that ends at bounds.bottom, while drawManualRound uses a
        // 2dp strip that starts there.
        Rect rect = new Rect(left, top - DensityUtils2.dp2px(6), right, top);
        final Drawable drawable = context.getResources().getDrawable(R.drawable.shape_under_line_round_smart);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    private static void drawManualRound(Context context, Canvas canvas, Paint paint, int left, int top, int right, int bottom, int linewidth) {
        Rect rect = new Rect(left, top, right, top + DensityUtils2.dp2px(2));
        final Drawable drawable = context.getResources().getDrawable(R.drawable.shape_under_line_round_manual);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    private static void drawLine(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
        // Uses the paint with its current style and the colour set by drawUnderline.
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
