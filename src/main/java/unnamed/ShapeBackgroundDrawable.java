/*
 * A Drawable that paints a rounded box in three passes on one paint: an optional shadow, an
 * optional stroke ring, and a solid or two-colour gradient fill. Each pass insets the bounds by
 * the shadow radius, inset and offsets, so the fill sits inside the stroke and the stroke sits
 * inside the shadow. The setters only store values and return this for chaining, and the new
 * values take effect on the next draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class ShapeBackgroundDrawable extends Drawable {
    private Paint paint;
    private int solidColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int gradientAngle;
    private float shadowRadius;
    private float shadowInset;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int strokeColor;
    private int strokeWidth;
    private int cornerRadius;
    /**
     * Reused by every pass to hold the inset rectangle being drawn.
     */
    private final RectF contentRect = new RectF();

    public ShapeBackgroundDrawable(int solidColor, int strokeColor, int strokeWidth, int cornerRadius) {
        this.solidColor = solidColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        initPaint();
    }

    public ShapeBackgroundDrawable(int startColor, int endColor, int angle,
                                   int strokeColor, int strokeWidth, int cornerRadius) {
        // The gradient constructor leaves solidColor at 0 through setGradient.
        setGradient(startColor, endColor, angle);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ShapeBackgroundDrawable setSolidColor(int color) {
        this.solidColor = color;
        return this;
    }

    public ShapeBackgroundDrawable setGradient(int startColor, int endColor, int angle) {
        // Angles are normalised into the range 0 to 359; e.g. -90 becomes 270.
        this.gradientAngle = angle % 360;
        if (this.gradientAngle < 0) {
            this.gradientAngle += 360;
        }
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        // With solidColor at 0, a zero gradient colour makes the fill fall back to transparent.
        this.solidColor = 0;
        return this;
    }

    public ShapeBackgroundDrawable setShadow(float radius, float inset, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowInset = inset;
        this.shadowDx = dx;
        this.shadowDy = dy;
        // The shadow colour is derived from the given colour by toShadowColor rather than used as
        // given.
        this.shadowColor = toShadowColor(color);
        return this;
    }

    public ShapeBackgroundDrawable setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public ShapeBackgroundDrawable setStrokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public ShapeBackgroundDrawable setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        drawShadow(canvas);
        drawStroke(canvas);
        drawFill(canvas);
    }

    private void drawShadow(Canvas canvas) {
        // A shadow is drawn only when the radius or inset is positive; the transparent fill leaves
        // only the shadow layer visible.
        if (shadowRadius > 0 || shadowInset > 0) {
            // 绘制阴影
            Rect bounds = getBounds();
            // 取阴影绘制拉伸值和Y轴偏移值
            float finalX = shadowRadius + shadowDx;
            float finalY = shadowRadius + shadowDy;

            // Shrinks the bounds by the radius plus the offset on each side, so the blur and shift
            // stay inside them.
            contentRect.set(bounds.left + finalX, bounds.top + finalY, bounds.right - finalX, bounds.bottom - finalY);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
            paint.setShader(null);
            paint.setShadowLayer(shadowRadius * 0.8f, shadowDx, shadowDy, shadowColor);
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawStroke(Canvas canvas) {
        if (strokeWidth > 0) {
            Rect bounds = getBounds();
            // Half the stroke width is added because a stroke straddles its path; this keeps the
            // ring's outer edge at the shadow inset.
            float strokeStart = shadowRadius + shadowInset + shadowDx + (float) strokeWidth / 2;
            float strokeEnd = shadowRadius + shadowInset + shadowDy + (float) strokeWidth / 2;

            contentRect.set(bounds.left + strokeStart, bounds.top + strokeEnd,
                    bounds.right - strokeStart, bounds.bottom - strokeEnd);

            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
        }
    }

    private void drawFill(Canvas canvas) {
        Rect bounds = getBounds();
        // The fill is inset by the full stroke width so it starts at the ring's inner edge, and
        // its corner radius is reduced by the same amount in the draw below.
        float fillStart = shadowRadius + shadowInset + strokeWidth + shadowDx;
        float fillEnd = shadowRadius + shadowInset + strokeWidth + shadowDy;

        contentRect.set(bounds.left + fillStart, bounds.top + fillEnd,
                bounds.right - fillStart, bounds.bottom - fillEnd);

        paint.setStyle(Paint.Style.FILL);
        // A gradient is used only when both gradient colours are non-zero; otherwise solidColor
        // fills the box.
        if (gradientStartColor != 0 && gradientEndColor != 0) {
            // 计算角度为gradientAngle，贯穿识别区矩形的渐变线
            float rectWidth = contentRect.right - contentRect.left;
            float rectHeight = contentRect.bottom - contentRect.top;
            double rectDiagonal = Math.sqrt(rectWidth * rectWidth + rectHeight * rectHeight);
            // The gradient line runs at gradientAngle, and its half-length v is the half-diagonal
            // projected onto that line, so the end points reach the box's far corners; e.g. 0
            // degrees on a 100 by 50 box gives atan(2) minus 90 degrees, and cos(26.57 degrees)
            // times 55.9 is 50, which is half the width.
            double shaderAngle = Math.atan(rectWidth / rectHeight) - Math.toRadians(Math.abs(90 - gradientAngle % 180));
            shaderAngle = Math.abs(shaderAngle);
            double v = Math.cos(shaderAngle) * rectDiagonal / 2;
            float dx = (float) (v * Math.cos(Math.toRadians(gradientAngle)));
            float dy = (float) (v * Math.sin(Math.toRadians(gradientAngle)));
            // The centre is half the bounds' width and height, measured from 0. The start colour
            // sits at the centre plus the offset, so 90 degrees puts it at the bottom.
            float centerX = bounds.width() / 2f;
            float centerY = bounds.height() / 2f;
            paint.setShader(new LinearGradient(centerX + dx, centerY + dy, centerX - dx, centerY - dy,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
            // Opaque white lets the shader's colours show at full alpha.
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(solidColor);
            paint.setShader(null);
        }
        canvas.drawRoundRect(contentRect, cornerRadius - strokeWidth, cornerRadius - strokeWidth, paint);
    }

    public static int toShadowColor(int shapeBackgroundColor) {
        // An opaque colour keeps its RGB and gets alpha 0x33, so 0xFF3366CC becomes 0x333366CC.
        // Any other colour keeps 80% of its alpha, so alpha 200 becomes 160 and alpha 0 stays 0.
        if (shapeBackgroundColor != Color.TRANSPARENT && Color.alpha(shapeBackgroundColor) == 255) {
            String r = Integer.toHexString(Color.red(shapeBackgroundColor));
            String g = Integer.toHexString(Color.green(shapeBackgroundColor));
            String b = Integer.toHexString(Color.blue(shapeBackgroundColor));
            return Color.parseColor("#33" + padHex(r) + padHex(g) + padHex(b));
        } else {
            int transparentAlpha = (int) (((float) Color.alpha(shapeBackgroundColor)) * 0.8f);
            return ColorResolver.withAlpha(shapeBackgroundColor, transparentAlpha);
        }
    }

    private static String padHex(String hex) {
        // Pads a single-digit hex channel, e.g. 5 becomes 05, so the colour string keeps two
        // digits per channel.
        return hex.length() == 1 ? "0" + hex : hex;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
