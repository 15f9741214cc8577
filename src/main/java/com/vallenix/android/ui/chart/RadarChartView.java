/*
 * Draws a radar chart inside a custom ViewGroup and places one clickable TextView title beside
 * each polygon vertex. setData checks the series, lets the inner RadarView compute vertex
 * coordinates around an origin at its center, then rebuilds the titles and selects index 0. A
 * selection change, from a touch on the chart or a click on a title, goes through the RadarView
 * listener to notifyPointSelected. That method calls the external PointSelectListener and restyles
 * the old and new titles, and only then does the RadarView store the new index and redraw.
 * onMeasure sizes the group symmetrically around the chart and writes each child's position into
 * LayoutParams, which onLayout then applies.
 */
package com.vallenix.android.ui.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图，支持选项切换、模式自定义修改
 */
public class RadarChartView extends ViewGroup {

    /**
     * 标题样式修改
     */
    private TitleDecorator titleDecorator;
    /**
     * Optional external callback. notifyPointSelected skips it when it is null, and
     * setSelectedPoint never calls it.
     */
    private PointSelectListener pointSelectListener;
    /**
     * 标题
     * */
    private final List<TextView> titleViews = new ArrayList<>();
    /**
     * 雷达图绘制视图
     */
    private final RadarView radarView;
    /**
     * 标题样式
     * */
    private int titleSize;
    /**
     * Zero for size or color means the TextView keeps its own default, because createTitles
     * applies only non-zero values, and bold only when true.
     */
    private int titleColor;
    private boolean titleBold;

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the three title attributes are read here. The RadarView constructor reads the chart
        // attributes from the same AttributeSet, so one XML tag configures both views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView);
        titleSize = a.getDimensionPixelSize(R.styleable.RadarChartView_textSize, titleSize);
        titleColor = a.getColor(R.styleable.RadarChartView_textColor, titleColor);
        titleBold = a.getBoolean(R.styleable.RadarChartView_textBold, titleBold);
        a.recycle();

        // The chart is always child 0, and createTitles relies on this when it removes every child
        // from index 1 onward.
        this.radarView = new RadarView(context, attrs);
        // Touch selection and title clicks both go through this listener, so external notification
        // and title restyling happen in one place, before RadarView stores the new index.
        this.radarView.listener = (oldIndex, newIndex) -> notifyPointSelected(oldIndex, newIndex);
        addView(radarView);
    }

    private void notifyPointSelected(int oldIndex, int newIndex) {
        if (this.pointSelectListener != null) {
            this.pointSelectListener.onPointSelected(oldIndex, newIndex);
        }
        // Called while the previous index is still stored in the RadarView. Both indexes must be
        // valid title positions, or titleViews.get throws.
        updateTitleSelection(oldIndex, newIndex);
    }

    /**
     * 设置标题和雷达图数据，每组数据的个数须与标题个数一致
     * 使用方法，setData -> 开头设置默认样式 -> 设置自定义选中样式 -> 设置选中监听器 -> 设置选中位置
     */
    public RadarChartView setData(List<String> titles, List<RadarSeries> percents) {
        // An empty series list passes this check, but setSeries then reads series.get(0) and
        // throws.
        for (RadarSeries percent : percents) {
            if (percent.percents.size() != titles.size()) {
                throw new IllegalArgumentException("Percents size mast equals to titles size.");
            }
        }

        // Series must be set before titles. setSeries resets the selected index to 0 and computes
        // the vertices, so the decorator pass and setSelectedPoint(0) in createTitles mark title 0
        // as selected.
        radarView.setSeries(percents);
        createTitles(titles);
        return this;
    }

    /**
     * Title 自定义句柄
     */
    public RadarChartView setTitleDecorator(TitleDecorator titleDecorator) {
        this.titleDecorator = titleDecorator;
        // 直接应用设置
        for (int i = 0; i < titleViews.size(); i++) {
            // The decorator is called directly, so passing null throws once titles exist. Without
            // titles the loop does nothing and the decorator is only stored for createTitles.
            titleDecorator.decorateTitle(titleViews.get(i), i == radarView.getSelectedIndex());
        }

        return this;
    }

    /**
     * 创建标题内容
     */
    private void createTitles(List<String> titles) {
        // 清理旧标题，保留第一个子 View（雷达图）
        removeViews(1, getChildCount() - 1);
        titleViews.clear();

        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(getContext());
            if (titleSize != 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            if (titleColor != 0) {
                title.setTextColor(titleColor);
            }
            if (titleBold) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            }
            title.setText(titles.get(i));
            // The tag holds the title's index, which onTitleClick reads to pick the matching
            // vertex.
            title.setTag(i);
            title.setOnClickListener(this::onTitleClick);
            // 保存标题实例
            titleViews.add(title);
            // addView gives the TextView default WRAP_CONTENT LayoutParams from
            // generateDefaultLayoutParams, so margins and offsets are zero unless the decorator
            // changes them.
            addView(title);
        }
        // 应用自定义设置
        if (titleDecorator != null) {
            for (int i = 0; i < titleViews.size(); i++) {
                titleDecorator.decorateTitle(titleViews.get(i), i == radarView.getSelectedIndex());
            }
        }
        // 默认选中第一个点
        setSelectedPoint(0);
    }

    /**
     * 选中标题，替换点位
     */
    private void onTitleClick(View v) {
        // Clicking the title that is already selected only reports the click to the analytics
        // helper. Otherwise the listener gets the old index first and the RadarView is updated
        // after, the same order as in onTouchEvent.
        if ((int) v.getTag() != radarView.getSelectedIndex()) {
            radarView.listener.onPointSelected(radarView.getSelectedIndex(), (int) v.getTag());
            radarView.setSelectedIndex((int) v.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 更新选择的点
     */
    private void updateTitleSelection(int selectedOldIndex, int selectedIndex) {
        // Clearing the old title before selecting the new one matters when both indexes are equal,
        // as in setSelectedPoint(0) right after setData: the title ends up selected, and true is
        // the last decoration it receives.
        TextView oldSelectedTitle = titleViews.get(selectedOldIndex);
        TextView selectedTitle = titleViews.get(selectedIndex);
        oldSelectedTitle.setSelected(false);
        selectedTitle.setSelected(true);
        if (titleDecorator != null) {
            titleDecorator.decorateTitle(oldSelectedTitle, false);
            titleDecorator.decorateTitle(selectedTitle, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size set by super.onMeasure is overwritten below. This pass is needed so that every
        // title and the chart have measured sizes before the edges are computed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int pointCount = titleViews.size();
        float leftEdge = 0;
        float topEdge = 0;
        float rightEdge = 0;
        float bottomEdge = 0;

        // 根据顶点和标题大小计算整体尺寸
        List<Pair<Float, Float>> vertices = radarView.vertices;
        // Edges are in the chart's center-origin coordinates and start at 0, so without data the
        // loop is skipped and the group measures 0×0. Each title gets its full width on both sides
        // of its vertex. Example: four vertices at radius 100 with 60×20 titles and no margins
        // give left -160, right 160, top -120 and bottom 120, so the group measures 320×240.
        for (int i = 0; i < titleViews.size(); i++) {
            TextView textView = titleViews.get(i);
            float x = vertices.get(i).first;
            float y = vertices.get(i).second;
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            int width = textView.getMeasuredWidth();
            int height = textView.getMeasuredHeight();
            // 计算四周标题的边缘，进而得到以中心对称的尺寸
            leftEdge = Math.min(leftEdge, x - width - layoutParams.rightMargin);
            topEdge = Math.min(topEdge, y - height - layoutParams.bottomMargin);
            rightEdge = Math.max(rightEdge, x + width + layoutParams.leftMargin);
            bottomEdge = Math.max(bottomEdge, y + height + layoutParams.topMargin);
        }
        // Doubling the larger edge keeps the chart center at the group center even when titles
        // stick out further on one side.
        int measuredWidth = (int) Math.ceil(Math.max(Math.abs(leftEdge), Math.abs(rightEdge)) * 2);
        int measuredHeight = (int) Math.ceil(Math.max(Math.abs(topEdge), Math.abs(bottomEdge)) * 2);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // 雷达图居中
        LayoutParams layoutParams = (LayoutParams) radarView.getLayoutParams();
        // In the example above the chart is placed at (160-100, 120-100) = (60, 20).
        layoutParams.positionX = measuredWidth / 2 - radarView.radius;
        layoutParams.positionY = measuredHeight / 2 - radarView.radius;

        // 计算各个标题的xy
        for (int i = 0; i < pointCount; i++) {
            TextView view = titleViews.get(i);
            LayoutParams layoutParams1 = (LayoutParams) view.getLayoutParams();
            float x = vertices.get(i).first;
            float y = vertices.get(i).second;
            float width = view.getMeasuredWidth();
            float height = view.getMeasuredHeight();

            float titleLeft;
            float titleTop;
            // The first vertex sits at -90°, so its y is the minimum and always matches
            // bounds.top. The 0.01 tolerance absorbs float error from cos and sin. Branch order
            // decides ties: with three points both lower vertices have y equal to bounds.bottom,
            // so each is centered below its vertex and never reaches the right or left branch.
            if (Math.abs(y - radarView.bounds.top) < 0.01f) {
                // 正上方
                titleLeft = x - width / 2;
                titleTop = y - (height + layoutParams1.bottomMargin);
            } else if (Math.abs(y - radarView.bounds.bottom) < 0.01f) {
                // 正下方
                titleLeft = x - width / 2;
                titleTop = y + layoutParams1.topMargin;
            } else if (Math.abs(x - radarView.bounds.right) < 0.01f) {
                // 正右方
                titleLeft = x + layoutParams1.leftMargin;
                titleTop = y - height / 2;
            } else if (Math.abs(x - radarView.bounds.left) < 0.01f) {
                // 正左方
                titleLeft = x - (width + layoutParams1.rightMargin);
                titleTop = y - height / 2;
            } else if (x > 0 && y < 0) {
                // 第一象限
                titleLeft = x + layoutParams1.offsetBottom;
                titleTop = y - height - layoutParams1.offsetBottom;
            } else if (x > 0 && y > 0) {
                // 第二象限
                titleLeft = x + layoutParams1.offsetTop;
                titleTop = y + layoutParams1.offsetTop;
            } else if (x < 0 && y > 0) {
                // 第三象限
                titleLeft = x - width - layoutParams1.offsetLeft;
                titleTop = y + layoutParams1.offsetLeft;
            } else if (x < 0 && y < 0) {
                // 第四象限
                titleLeft = x - width - layoutParams1.offsetRight;
                titleTop = y - height - layoutParams1.offsetRight;
            } else {
                // 0
                titleLeft = 0;
                titleTop = 0;
            }
            // 从以中心为原点的坐标转换为控件坐标
            titleTop += measuredHeight / 2f;
            titleLeft += measuredWidth / 2f;
            // Rounded because child layout takes whole pixels.
            layoutParams1.positionX = Math.round(titleLeft);
            layoutParams1.positionY = Math.round(titleTop);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 构建 xy 位置
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // positionX and positionY are computed in onMeasure, so layout depends on a measure
            // pass having run. The l, t, r, b arguments are not used.
            child.layout(layoutParams.positionX,
                    layoutParams.positionY,
                    layoutParams.positionX + child.getMeasuredWidth(),
                    layoutParams.positionY + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied, so any margins in the given params are dropped.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * 外部监听
     */
    public RadarChartView setPointSelectListener(PointSelectListener pointSelectListener) {
        this.pointSelectListener = pointSelectListener;
        return this;
    }

    /**
     * 主动设置选中位置
     */
    public RadarChartView setSelectedPoint(int index) {
        // Restyles titles but does not call PointSelectListener. An index outside the titles
        // throws IndexOutOfBoundsException from titleViews.get.
        updateTitleSelection(radarView.selectedIndex, index);
        radarView.setSelectedIndex(index);
        return this;
    }

    /**
     * 标题装饰器
     */
    public interface TitleDecorator {
        /**
         * 样式修饰，按照是否选中
         */
        void decorateTitle(TextView title, boolean selected);
    }

    /**
     * 点击选中回调
     */
    public interface PointSelectListener {
        /**
         * fromIndex is the previous selection and toIndex the new one. Both are vertex and title
         * indexes.
         */
        void onPointSelected(int fromIndex, int toIndex);
    }

    /**
     * 雷达图内容显示
     */
    public static class RadarSeries {
        /**
         * NO_ICON (0) turns off the selected-point icon. UNSET_VALUE (-1) tells fillDefaults to
         * take the XML default.
         */
        public static int NO_ICON = 0;
        public static int UNSET_VALUE = -1;
        /**
         * Each value scales its vertex's distance from the center: 1 reaches the outer ring and
         * 0.5 goes half way. Values are multiplied directly, not clamped.
         */
        public List<Float> percents;
        // 设置内容表征
        // -1 代表沿用外部属性
        public int fillColor = UNSET_VALUE;
        /**
         * Because the sentinel is -1, the color int -1 (opaque white) also counts as unset and
         * gets replaced by the default.
         */
        public int lineColor = UNSET_VALUE;
        public int lineStroke = UNSET_VALUE;
        public int iconRes = UNSET_VALUE;

        /**
         * @param percents:   百分比数换
         * @param fillColor:  填充色
         * @param lineColor:  边沿描边颜色
         * @param lineStroke: 边沿描边宽度
         * @param iconRes:    selected状态下展示的 icon
         */
        public RadarSeries(List<Float> percents, int fillColor, int lineColor, int lineStroke, int iconRes) {
            this.percents = percents;
            this.fillColor = fillColor;
            this.lineColor = lineColor;
            this.lineStroke = lineStroke;
            this.iconRes = iconRes;
        }

        /**
         * 填充默认值
         */
        private void fillDefaults(int defaultSolidColor, int defaultLineStroke, int defaultLineColor, int defaultSelectIcon) {
            // Called from onDraw for every series on every frame. It writes into the series' own
            // fields, so the caller's object ends up holding the resolved values.
            if (this.fillColor == UNSET_VALUE) {
                this.fillColor = defaultSolidColor;
            }
            if (this.lineStroke == UNSET_VALUE) {
                this.lineStroke = defaultLineStroke;
            }
            if (this.lineColor == UNSET_VALUE) {
                this.lineColor = defaultLineColor;
            }
            if (this.iconRes == UNSET_VALUE) {
                this.iconRes = defaultSelectIcon;
            }
        }
    }

    /**
     * 雷达图绘制
     */
    static class RadarView extends View {

        /**
         * 顶点边界
         */
        private final RectF bounds = new RectF();
        /**
         * Reused by drawRing so that no new list is allocated for each ring.
         */
        private final List<Float> ringValues = new ArrayList<>();
        /**
         * Outer vertices at full radius in center-origin coordinates, starting straight up and
         * going clockwise on screen. Null until setSeries runs.
         */
        private List<Pair<Float, Float>> vertices;

        // 所有paint
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        /**
         * 内容
         */
        private List<RadarSeries> series = new ArrayList<>();

        /**
         * 点击监听
         */
        private PointSelectListener listener;

        /**
         * 当前选中的点
         */
        private int selectedIndex = 0;

        /**
         * 样式
         */
        private int radius;
        /**
         * Number of concentric guide polygons. 0 draws none.
         */
        private int roundCount;
        private int bgSolidColor;
        private int bgLineColor;
        private int bgLineStroke;
        private int radiationStroke;

        /**
         * Diameter of the center dot. 0 or less draws no dot.
         */
        private int centerPointWidth;

        /**
         * series::fill 默认值
         */
        private int defaultSolidColor;

        /**
         * series::line 默认值
         */
        private int defaultLineColor;
        private int defaultLineStroke;
        /**
         * Resource id from XML. It stays 0, which equals NO_ICON, when the attribute is absent, so
         * no icon is drawn by default.
         */
        private int defaultSelectIcon;

        /**
         * 点的数量
         */
        private int pointCount;

        public RadarView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RadarView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadarChartView);

            radius = array.getDimensionPixelSize(R.styleable.RadarChartView_radarRadius, radius);
            roundCount = array.getInteger(R.styleable.RadarChartView_radarBgRoundCount, roundCount);
            bgSolidColor = array.getColor(R.styleable.RadarChartView_radarBgSolidColor, bgSolidColor);
            bgLineColor = array.getColor(R.styleable.RadarChartView_radarBgLineColor, bgLineColor);
            bgLineStroke = array.getDimensionPixelSize(R.styleable.RadarChartView_radarBgLineStroke, bgLineStroke);
            radiationStroke = array.getDimensionPixelSize(R.styleable.RadarChartView_radarBgRadiationStroke, radiationStroke);
            centerPointWidth = array.getDimensionPixelSize(R.styleable.RadarChartView_radarBgCenterPointWidth, centerPointWidth);

            defaultSolidColor = array.getColor(R.styleable.RadarChartView_radarDefaultSolidColor, defaultSolidColor);
            defaultLineColor = array.getColor(R.styleable.RadarChartView_radarDefaultLineColor, defaultLineColor);
            defaultLineStroke = array.getDimensionPixelSize(R.styleable.RadarChartView_radarDefaultLineStroke, defaultLineStroke);
            defaultSelectIcon = array.getResourceId(R.styleable.RadarChartView_radarDefaultSelectIcon, defaultSelectIcon);

            array.recycle();

            initPaints();
        }

        /**
         * Used by the outer view. Unlike onTouchEvent, it never calls the listener.
         */
        private void setSelectedIndex(int selectedIndex) {
            if (this.selectedIndex != selectedIndex) {
                this.selectedIndex = selectedIndex;
                invalidate();
            }
        }

        private int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * 使用样式初始化画笔
         */
        private void initPaints() {
            // 初始化画笔
            fillPaint.setStyle(Paint.Style.FILL);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Always a square of 2*radius that ignores the parent's specs. The outer onMeasure assumes
         * this size when it centers the chart.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 设置规定大小
            setMeasuredDimension(radius * 2, radius * 2);
        }

        /**
         * 设置基础数据
         * 坐标系使用 -> x 增大向右，y增大向下，第一个点位于正上方
         *
         * @param series 图表内容
         */
        public void setSeries(List<RadarSeries> series) {
            // Selection resets with every new data set, which the outer view relies on when it
            // marks title 0.
            selectedIndex = 0;
            this.series = series;
            this.vertices = new ArrayList<>();
            // pointCount comes from the first series. setData has already checked that every
            // series matches the title count.
            pointCount = series.get(0).percents.size();
            float averageDegrees = 360f / pointCount;
            // setEmpty zeroes all four sides, so the bounds always contain the origin.
            bounds.setEmpty();
            for (int i = 0; i < pointCount; i++) {
                // Example with 4 points: the angles -90, 0, 90 and 180 give (0,-r), (r,0), (0,r)
                // and (-r,0).
                float degrees = -90 + i * averageDegrees;
                Pair<Float, Float> point = polarToPoint(radius, degrees);
                // 计算边界
                bounds.left = Math.min(bounds.left, point.first);
                bounds.top = Math.min(bounds.top, point.second);
                bounds.right = Math.max(bounds.right, point.first);
                bounds.bottom = Math.max(bounds.bottom, point.second);
                vertices.add(point);
            }
        }

        /**
         * 极坐标转制定坐标点
         */
        private static Pair<Float, Float> polarToPoint(float radius, float degrees) {
            double radians = Math.toRadians(degrees);
            return new Pair<>((float) Math.cos(radians) * radius, (float) Math.sin(radians) * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Fewer than three points cannot form a polygon, so nothing is drawn.
            if (pointCount < 3) {
                return;
            }

            // 移动中心点
            canvas.translate(radius, radius);

            // 绘制背景
            fillPaint.setColor(bgSolidColor);
            // Background fill at full radius, drawn first so that rings and series paint over it.
            drawRing(canvas, 1.0f, fillPaint);

            // 中心点
            if (centerPointWidth > 0) {
                fillPaint.setColor(bgLineColor);
                canvas.drawCircle(0, 0, centerPointWidth / 2f, fillPaint);
            }

            // 绘制圈线而非圆
            strokePaint.setColor(bgLineColor);
            strokePaint.setStrokeWidth(bgLineStroke);
            for (int i = 1; i <= roundCount; i++) {
                // Rings sit at i/roundCount, so roundCount 4 gives 0.25, 0.5, 0.75 and 1.0. The
                // float cast stops integer division from giving 0.
                drawRing(canvas, (float) i / roundCount, strokePaint);
            }

            // 绘制中心到各顶点的连线
            if (radiationStroke > 0) {
                strokePaint.setColor(bgLineColor);
                strokePaint.setStrokeWidth(radiationStroke);
                for (int i = 0; i < pointCount; i++) {
                    canvas.drawLine(0, 0, vertices.get(i).first, vertices.get(i).second, strokePaint);
                }
            }

            // Series are drawn in list order, so later series paint over earlier ones.
            for (RadarSeries radarSeries : series) {
                // fill 属性
                radarSeries.fillDefaults(defaultSolidColor, defaultLineStroke, defaultLineColor, defaultSelectIcon);
                // 计算填充区域
                fillPaint.setColor(radarSeries.fillColor);
                drawPolygon(canvas, radarSeries.percents, fillPaint);

                // 计算边线
                strokePaint.setStrokeWidth(radarSeries.lineStroke);
                strokePaint.setColor(radarSeries.lineColor);
                drawPolygon(canvas, radarSeries.percents, strokePaint);

                // 绘制选中点的图标，居中于该点
                if (radarSeries.iconRes != RadarSeries.NO_ICON) {
                    Pair<Float, Float> vertex = vertices.get(selectedIndex);
                    float radioPercent = radarSeries.percents.get(selectedIndex);
                    // The resource must be a BitmapDrawable or the cast throws. The icon is
                    // centered on the selected vertex scaled by this series' value there: vertex
                    // (100,0) at 0.5 puts its center at (50,0).
                    BitmapDrawable drawable = (BitmapDrawable) this.getResources().getDrawable(radarSeries.iconRes);
                    Bitmap bitmap = drawable.getBitmap();
                    canvas.drawBitmap(bitmap,
                            vertex.first * radioPercent - bitmap.getWidth() / 2f,
                            vertex.second * radioPercent - bitmap.getHeight() / 2f,
                            bitmapPaint);
                }
            }

        }

        /**
         * 绘制圈范围，半径成比列
         */
        private void drawRing(Canvas canvas, float percent, Paint paint) {
            // 利用 polygon 进行绘制
            ringValues.clear();
            for (int i = 0; i < pointCount; i++) {
                ringValues.add(percent);
            }
            drawPolygon(canvas, ringValues, paint);
        }

        /**
         * 根据成员变量设置，绘制多边形
         */
        private void drawPolygon(Canvas canvas, List<Float> percentList, Paint paint) {
            Path path = new Path();
            // percentList needs one entry per vertex. Each point is its vertex multiplied by its
            // value.
            path.moveTo(vertices.get(0).first * percentList.get(0), vertices.get(0).second * percentList.get(0));
            for (int i = 1; i < vertices.size(); i++) {
                path.lineTo(vertices.get(i).first * percentList.get(i), vertices.get(i).second * percentList.get(i));
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 计算旋转角度 ,centerX, centerY为旋转中心
            float centerX = radius;
            float centerY = radius;
            double startAngle = -90;
            // The angle is measured from straight up, clockwise, in 0 to 360. Example with radius
            // 100 and 4 points: a touch at (200,100) is (100,0) from the center, atan2 gives 0°,
            // plus 90 gives 90, and 90/90 rounds to index 1.
            double degree = (Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX)) - startAngle + 360) % 360;
            int closetIndex = (int) Math.round(degree / (360f / pointCount));
            // Angles near 360 round up to pointCount. With 4 points, 350/90 rounds to 4, which
            // wraps to vertex 0.
            if (closetIndex == pointCount) {
                // 个数的最大idx为length-1
                closetIndex = 0;
            }
            if (closetIndex != selectedIndex) {
                if (this.listener != null) {
                    this.listener.onPointSelected(selectedIndex, closetIndex);
                }
                this.selectedIndex = closetIndex;
                invalidate();
            }
            // Every event is consumed, including moves, so dragging across the chart keeps
            // changing the selection.
            return true;
        }

    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * Extra gaps used only for titles at diagonal vertices in the outer onMeasure. Each offset
         * is applied to both x and y.
         */
        public int offsetTop;
        public int offsetLeft;
        public int offsetBottom;
        public int offsetRight;
        /**
         * layout 使用
         */
        private int positionX;
        /**
         * Written by the outer onMeasure and read by onLayout, in the group's own coordinates.
         */
        private int positionY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
