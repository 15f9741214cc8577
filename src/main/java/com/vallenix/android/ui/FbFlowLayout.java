/*
 * Lays out children left to right in rows, wrapping to a new row when the next child would pass
 * the right content edge or when the previous child asks for a break. onMeasure does all the
 * placement work: it measures each child and records its left, top and row number in the child's
 * LayoutParams. applyLineGravity then shifts those lefts row by row for centered, right-aligned or
 * spread rows. onLayout only places children at the stored positions, so it depends on onMeasure
 * having run first.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.R;

public class FbFlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * Row alignment: 0 keeps rows left-aligned, 1 centers each row, 2 aligns it right and 3
     * spreads it across the width; any other value leaves rows as measured.
     */
    private int lineGravity;
    /**
     * 拉开平铺时的参考个数：一行的个数同时小于该值且小于3时，间距不超过水平间距；否则间距拉开，平均排列。
     * 拉开平铺时，子 View 的最小宽度按该个数平分行宽。
     */
    private int spreadSpanCount = 3;

    public FbFlowLayout(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttributes(context, inflater, null);
    }

    public FbFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttributes(context, inflater, attrs);
    }

    public FbFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttributes(context, inflater, attrs);
    }

    /**
     * With null attrs every value keeps its current default: zero spacing, gravity 0 and a span
     * count of 3. The inflater is not read here.
     */
    protected void initAttributes(Context context, LayoutInflater inflater , AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FbFlowLayout);
            try {
                horizontalSpacing = array.getDimensionPixelSize(R.styleable.FbFlowLayout_horizontal_spacing, 0);
                verticalSpacing = array.getDimensionPixelSize(R.styleable.FbFlowLayout_vertical_spacing, 0);
                lineGravity = array.getInteger(R.styleable.FbFlowLayout_line_gravity, 0);
                spreadSpanCount = array.getInteger(R.styleable.FbFlowLayout_spread_span_count, spreadSpanCount);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * Unlike the gravity setters, this does not request a layout, so the new gap appears on the
     * next measure pass.
     */
    public FbFlowLayout setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        return this;
    }

    public FbFlowLayout setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        return this;
    }

    public FbFlowLayout setLineGravity(int gravity) {
        this.lineGravity = gravity;
        requestLayout();
        return this;
    }

    public FbFlowLayout setSpreadSpanCount(int spreadSpanCount) {
        this.spreadSpanCount = spreadSpanCount;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the x coordinate of the right content edge, because row positions start at the
        // left padding rather than at zero.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, and forced breaks are ignored too, so every
        // child goes on one row.
        boolean widthConstrained = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int curHeight = getPaddingTop();
        int curLineWidth = getPaddingLeft();  //从左到右一行中的宽度（包含padding）
        int maxLineWidth = 0;     //每一行的最大宽度
        // Gap that followed the last placed child; it is subtracted when a row closes so a
        // trailing gap does not count toward the row width.
        int widthSpacing = 0;
        boolean shouldBreakLine = false;

        final int count = getChildCount();

        int curLineNum = 0;
        int curLineMaxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int viewWidth = child.getMeasuredWidth();
            // 拉开平铺时，按 spreadSpanCount 平分行宽作为最小宽度
            if (lineGravity == 3) {
                int lineAvailableWidth = maxWidth - getPaddingLeft();
                // Example: width 1000 with no padding, spacing 20 and span 3 gives (1000 + 20) / 3
                // - 20 = 320, and three 320-pixel children with two 20-pixel gaps fill exactly
                // 1000.
                int spreadSpacing = (lineAvailableWidth + horizontalSpacing) / spreadSpanCount - horizontalSpacing;
                if (viewWidth < spreadSpacing) {
                    viewWidth = spreadSpacing;
                    // The measured width stays as it was; getChildWidth picks up this minimum
                    // later, when aligning and laying out.
                    child.setMinimumWidth(viewWidth);
                }
            }

            //判断是否换行
            if (widthConstrained && (shouldBreakLine || curLineWidth + viewWidth > maxWidth)) {
                // The next row starts below the tallest child of this one plus the vertical
                // spacing.
                curHeight = curHeight + curLineMaxHeight + verticalSpacing;
                maxLineWidth = Math.max(maxLineWidth, curLineWidth - widthSpacing);
                curLineWidth = getPaddingLeft();
                curLineMaxHeight = 0;
                curLineNum++;
            }

            lp.left = curLineWidth;
            lp.top = curHeight;
            lp.lineIndex = curLineNum;

            // A per-child spacing of zero or more wins; -1 means the layout's spacing applies.
            widthSpacing = horizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                widthSpacing = lp.horizontalSpacing;
            }

            //判断单前行高度是否变大
            curLineWidth += viewWidth + widthSpacing;
            curLineMaxHeight = Math.max(curLineMaxHeight, child.getMeasuredHeight());

            shouldBreakLine = lp.breakLine;
        }

        //加上最后一行的高度
        if (count != 0) {
            curHeight += curLineMaxHeight;
            maxLineWidth = Math.max(maxLineWidth, curLineWidth - widthSpacing);
        }
        curHeight += getPaddingBottom();
        maxLineWidth += getPaddingRight();

        setMeasuredDimension(resolveSize(maxLineWidth, widthMeasureSpec), resolveSize(curHeight, heightMeasureSpec));
        // Runs after setMeasuredDimension so row alignment uses the final width chosen by
        // resolveSize.
        applyLineGravity(getMeasuredWidth());
    }

    /**
     * Groups consecutive children with the same lineIndex. On meeting a child of the next row, or
     * running past the end where getChildAt returns null, it adjusts the row from lineStart up to
     * index. The new row's first child then becomes lineStart and is stepped over.
     */
    private void applyLineGravity(int widthSize) {
        if (getChildCount() == 0 || lineGravity == 0) {
            return;
        }

        int index = 0;
        int lineIndex = 0;
        int maxWidth = widthSize - (getPaddingLeft() + getPaddingRight());
        int lineStart = 0;
        View child;
        // 越过最后一个子 View 时也要处理最后一行
        while (true) {
            child = getChildAt(index);
            LayoutParams lp;
            if (child != null) {
                lp = (LayoutParams) child.getLayoutParams();
                if (lp.lineIndex == lineIndex) {
                    ++index;
                    continue;
                }
            }

            ++lineIndex;

            // 1: 居中，2: 靠右，3: 拉开平铺
            switch (lineGravity) {
                case 1: {
                    child = getChildAt(index - 1);
                    lp = (LayoutParams) child.getLayoutParams();

                    // Row width runs from the left padding to the last child's right edge.
                    // Example: maxWidth 1000 and a last child at left 600 with width 200 give a
                    // row of 800, so every child shifts by 100.
                    int offset = (maxWidth - (lp.left - getPaddingLeft() + getChildWidth(child))) / 2;
                    for (int i = lineStart; i < index; i++) {
                        child = getChildAt(i);
                        lp = (LayoutParams) child.getLayoutParams();
                        lp.left += offset;
                    }
                    break;
                }
                case 2: {
                    child = getChildAt(index - 1);
                    lp = (LayoutParams) child.getLayoutParams();

                    // Moves the row so the last child's right edge meets the right content edge.
                    int offset = maxWidth - (lp.left - getPaddingLeft() + child.getMeasuredWidth());
                    for (int i = lineStart; i < index; i++) {
                        child = getChildAt(i);
                        lp = (LayoutParams) child.getLayoutParams();
                        lp.left += offset;
                    }
                    break;
                }
                case 3: {
                    int childCount = 0;
                    int sumWidth = 0;
                    for (int i = lineStart; i < index; i++) {
                        child = getChildAt(i);
                        sumWidth += getChildWidth(child);
                        childCount++;
                    }
                    // Leftover width is shared evenly between the gaps; a one-child row has no gap
                    // and stays at the left padding.
                    int widthSpacing = childCount - 1 == 0 ? 0 : (maxWidth - sumWidth) / (childCount - 1);
                    //个数小于3且小于拉开个数时，不要铺满横向
                    if (childCount < spreadSpanCount && childCount < 3) {
                        widthSpacing = Math.min(widthSpacing, horizontalSpacing);
                    }
                    // Lefts are rebuilt from the padding, so per-child spacing from LayoutParams
                    // plays no part in this mode.
                    int curLeft = getPaddingLeft();
                    for (int i = lineStart; i < index; i++) {
                        child = getChildAt(i);
                        lp = (LayoutParams) child.getLayoutParams();
                        lp.left = curLeft;
                        curLeft = lp.left + getChildWidth(child) + widthSpacing;
                    }
                    break;
                }
            }
            // The past-the-end case reaches here after the last row has been adjusted and ends the
            // loop.
            if (index >= getChildCount()) {
                break;
            }
            lineStart = index;
            ++index;
        }
    }

    private int getChildWidth(View child) {
        return Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + getChildWidth(child), lp.top + child.getMeasuredHeight());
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
        // Only width and height are copied; per-child spacing and the break flag keep their
        // defaults.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Carries a child's XML options as well as the position results that onMeasure writes for
     * onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int left;
        public int top;
        public int horizontalSpacing = -1;
        /**
         * When true, the child after this one starts a new row.
         */
        public boolean breakLine = false;

        /**
         * Row number assigned during measure; applyLineGravity groups children by it.
         */
        public int lineIndex;

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.FbFlowLayout_LayoutParams);
            try {
                horizontalSpacing = array.getDimensionPixelSize(R.styleable
                        .FbFlowLayout_LayoutParams_layout_horizontal_spacing, -1);
                breakLine = array.getBoolean(R.styleable.FbFlowLayout_LayoutParams_layout_break_line, false);
            } finally {
                array.recycle();
            }
        }
    }
}
