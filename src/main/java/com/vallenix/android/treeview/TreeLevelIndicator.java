package com.vallenix.android.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tree line at the start of a row: a vertical line joining the row to the rows above and below
 * it, and a dot for the node (hollow for indented rows, filled for top-level ones; a plus or minus
 * sign for a node with children when rendered with render).
 */
public class TreeLevelIndicator extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int level;
    private boolean first = true;
    private boolean last = true;
    private boolean indent;
    private boolean divider;
    private boolean children;
    private boolean expanded;

    public TreeLevelIndicator(Context context) {
        this(context, null);
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xffdadde5);
        linePaint.setStrokeWidth(density);
        dotPaint.setColor(0xff3c7cfc);
        dotPaint.setStrokeWidth(1.5f * density);
    }

    /**
     * @param first       the first row of its group: no line above the dot
     * @param last        the last row of its group: no line below the dot
     * @param hasIndent   an indented (non top-level) row
     * @param showDivider the row has a divider below it, which the line runs through
     */
    public void bindLevel(int level, boolean first, boolean last, boolean hasIndent, boolean showDivider) {
        this.level = level;
        this.first = first;
        this.last = last;
        this.indent = hasIndent;
        this.divider = showDivider;
        invalidate();
    }

    /**
     * Draws a row's node: lines to the rows above and below as given, and for a node with children
     * a sign in its dot, minus while expanded and plus while collapsed.
     */
    public void render(int level, boolean hasChildren, boolean isExpanded, boolean topLineVisible, boolean bottomLineVisible) {
        this.level = level;
        this.first = !topLineVisible;
        this.last = !bottomLineVisible;
        this.indent = level > 0;
        this.divider = true;
        this.children = hasChildren;
        this.expanded = isExpanded;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (children ? 6 : level == 0 ? 4 : 3) * density;
        if (!first) {
            canvas.drawLine(cx, 0, cx, cy - radius, linePaint);
        }
        if (!last) {
            canvas.drawLine(cx, cy + radius, cx, divider ? getHeight() : getHeight() - getPaddingBottom(), linePaint);
        }
        if (children) {
            radius = 6 * density;
            dotPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, dotPaint);
            float arm = radius / 2;
            canvas.drawLine(cx - arm, cy, cx + arm, cy, dotPaint);
            if (!expanded) {
                canvas.drawLine(cx, cy - arm, cx, cy + arm, dotPaint);
            }
            return;
        }
        dotPaint.setStyle(indent ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, dotPaint);
    }
}
