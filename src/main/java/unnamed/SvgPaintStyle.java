/*
 * Holds an element's paint attributes as final, nullable values built through Builder, and sets up
 * an Android Paint for one drawing pass at a time. A caller calls apply once with fill true and
 * once with false, on the same or a fresh Paint, and draws that pass only when apply returns true.
 * Builder.from copies an existing style, so a caller can change a few attributes and build a new
 * one; the dash array is shared by reference, not copied.
 */
package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.vallenix.android.graphics.svg.internal.attr.Style;

/**
 * The paint attributes of an element. A null field is not set; a null fill or stroke colour
 * means that pass is not drawn.
 */
public class SvgPaintStyle {
    public final Integer fillColor;
    public final Float fillOpacity;
    public final Integer strokeColor;
    public final Float strokeOpacity;
    public final Float strokeWidth;
    public final float[] strokeDashArray;
    public final Float strokeDashOffset;
    public final String fontFamily;
    public final Integer textColor;
    public final Float fontSize;
    public final Style.TextAnchor textAnchor;

    /**
     * Copies the builder's values, so later setter calls on the builder do not reach this style;
     * the dash array's contents are still shared.
     */
    private SvgPaintStyle(Builder builder) {
        fillColor = builder.fillColor;
        fillOpacity = builder.fillOpacity;
        strokeColor = builder.strokeColor;
        strokeOpacity = builder.strokeOpacity;
        strokeWidth = builder.strokeWidth;
        strokeDashArray = builder.strokeDashArray;
        strokeDashOffset = builder.strokeDashOffset;
        fontFamily = builder.fontFamily;
        textColor = builder.textColor;
        fontSize = builder.fontSize;
        textAnchor = builder.textAnchor;
    }

    /**
     * Sets the paint up for the fill pass (fill true) or the stroke pass, and tells whether that
     * pass is drawn. A stroke width of 0 draws no stroke.
     */
    public boolean apply(Paint paint, boolean fill) {
        if (fill) {
            if (fillColor == null) {
                return false;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            applyOpacity(paint, fillOpacity);
            // The fill pass clears any path effect, since the same paint may still carry a dash
            // from an earlier stroke pass.
            paint.setPathEffect(null);
        } else {
            // A stroke is skipped when it has no colour or a width of zero or less; a null width
            // still draws, using whatever width the paint already has.
            if (strokeColor == null || (strokeWidth != null && strokeWidth <= 0)) {
                return false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            applyOpacity(paint, strokeOpacity);
            if (strokeWidth != null) {
                paint.setStrokeWidth(strokeWidth);
            }
            // DashPathEffect needs at least two intervals, so a shorter array draws a solid line;
            // a null offset counts as 0.
            if (strokeDashArray != null && strokeDashArray.length >= 2) {
                paint.setPathEffect(new DashPathEffect(strokeDashArray,
                        strokeDashOffset == null ? 0 : strokeDashOffset));
            } else {
                // Clears a dash left by an earlier style, so a solid stroke stays solid.
                paint.setPathEffect(null);
            }
        }
        // Font size and family are applied on either pass whenever they are set; unset values
        // leave the paint's current ones.
        if (fontSize != null) {
            paint.setTextSize(fontSize);
        }
        if (fontFamily != null) {
            paint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        }
        return true;
    }

    /**
     * setColor has just set the alpha from the colour's own alpha byte, so the opacity, clamped to
     * 0..1, scales that value. Alpha 255 with opacity 0.5 gives round(127.5) = 128, opacity 1.5
     * leaves 255, and a null opacity changes nothing.
     */
    private static void applyOpacity(Paint paint, Float opacity) {
        if (opacity != null) {
            paint.setAlpha(Math.round(paint.getAlpha() * Math.max(0, Math.min(1, opacity))));
        }
    }

    /**
     * Each setter stores its argument, null included, and returns the builder for chaining. build
     * can be called more than once, and each call gives a new style with the current values.
     */
    public static class Builder {
        private Integer fillColor;
        private Float fillOpacity;
        private Integer strokeColor;
        private Float strokeOpacity;
        private Float strokeWidth;
        private float[] strokeDashArray;
        private Float strokeDashOffset;
        private String fontFamily;
        private Integer textColor;
        private Float fontSize;
        private Style.TextAnchor textAnchor;

        /** Copies every field of the style. */
        public Builder from(SvgPaintStyle style) {
            fillColor = style.fillColor;
            fillOpacity = style.fillOpacity;
            strokeColor = style.strokeColor;
            strokeOpacity = style.strokeOpacity;
            strokeWidth = style.strokeWidth;
            // The array is shared with the source style, so changing its contents affects both
            // styles.
            strokeDashArray = style.strokeDashArray;
            strokeDashOffset = style.strokeDashOffset;
            fontFamily = style.fontFamily;
            textColor = style.textColor;
            fontSize = style.fontSize;
            textAnchor = style.textAnchor;
            return this;
        }

        public Builder fillColor(Integer fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder fillOpacity(Float fillOpacity) {
            this.fillOpacity = fillOpacity;
            return this;
        }

        public Builder strokeColor(Integer strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder strokeOpacity(Float strokeOpacity) {
            this.strokeOpacity = strokeOpacity;
            return this;
        }

        public Builder strokeWidth(Float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder strokeDashArray(float[] strokeDashArray) {
            this.strokeDashArray = strokeDashArray;
            return this;
        }

        public Builder strokeDashOffset(Float strokeDashOffset) {
            this.strokeDashOffset = strokeDashOffset;
            return this;
        }

        public Builder fontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder textColor(Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder fontSize(Float fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder textAnchor(Style.TextAnchor textAnchor) {
            this.textAnchor = textAnchor;
            return this;
        }

        public SvgPaintStyle build() {
            return new SvgPaintStyle(this);
        }
    }
}
