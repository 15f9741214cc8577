/*
 * Draws a rounded rectangle whose border fades outward. Each straight edge is a linear-gradient
 * band and each corner a quarter-circle radial gradient, followed by an optional solid rounded
 * fill inset by the stroke width. Edges and corners share the five-step alpha curve from
 * buildGradientStops. One Paint and one RectF are reused for every step, so each step sets its own
 * shader before drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;

public class GradientBorderDrawable extends Drawable {

    /**
     * This is the inner corner radius; the outer corner arc reaches radius + strokeWidth.
     */
    private int radius;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    private RectF rect = new RectF();
    private Paint paint = new Paint();

    public GradientBorderDrawable() {
        // A fillColor of 0 means no fill is drawn at all.
        this.fillColor = 0;
        paint.setAntiAlias(true);
    }

    public GradientBorderDrawable setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public GradientBorderDrawable setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GradientBorderDrawable setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public GradientBorderDrawable setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int strokeWidth = this.strokeWidth;
        // With strokeWidth 0 the border is skipped and the fill covers the whole bounds.
        if (strokeWidth > 0) {
            drawCornerArcs(canvas, bounds, radius, strokeWidth, strokeColor, paint);
            drawStrokeEdges(canvas, bounds, radius, strokeWidth, strokeColor, paint);
        }
        if (fillColor != 0) {
            // The fill is inset by strokeWidth so it sits inside the gradient band, and its corner
            // radius matches the inner edge of the corner arcs.
            rect.set(bounds.left + strokeWidth, bounds.top + strokeWidth, bounds.right - strokeWidth,
                    bounds.bottom - strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            // 内部背景要绘制为纯色,清空paint的shader.
            paint.setShader(null);
            paint.setColor(fillColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the gradients and the fill can contain partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Each band runs between the corners and is shortened by radius + strokeWidth at both ends,
     * where the arcs take over. For example, with radius 8, stroke 4 and bounds from 0 to 100, the
     * top band spans x 12 to 88 and is 4 px high.
     */
    private void drawStrokeEdges(Canvas canvas, Rect bounds, int radius, int strokeWidth,
                                 int strokeColor, Paint paint) {
        int padding = radius + strokeWidth;
        // top
        drawEdgeGradient(canvas, bounds.left + padding, bounds.top, bounds.right - padding,
                bounds.top + strokeWidth, Gravity.TOP, strokeColor, paint);
        // bottom
        drawEdgeGradient(canvas, bounds.left + padding, bounds.bottom - strokeWidth,
                bounds.right - padding, bounds.bottom, Gravity.BOTTOM, strokeColor, paint);
        // left
        drawEdgeGradient(canvas, bounds.left, bounds.top + padding, bounds.left + strokeWidth,
                bounds.bottom - padding, Gravity.LEFT, strokeColor, paint);
        // right
        drawEdgeGradient(canvas, bounds.right - strokeWidth, bounds.top + padding,
                bounds.right, bounds.bottom - padding, Gravity.RIGHT, strokeColor, paint);
    }

    /**
     * Each corner square has side 2 × (radius + strokeWidth) and is centered on that corner's
     * circle center. Canvas angles run clockwise from three o'clock, so start angles 180, 270, 90
     * and 0 give the top-left, top-right, bottom-left and bottom-right quarters.
     */
    private void drawCornerArcs(Canvas canvas, Rect bounds, int radius, int strokeWidth,
                                int strokeColor, Paint paint) {
        int diameter = (radius + strokeWidth) * 2;

        rect.set(bounds.left, bounds.top, bounds.left + diameter, bounds.top + diameter);
        drawCornerGradient(canvas, rect, strokeWidth, strokeColor, radius, 180, paint);

        rect.set(bounds.right - diameter, bounds.top, bounds.right, bounds.top + diameter);
        drawCornerGradient(canvas, rect, strokeWidth, strokeColor, radius, 270, paint);

        rect.set(bounds.left, bounds.bottom - diameter, bounds.left + diameter, bounds.bottom);
        drawCornerGradient(canvas, rect, strokeWidth, strokeColor, radius, 90, paint);

        rect.set(bounds.right - diameter, bounds.bottom - diameter, bounds.right, bounds.bottom);
        drawCornerGradient(canvas, rect, strokeWidth, strokeColor, radius, 0, paint);
    }

    private static void drawEdgeGradient(Canvas canvas, int left, int top, int right, int bottom,
                                         int gravity, int color, Paint paint) {
        // Each gradient starts on the band's inner side and ends on its outer side, so full alpha
        // touches the content and fades to zero at the bounds. TOP and BOTTOM run vertically, LEFT
        // and RIGHT horizontally, and any unknown gravity is drawn like RIGHT.
        Pair<int[], float[]> gradientStops = buildGradientStops(color, 0f, 1f);
        Shader shader;
        switch (gravity) {
            case Gravity.TOP:
                shader = new LinearGradient(left, bottom, left, top, gradientStops.first,
                        gradientStops.second, Shader.TileMode.CLAMP);
                break;
            case Gravity.BOTTOM:
                shader = new LinearGradient(left, top, left, bottom, gradientStops.first,
                        gradientStops.second, Shader.TileMode.CLAMP);
                break;
            case Gravity.LEFT:
                shader = new LinearGradient(right, top, left, top, gradientStops.first,
                        gradientStops.second, Shader.TileMode.CLAMP);
                break;
            case Gravity.RIGHT:
            default:
                shader = new LinearGradient(left, top, right, top, gradientStops.first,
                        gradientStops.second, Shader.TileMode.CLAMP);
                break;
        }
        paint.setShader(shader);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    private static void drawCornerGradient(Canvas canvas, RectF rectF, float strokeWidth,
                                           int color, float radius, int startAngle,
                                           Paint paint) {
        // startPos is the fraction of the outer radius covered by the inner radius. With radius 8
        // and stroke 4 it is 8/12 ≈ 0.667, so the fade spans 0.667 to 1. draw only calls this when
        // strokeWidth > 0, so the divisor is positive for a non-negative radius.
        float startPos = radius / (strokeWidth + radius);
        Pair<int[], float[]> gradientStops = buildGradientStops(color, startPos, 1f);
        // 圆心到圆角半径之间保持透明.
        int[] colors = concatColors(gradientStops.first, 0x00000000, 0x00000000);
        // Two transparent stops, at 0 and just below startPos, go in front of the five gradient
        // stops. This keeps the colors and stops arrays the same length of seven and in order.
        float[] stops = concatFloats(gradientStops.second, 0f, startPos - 0.001f);
        paint.setShader(
                new RadialGradient(rectF.centerX(), rectF.centerY(), rectF.width() / 2f, colors,
                        stops, Shader.TileMode.CLAMP));
        // useCenter true draws a 90-degree wedge; its transparent inner part leaves only the ring
        // segment visible.
        canvas.drawArc(rectF, startAngle, 90, true, paint);
    }

    /**
     * Maps five fixed positions, 0 to 1, linearly into [startPos, endPos], pairing them with alpha
     * factors 1, 0.5, 0.15, 0.03 and 0. For startPos 0.5 and endPos 1 the stops are 0.5, 0.625,
     * 0.75, 0.875 and 1. It throws for a negative start, an end above 1, or reversed bounds.
     */
    private static Pair<int[], float[]> buildGradientStops(int color, float startPos,
                                                           float endPos) {
        if (startPos < 0f || endPos > 1f || endPos < startPos) {
            throw new IllegalArgumentException(
                    "invoke getGradientParams() with illegal startPos or endPos!");
        }
        float[] preStops = new float[]{0, 0.25f, 0.5f, 0.75f, 1f};
        // 阴影的alpha值.
        float[] preAlphaStops = new float[]{1f, 0.5f, 0.15f, 0.03f, 0f};
        float[] stops = new float[5];
        int[] colors = new int[5];
        for (int i = 0; i < 5; i++) {
            stops[i] = (endPos - startPos) * preStops[i] + startPos;
            colors[i] = withAlpha(color, preAlphaStops[i]);
        }
        return new Pair<>(colors, stops);
    }

    private static int withAlpha(int color, float alpha) {
        // Scales the color's own alpha rather than replacing it and keeps the RGB. For example,
        // alpha 255 × 0.5 becomes 127 after the cast truncates.
        return (int) (Color.alpha(color) * alpha) << 24 | Color.red(color) << 16 |
                Color.green(color) << 8 | Color.blue(color);
    }

    // more 中的元素放在结果的前面.
    private static int[] concatColors(int[] colors, int... more) {
        // When CollectionUtils2 reports either side empty, the other array is returned itself
        // without a copy.
        if (CollectionUtils2.isEmpty(colors)) {
            return more;
        } else if (CollectionUtils2.isEmpty(more)) {
            return colors;
        }
        int len = colors.length + more.length;
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            if (i < more.length) {
                result[i] = more[i];
            } else {
                result[i] = colors[i - more.length];
            }
        }
        return result;
    }

    /**
     * Same ordering as concatColors: the values in more come first, which is how the transparent
     * stops are prepended.
     */
    private static float[] concatFloats(float[] floats, float... more) {
        if (CollectionUtils2.isEmpty(floats)) {
            return more;
        } else if (CollectionUtils2.isEmpty(more)) {
            return floats;
        }
        int len = floats.length + more.length;
        float[] result = new float[len];
        for (int i = 0; i < len; i++) {
            if (i < more.length) {
                result[i] = more[i];
            } else {
                result[i] = floats[i - more.length];
            }
        }
        return result;
    }
}
