/*
 * setData stores the series and requests a new measure and draw. onMeasure makes the view at least
 * drawWidthDp wide, and 160 dp high when its height is unconstrained. xOf and yOf map an index and
 * a value to pixels; drawing and tap handling both use them, so a reported tap position matches
 * the drawn point. onDraw paints the tick lines, then the connecting path, then the dots and
 * texts. Lifting a finger selects the point whose column it lands in and redraws the chart.
 */
package com.vallenix.android.module.jingpinban.overall.categorychat.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;

/**
 * A line chart of a category's daily values: one point per day, spread over the draw width (dp),
 * values placed between the given min and max, dashed lines at the ticks, the day's label under
 * each point and the selected point's value text above it. Tapping near a point selects it and
 * reports it. The colour comes from the style set (its colorPrimary).
 */
public class OverallChart extends View {

    /** What a tap on the chart reports. */
    public static class ChartItem {
        public String label;
        public float value;
        public String valueText;
    }

    /** One day's point. */
    public static class Point extends ChartItem {
    }

    public interface OnItemClickedListener {
        void onItemClicked(ChartItem item, int position, float x, float y);
    }

    /**
     * linePaint draws the path and tickPaint the tick lines; textPaint draws both the dots and the
     * texts, with its colour switched for each use.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> points = new ArrayList<>();
    private List<Integer> ticks = new ArrayList<>();
    private float minValue;
    /**
     * Defaults to 1 so that the value range is not zero before setData is called.
     */
    private float maxValue = 1;
    /**
     * -1 means no point is selected.
     */
    private int selectedIndex = -1;
    private int drawWidthDp;
    private int color = 0xFF3C7CFC;
    private OnItemClickedListener onItemClicked;

    public OverallChart(Context context) {
        this(context, null);
    }

    public OverallChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(DensityUtils.dp2px(2));
        linePaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(0xFFE4E8EF);
        tickPaint.setStrokeWidth(1);
        textPaint.setTextSize(DensityUtils.dp2px(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF8A9095);
    }

    public void setStyle(int styleRes) {
        TypedArray a = getContext().obtainStyledAttributes(styleRes, new int[]{android.R.attr.colorPrimary});
        color = a.getColor(0, color);
        a.recycle();
        invalidate();
    }

    public void setData(List<Point> points, List<Integer> ticks, float minValue, float maxValue, int selectedIndex, int drawWidthDp) {
        this.points = points != null ? points : new ArrayList<>();
        this.ticks = ticks != null ? ticks : new ArrayList<>();
        this.minValue = minValue;
        // Equal bounds would make yOf divide by zero, so the range is widened by 1; for example,
        // with min and max both 5 the range becomes 5 to 6 and a value of 5 sits on the bottom
        // line.
        this.maxValue = maxValue == minValue ? minValue + 1 : maxValue;
        this.selectedIndex = selectedIndex;
        this.drawWidthDp = drawWidthDp;
        requestLayout();
        invalidate();
    }

    public void setOnItemClicked(OnItemClickedListener onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the larger of the width offered by the parent and drawWidthDp converted to pixels.
        int width = Math.max(DensityUtils.dp2px(drawWidthDp), MeasureSpec.getSize(widthMeasureSpec));
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? DensityUtils.dp2px(160) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float xOf(int index) {
        // Each point gets an equal column and sits at its centre; for example, a width of 600 px
        // with 4 points gives a step of 150 and x values 75, 225, 375 and 525. The max with 1
        // avoids dividing by zero when there are no points.
        float step = (float) getWidth() / Math.max(1, points.size());
        return step * index + step / 2;
    }

    private float yOf(float value) {
        // Keeps two text heights free at the top and the bottom. For example, text size 30, height
        // 300, min 0, max 100: top 60, bottom 240, and a value of 50 maps to 150. Values outside
        // min and max land beyond these margins.
        float top = textPaint.getTextSize() * 2;
        float bottom = getHeight() - textPaint.getTextSize() * 2;
        return bottom - (value - minValue) / (maxValue - minValue) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer tick : ticks) {
            float y = yOf(tick);
            canvas.drawLine(0, y, getWidth(), y, tickPaint);
        }
        // The colour is applied at draw time so that a later setStyle takes effect on the next
        // invalidate.
        linePaint.setColor(color);
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = xOf(i);
            float y = yOf(points.get(i).value);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            float x = xOf(i);
            float y = yOf(point.value);
            // The colour is reset for each point because the label step below changes textPaint's
            // colour.
            textPaint.setColor(color);
            // The selected dot is drawn with a 5 dp radius and the others with 3 dp.
            canvas.drawCircle(x, y, DensityUtils.dp2px(i == selectedIndex ? 5 : 3), textPaint);
            if (i == selectedIndex && point.valueText != null) {
                canvas.drawText(point.valueText, x, y - textPaint.getTextSize(), textPaint);
            }
            textPaint.setColor(i == selectedIndex ? Color.BLACK : 0xFF8A9095);
            if (point.label != null) {
                // Labels sit half a text height above the bottom edge, inside the bottom margin
                // that yOf keeps free.
                canvas.drawText(point.label, x, getHeight() - textPaint.getTextSize() / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty chart leaves touches to the default View handling.
        if (points.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The index is the touch x divided by the column width, clamped to the valid range;
            // for example, width 600, 4 points and a lift at x 400 give 400 / 150 = 2.67, so index
            // 2.
            int index = Math.min(points.size() - 1, Math.max(0,
                    (int) (event.getX() / ((float) getWidth() / points.size()))));
            selectedIndex = index;
            invalidate();
            if (onItemClicked != null) {
                onItemClicked.onItemClicked(points.get(index), index, xOf(index), yOf(points.get(index).value));
            }
        }
        // Returning true for every action, including the first press, keeps the view receiving the
        // gesture until the finger lifts.
        return true;
    }
}
