/*
 * Draws a score trend line into an offscreen bitmap and reveals it from left to right. Each render
 * builds the bitmap first, which also sets totalWidth and the step and delay of the reveal. The
 * report is then either shown at once or kept pending until onExposed moves it into data and
 * resets currentWidth to zero. onDraw clips the bitmap to currentWidth, widens the clip by
 * magicSlot and posts another invalidate after magicDelay until the full width is shown.
 * applyTheme rebuilds the bitmap for whichever report is shown or pending.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemeUtils;
import com.vallenix.android.common.ui.magic.IMagicView;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.SdkUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.business.question.data.report.TrendPoint;
import com.vallenix.android.kyzz.datasource.DataSource;

import unnamed.ChartUtils;

public class ReportTrendView extends View implements IThemable, IMagicView {

    /**
     * Stroke width in pixels; half of it is also kept clear at the top and bottom of the plot so
     * the round-capped line is not cut off there.
     */
    private static final int LINE_STROKE_WIDTH = UIUtils.dip2pix(5);

    /**
     * Static, so every instance shares this one Paint; createTrendBitmap resets its style, width,
     * color and cap each time before drawing, and onDraw reuses it to draw the bitmap.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The report currently on screen; while it is null onDraw draws nothing.
     */
    private TrendData data;
    /**
     * A report whose bitmap is already built but which waits for onExposed; while it is non-null
     * isExposable returns true.
     */
    private TrendData targetData;

    // 在这个宽度之前都绘制出来
    private float currentWidth;
    /**
     * Width of the bitmap, set in createTrendBitmap; the reveal stops once currentWidth passes it.
     */
    private float totalWidth;

    // 魔法效果的slot和delay
    private float magicSlot;
    /**
     * magicSlot is the pixels added to currentWidth per frame and magicDelay the milliseconds
     * passed to postDelayed between frames, both derived from totalWidth by ChartUtils.
     */
    private int magicDelay;

    /**
     * Offscreen copy of the chart; each rebuild recycles the old one and creates a new one.
     */
    private Bitmap bitmap;

    public ReportTrendView(Context context) {
        super(context);

        init();
    }

    public ReportTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ReportTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // setLayerType exists only from API 11, hence the version check; on newer systems the view
        // draws through a software layer.
        if (!SdkUtils.isSystemVersionOlderThanHoneyComb()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Shows the report fully in one frame: the bitmap is built first because that sets totalWidth,
     * then currentWidth is set to it so the first onDraw clips nothing; any pending report is
     * dropped.
     */
    public void renderWithoutMagic(TrendData report) {
        createTrendBitmap(report);

        this.data = report;
        this.targetData = null;

        currentWidth = totalWidth;
        invalidate();
    }

    /**
     * Keeps the report pending in targetData. Nothing is drawn until onExposed moves it into
     * data.
     */
    public void render(TrendData report, boolean showMagic) {
        createTrendBitmap(report);

        this.data = null;
        this.targetData = report;

        // With showMagic the reveal starts right away; otherwise it waits for an outside call to
        // onExposed.
        if(showMagic) {
            onExposed();
        }
    }

    private void createTrendBitmap(TrendData data) {
        createTrendBitmap(data.trendPoints, data.totalScore);
    }

    /**
     * Sizes the bitmap from the screen width kept in the preference store, not the measured view
     * width, minus horizontal padding, and from the trend_image_height dimension minus vertical
     * padding; the plot box is then inset by ChartUtils margins.
     */
    private void createTrendBitmap(TrendPoint[] trendPoints, int totalScore) {
        int w = DataSource.getInstance().getPrefStore().getScreenWidth() - getPaddingLeft() - getPaddingRight();
        int h = (int) getContext().getResources().getDimension(R.dimen.trend_image_height) - getPaddingTop() - getPaddingBottom();

        int l = ChartUtils.paddingWide;
        int t = ChartUtils.marginLarge;
        int r = w - ChartUtils.paddingMedium;
        int b = h - ChartUtils.marginMedium;

        createTrendBitmap(getContext(), l, b, r, t, w, h, trendPoints, totalScore);
    }

    /**
     * Y maps a score linearly so that totalScore sits at t and 0 at b: with b - t = 200 and
     * totalScore 100 each point is 2 px, and a score of 60 lands at b - 120. X spreads the points
     * evenly across w.
     */
    private void createTrendBitmap(Context context, int l, int b, int r, int t, int width, int height, TrendPoint[] trendPoints, int totalScore) {
        ImageUtils.recycleBitmapIfNecessary(bitmap);

        int lineColor = ThemeUtils.processColor(context, R.color.report_trend_line);

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_STROKE_WIDTH);
        paint.setColor(lineColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int xCoordCount = trendPoints == null ? 0 : trendPoints.length;

        // 上下边线留点距离
        t += LINE_STROKE_WIDTH / 2;
        b -= LINE_STROKE_WIDTH / 2;

        // 横坐标可绘制的总宽度
        int w = width - ChartUtils.paddingWide - ChartUtils.paddingMedium;

        canvas.save();
        // Shifts the origin by the left inset l, so the x values of the points run from 0 to w.
        canvas.translate(l, 0);

        // 1. 画台线条
        float singleScoreHeight = (float) (b - t) / totalScore;
        if (xCoordCount > 0) {
            if (xCoordCount > 1) {
                // Spacing puts the first point at x 0 and the last at x w: with w 600 and 4
                // points, x is 0, 200, 400 and 600.
                float singleColumnWidth = (float) w / (xCoordCount - 1);

                Path path = new Path();
                path.moveTo(0, (float) (b - trendPoints[0].getScore() * singleScoreHeight));

                for (int i = 0; i < trendPoints.length; i++) {
                    path.lineTo(i * singleColumnWidth, (float) (b - trendPoints[i].getScore() * singleScoreHeight));
                }

                canvas.drawPath(path, paint);
            }
            else {
                // A lone point is placed at the middle of the plot width.
                int x = w / 2;

                // 只有一个点时画一个圆点
                int y = b - (int) (trendPoints[0].getScore() * singleScoreHeight);
                // A 0.1 px line with the round cap set above renders as a dot about one stroke
                // width across.
                canvas.drawLine(x, y, x + 0.1f, y, paint);
            }
        }

        canvas.restore();

        // 2. 计算魔法时间
        totalWidth = width;
        magicSlot = ChartUtils.toStrokeWidth(totalWidth);
        magicDelay = ChartUtils.roundedRatio(magicSlot, totalWidth);

        L.d(this, "slot is " + magicSlot + " delay is " + magicDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A report that is only pending is not drawn.
        if (data == null) {
            return;
        }

        if (bitmap == null) {
            L.e(this, "report trend view bitmap is null");
            return;
        }

        canvas.save();
        // Only the part left of currentWidth is shown; after doMagic it starts at 0 and widens
        // each frame.
        canvas.clipRect(0, 0, currentWidth, getBottom());
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();

        // Example: totalWidth 720 and magicSlot 40 give frames clipped at 0, 40, and so on up to
        // 720; after the 720 frame currentWidth becomes 760 and no further invalidate is posted.
        // After renderWithoutMagic the first step already passes totalWidth if magicSlot is
        // positive.
        currentWidth += magicSlot;
        if (currentWidth <= totalWidth) {
            postDelayed(invalidateRunnable, magicDelay);
        }
    }

    private void doMagic() {
        currentWidth = 0;
        invalidate();
    }

    @Override
    public void applyTheme() {
        // Rebuilding picks up the new theme line color; a pending report's bitmap is rebuilt too
        // but needs no redraw, since it is not on screen yet.
        if (data != null) {
            createTrendBitmap(data);
            invalidate();
        } else if (targetData != null) {
            createTrendBitmap(targetData);
        }
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onExposed() {
        L.d(this, "start magic");

        // Promotes the pending report and starts the reveal from zero width; if nothing is
        // pending, data becomes null and the view draws nothing.
        data = targetData;
        targetData = null;
        doMagic();
    }

    @Override
    public boolean isExposable() {
        return targetData != null;
    }

    /**
     * Posted by onDraw to ask for the next frame of the reveal.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    @Override
    public int getHeightTolerance() {
        return 0;
    }

    /**
     * Pairs the full mark, used as the top of the y scale, with the points to plot; the outer
     * class reads its private fields directly.
     */
    public static class TrendData {
        private int totalScore;
        private TrendPoint[] trendPoints;

        public TrendData(int totalScore, TrendPoint[] trendPoints) {
            this.totalScore = totalScore;
            this.trendPoints = trendPoints;
        }
    }
}
