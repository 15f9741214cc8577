/*
 * Draws a circular score gauge: a background bitmap, a ring arc whose sweep follows progress, a
 * score split into a large integer part and a smaller decimal part, and a total line below it.
 * Both setData overloads store the texts and a progress capped at 1, formatting numbers to at most
 * one decimal rounded down, then request layout and a redraw. onDraw recomputes the center each
 * frame and calls drawRing, then drawScore. Both share one Paint, and each sets the style and
 * color it needs before drawing.
 */
package com.vallenix.android.app.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.app.ui.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

import unnamed.DensityUtils;
import unnamed.DimenUtils;
import unnamed.StringUtils2;

public class CircleScoreChartView extends View {

    private Bitmap bgBitmap;
    private DecimalFormat decimalFormat;

    private Paint paint;

    private String scoreText = "A";
    private String totalText = "";
    private float progress;

    private int centerX;//中心点X坐标
    private int centerY;//中心点Y坐标
    private int radius;//圆的半径
    private int bitmapOffset;//图片的偏移量

    private int scoreTextSize;//分数字体大小
    private int suffixTextSize;//小数点后数字字体大小
    private int unitTextSize;//单位字体大小
    private int strokeWidth;//线条宽度

    private int scoreColor;
    private int unitColor;
    private int ringColor;

    private int scoreBaseline; //分数的baseline
    private int unitBaseline;  //单位的baseline

    public CircleScoreChartView(Context context) {
        super(context);
        initViews();
    }

    public CircleScoreChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleScoreChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Progress is score/total, capped at 1 when the score exceeds the total. Example: 7.89 and 10
     * give "7.8", "/10" and progress 0.789. A score and total of 0 give a NaN progress.
     */
    public void setData(double score, double total) {

        scoreText = decimalFormat.format(score);
        totalText = decimalFormat.format(total);

        // Only this overload adds the slash; the string overload stores the total text as given.
        totalText = "/" + totalText;
        if (score > total) {
            progress = 1;
        } else {
            progress = (float) (score / total);
        }
        // Formatting a double always yields text, so this overload always redraws.
        if (hasText()) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Numeric strings are reformatted with the same floor-to-one-decimal rule ("3.99" becomes
     * "3.9"). Other strings, such as a grade letter, are kept as they are. Progress above 1 is
     * capped, but a negative value passes through.
     */
    public void setData(String scoreText, String totalText, float progress) {
        if(isNumeric(scoreText)) {
            this.scoreText = decimalFormat.format(Double.valueOf(scoreText));
        } else {
            this.scoreText = scoreText;
        }
        if (isNumeric(totalText)) {
            this.totalText = decimalFormat.format(Double.valueOf(totalText));
        } else {
            this.totalText = totalText;
        }
        if (progress > 1) {
            this.progress = 1;
        } else {
            this.progress = progress;
        }

        // The redraw is skipped only when both texts are empty; the new progress is still stored.
        if (hasText()) {
            requestLayout();
            invalidate();
        }
    }

    private boolean hasText() {
        return !StringUtils2.isEmpty((CharSequence) scoreText) || !StringUtils2.isEmpty((CharSequence) totalText);
    }

    private void initViews() {
        scoreTextSize = DimenUtils.toPx(getContext(), 50);
        suffixTextSize = DimenUtils.toPx(getContext(), 30);
        unitTextSize = DimenUtils.toPx(getContext(), 12);

        radius = DensityUtils.dp2px(75);
        bitmapOffset = DensityUtils.dp2px(20);
        scoreBaseline = DensityUtils.dp2px(35);
        // Puts the top of the total text DensityUtils.dp2px(12) below the score's drawn baseline,
        // which drawScore places at scoreBaseline + scoreTextSize.
        unitBaseline = scoreBaseline + scoreTextSize + DensityUtils.dp2px(12);
        strokeWidth = DensityUtils.dp2px(10);

        scoreColor = getResources().getColor(R.color.chart_circle_score_circle_text_color);
        unitColor = getResources().getColor(R.color.chart_circle_score_bottom_text_color);
        ringColor = getResources().getColor(R.color.chart_circle_score_circle_color);

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chart_circle_score_bg);
        paint = new Paint();

        // "#.#" keeps at most one decimal and drops a trailing zero. FLOOR rounds toward negative
        // infinity, so 8.99 gives "8.9", 5.0 gives "5" and -1.25 gives "-1.3".
        decimalFormat = new DecimalFormat("#.#");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only the center follows the view size; the radius, bitmap offset and text positions are
        // fixed and do not scale.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        drawRing(canvas);
        drawScore(canvas);
    }

    private void drawRing(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The bitmap sits at a fixed offset from the top-left corner, while the arc is centered on
        // the view.
        canvas.drawBitmap(bgBitmap, bitmapOffset, bitmapOffset, paint);
        // The arc starts at 12 o'clock (-90 degrees), and the negative sweep runs
        // counterclockwise: progress 0.25 sweeps -90 degrees to 9 o'clock, and 1 makes a full
        // circle.
        canvas.drawArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
                -90, -360 * progress, false, paint);
    }

    private void drawScore(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setColor(scoreColor);
        paint.setStyle(Paint.Style.FILL);
        String scoreStr;
        String suffixStr;
        // Only a numeric score that contains a dot is split: "8.5" becomes "8" at the large size
        // and ".5" at the small size, while "9" or a letter grade is drawn whole.
        if (isNumeric(scoreText) && scoreText.contains(".")) {
            scoreStr = scoreText.substring(0, scoreText.indexOf("."));
            suffixStr = scoreText.substring(scoreStr.length());
        }else {
            suffixStr = "";
            scoreStr = scoreText;
        }
        paint.setTextSize(scoreTextSize);
        float scoreWidth = paint.measureText(scoreStr);
        paint.setTextSize(suffixTextSize);
        // Each part is measured at its own text size, so the pair is centered as one unit.
        float scoreAndSuffixWidth = paint.measureText(suffixStr) + scoreWidth;
        float textLeft = centerX - scoreAndSuffixWidth / 2;
        // Both parts share one baseline, so the smaller suffix sits bottom-aligned with the
        // integer part.
        float baseline = scoreBaseline + scoreTextSize;
        // The suffix is drawn first while the paint still has the suffix size, then the size is
        // switched back for the integer part.
        canvas.drawText(suffixStr, textLeft + scoreWidth, baseline, paint);
        paint.setTextSize(scoreTextSize);
        canvas.drawText(scoreStr, textLeft, baseline, paint);

        paint.setColor(unitColor);
        paint.setTextSize(unitTextSize);
        float totalTextWidth = paint.measureText(totalText);
        canvas.drawText(totalText, centerX - totalTextWidth / 2, unitBaseline + unitTextSize, paint);
    }

    /**
     * Empty input returns false before matching. Forms like "5." and ".5" match, and
     * Double.valueOf in setData parses both.
     */
    private boolean isNumeric(String str) {
        if(StringUtils2.isEmpty((CharSequence) str)) {
            return false;
        }
        // Accepts an optional sign followed by digits with at most one dot, at least one digit.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }
}
