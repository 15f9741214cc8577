/*
 * Shows one dot per page of the bound ViewPager's adapter, in a row centred inside the padding.
 * bindViewPager registers page-change and adapter-change listeners, and setAdapter moves a
 * data-set observer from the old adapter to the new one. A page selection only updates current and
 * redraws. A data change or an adapter swap also re-measures, because the row's width depends on
 * the page count. Each dot is drawn by the painter, which is a white default until it is replaced.
 */
package com.vallenix.android.ui.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the painter draws the current
 * page's dot apart from the others.
 */
public class ViewPagerIndicator extends View {

    /** Draws one dot of the indicator. */
    public interface IndicatorPainter {
        void paint(Canvas canvas, RectF dot, boolean selected);
    }

    private final float dotSize;
    private final float dotGap;
    private final RectF dot = new RectF();
    private IndicatorPainter painter;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * The selected page, read from the pager on bind and updated on every page selection.
     */
    private int current;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The page count decides the measured width, so layout is requested as well as a
            // redraw.
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            current = position;
            invalidate();
        }
    };

    /**
     * Follows the pager when its adapter is swapped, so the observer moves to the new adapter.
     */
    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (pager, oldAdapter, newAdapter) -> setAdapter(newAdapter);

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        dotGap = 7 * density;
        painter = new DefaultPainter();
    }

    public void setIndicatorPainter(IndicatorPainter painter) {
        this.painter = painter;
        invalidate();
    }

    public void bindViewPager(ViewPager viewPager) {
        // Detaches from the previously bound pager, so its page and adapter changes no longer
        // reach this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        // Read before setAdapter, so the first draw after binding already marks the right dot.
        current = viewPager.getCurrentItem();
        setAdapter(viewPager.getAdapter());
    }

    private void setAdapter(PagerAdapter adapter) {
        // The old adapter loses the observer, so its later changes no longer re-measure this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // No adapter counts as zero pages: the row measures to padding only, and onDraw draws
        // nothing.
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // With density 2, a dot is 12px and a gap is 14px, so three pages need 3*12 + 2*14 = 64px
        // plus padding; with zero pages the gap term is clamped to 0.
        int width = (int) Math.ceil(count * dotSize + Math.max(0, count - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0 || painter == null) {
            return;
        }
        float total = count * dotSize + (count - 1) * dotGap;
        // Centres the row inside the padding. If the view is narrower than the row, left falls
        // before the padding and the dots overflow equally on both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - dotSize) / 2;
        for (int i = 0; i < count; i++) {
            // One RectF is reused for every dot, so its values change on the painter's next call.
            dot.set(left, top, left + dotSize, top + dotSize);
            painter.paint(canvas, dot, i == current);
            left += dotSize + dotGap;
        }
    }

    /** White dots: the current one opaque, the others see-through. */
    private static class DefaultPainter implements IndicatorPainter {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void paint(Canvas canvas, RectF dot, boolean selected) {
            // The other dots use alpha 0x4c, about 30% opacity.
            paint.setColor(selected ? 0xffffffff : 0x4cffffff);
            canvas.drawOval(dot, paint);
        }
    }
}
