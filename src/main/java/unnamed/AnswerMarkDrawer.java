/*
 * Draws SVG answer elements in one of five looks: base, blue, correct, incorrect or missed. Each
 * draw call takes the element's painter from the registry and passes it a merged paint style.
 * updateStyles must run before any draw call, because it builds the five preset styles from the
 * current canvas scale and they are null until then. Each path copies the element's own style and
 * overrides colour, stroke width and font size from the preset. prepareElement then sets text
 * alignment and rewrites the text before the painter draws. One Paint and one matrix buffer are
 * reused across calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.vallenix.android.graphics.svg.internal.attr.Style;
import com.vallenix.android.question.common.R;

/**
 * 答案通用绘制
 */
public class AnswerMarkDrawer {

    /**
     * Shared by every draw call and handed to the painter together with the style.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Buffer for Matrix.getValues, so updateStyles allocates no array per call.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Base size used as the preset font size. updateStyles divides it by the horizontal scale.
     */
    private final float strokeWidth;

    /**
     * Optional mapper. When it is null, text elements keep their own text.
     */
    private final ValueMapper<SvgTextElement, String> textMapper;
    private SvgPaintStyle baseStyle;
    private SvgPaintStyle blueStyle;
    private SvgPaintStyle correctStyle;
    private SvgPaintStyle incorrectStyle;
    private SvgPaintStyle missStyle;

    public AnswerMarkDrawer(float strokeWidth,
            ValueMapper<SvgTextElement, String> textMapper) {
        this.strokeWidth = strokeWidth;
        this.textMapper = textMapper;
    }

    /**
     * 画正确的样式
     */
    public void drawCorrectMark(SvgCanvas canvas,
            SvgElementRegistry painterRegistry,
            SvgElement element) {
        drawWithStyle(canvas, painterRegistry, element, correctStyle);
    }

    /**
     * 画错误的样式
     */
    public void drawIncorrectMark(SvgCanvas canvas,
            SvgElementRegistry painterRegistry,
            SvgElement element) {
        drawWithStyle(canvas, painterRegistry, element, incorrectStyle);
    }

    /**
     * 画未答的样式
     */
    public void drawMissMark(SvgCanvas canvas,
            SvgElementRegistry painterRegistry,
            SvgElement element) {
        drawWithStyle(canvas, painterRegistry, element, missStyle);
    }


    /**
     * Shared by the correct, incorrect and miss marks. An element with no style gets the preset
     * unchanged. Otherwise the element's style is kept, and only colour and stroke width come from
     * the preset; for text, it is white colour, the preset font size and zero stroke.
     */
    private void drawWithStyle(SvgCanvas canvas,
            SvgElementRegistry painterRegistry,
            SvgElement element, SvgPaintStyle style) {
        SvgPainter painter = painterRegistry.getPainter(element.getType());
        if (painter == null) {
            return;
        }
        SvgPaintStyle paintStyle = element.getPaintStyle();
        if (paintStyle != null ) {
            SvgPaintStyle.Builder builder = new SvgPaintStyle.Builder().from(paintStyle);
            if (element instanceof SvgTextElement) {
                // Text is painted white with no outline.
                applyColor(builder, ColorResolver.resolve(R.color.fb_white));
                builder.fontSize(style.fontSize);
                builder.strokeWidth(0f);
            } else {
                applyColor(builder, style.textColor);
                builder.strokeWidth(style.strokeWidth);
            }
            style = builder.build();
        }
        prepareElement(element, painter);
        painter.drawWithStyle(canvas, element, style, paint);
    }

    /**
     * 画蓝色的样式
     */
    public void drawBlueMark(SvgCanvas canvas,
            SvgElementRegistry painterRegistry,
            SvgElement element) {
        SvgPainter painter = painterRegistry.getPainter(element.getType());
        if (painter == null) {
            return;
        }
        SvgPaintStyle paintStyle;
        SvgPaintStyle elementStyle = element.getPaintStyle();
        if (elementStyle == null) {
            paintStyle = blueStyle;
        } else {
            // Unlike the other marks, the fill colour is replaced only when the element already
            // has one, so outline-only shapes stay unfilled.
            SvgPaintStyle.Builder builder = new SvgPaintStyle.Builder().from(elementStyle);
            builder.strokeWidth(blueStyle.strokeWidth)
                    .fontSize(blueStyle.fontSize)
                    .strokeColor(blueStyle.strokeColor)
                    .textColor(blueStyle.textColor);
            if (elementStyle.fillColor != null) {
                builder.fillColor(blueStyle.fillColor);
            }
            // Text turns white here but keeps a stroke width of 1, not the zero used in
            // drawWithStyle.
            if (element instanceof SvgTextElement) {
                applyColor(builder, ColorResolver.resolve(R.color.fb_white));
                builder.strokeWidth(1f);
            }
            paintStyle = builder.build();
        }
        prepareElement(element, painter);
        painter.drawWithStyle(canvas, element, paintStyle, paint);
    }




    /**
     * 画基础的样式
     */
    public void drawBaseMark(SvgCanvas canvas, SvgElementRegistry painterRegistry,
            SvgElement element) {
        SvgPainter painter = painterRegistry.getPainter(element.getType());
        if (painter == null) {
            return;
        }
        SvgPaintStyle paintStyle;
        SvgPaintStyle elementStyle = element.getPaintStyle();
        if (elementStyle == null) {
            paintStyle = baseStyle;
        } else {
            SvgPaintStyle.Builder builder = new SvgPaintStyle.Builder().from(elementStyle);
            builder.strokeWidth(baseStyle.strokeWidth);
            // The base look keeps the element's own colours and sets a text colour only when the
            // element has none.
            if (elementStyle.textColor == null) {
                builder.textColor(baseStyle.textColor);
            }
            if (element instanceof SvgTextElement) {
                builder.fontSize(baseStyle.fontSize);
                applyColor(builder, ColorResolver.resolve(R.color.fb_white));
                builder.strokeWidth(1f);
            }
            paintStyle = builder.build();
        }
        prepareElement(element, painter);
        painter.drawWithStyle(canvas, element, paintStyle, paint);
    }


    /**
     * 准备元素，初始化
     *
     * @param element 元素
     * @param painter 画笔
     */
    private void prepareElement(SvgElement element, SvgPainter painter) {
        // Alignment is set on every call, so a centred element does not leave CENTER in place for
        // the next element drawn by the same painter.
        if (painter instanceof SvgTextPainter) {
            if (element.getPaintStyle() != null && element.getPaintStyle().textAnchor == Style.TextAnchor.Middle) {
                ((SvgTextPainter) painter).setTextAlign(Paint.Align.CENTER);
            } else {
                ((SvgTextPainter) painter).setTextAlign(null);
            }
        }
        // The mapped text is written back into the element, so it stays on the element after
        // drawing.
        if (element instanceof SvgTextElement) {
            String text = textMapper == null
                    ? ((SvgTextElement) element).getText()
                    : textMapper.apply(((SvgTextElement) element));
            ((SvgTextElement) element).setText(text);
        }
    }


    public void updateStyles(Matrix matrix) {
        matrix.getValues(matrixValues);
        // Only the X scale is read. Sizes are divided by it so strokes and text keep a constant
        // on-screen size as the view zooms; for example, at scale 2 a 1dp stroke becomes half a dp
        // in canvas units.
        float scaleX = matrixValues[Matrix.MSCALE_X];
        baseStyle = new SvgPaintStyle.Builder()
                .fillColor(null)
                .fillOpacity(null)
                .strokeColor(ColorResolver.resolve(R.color.fb_black))
                .strokeOpacity(null)
                .strokeWidth(DensityUtils2.dp(1) / scaleX)
                .strokeDashArray(null)
                .strokeDashOffset(0f)
                .fontFamily(null)
                .textColor(ColorResolver.resolve(R.color.fb_black))
                .fontSize(strokeWidth / scaleX)
                .textAnchor(Style.TextAnchor.Middle)
                .build();
        // Each coloured preset copies the base style and replaces fill, text and stroke colour
        // together.
        blueStyle = applyColor(
                new SvgPaintStyle.Builder().from(baseStyle),
                ColorResolver.resolve(R.color.fb_blue))
                .build();
        correctStyle = applyColor(
                new SvgPaintStyle.Builder().from(baseStyle),
                ColorResolver.resolve(R.color.option_solution_bg_correct))
                .build();
        incorrectStyle = applyColor(
                new SvgPaintStyle.Builder().from(baseStyle),
                ColorResolver.resolve(R.color.option_solution_bg_incorrect))
                .build();
        missStyle = applyColor(
                new SvgPaintStyle.Builder().from(baseStyle),
                ColorResolver.resolve(R.color.option_solution_bg_miss))
                .build();
    }


    /**
     * Sets fill, text and stroke to the same colour and returns the builder for chaining.
     */
    private SvgPaintStyle.Builder applyColor(SvgPaintStyle.Builder builder, @ColorInt int color) {
        builder.fillColor(color).textColor(color).strokeColor(color);
        return builder;
    }

}
