/*
 * Builds two wheel pickers in this layout on the first setData call and rebinds their lists on
 * every later call. The first wheel gets twice the weight of the second. Each wheel holds a
 * reference to the other and copies its own scroll offset to it whenever that offset changes or it
 * handles a touch, so both lists move as one and their rows should line up. Both wheels draw a
 * rounded bar under the centre row, wide on the first and narrow on the second. They share one
 * touch listener and one selection listener.
 */
package com.vallenix.android.module.kaoyan.reciteword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.contrarywind.view.WheelView;
import com.vallenix.android.module.kaoyan.reciteword.R;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.SizeConverter;
import unnamed.WheelItemAdapter;
import unnamed.WheelItemSelectedListener;

public class DoubleWheelView extends LinearLayout {

    /**
     * Wheel that copies its scroll offset onto a linked wheel and paints a selection bar; isWide
     * picks which of the two bar sizes it draws.
     */
    static class InnerWheelView extends WheelView {
        private final RectF rectF = new RectF();

        private final int narrowWidth = DensityUtils.dpToPx(30);
        private final int narrowHeight = DensityUtils.dpToPx(4);

        private final int wideWidth = SizeConverter.dpToPx(120);
        private final int wideHeight = SizeConverter.dpToPx(4);

        private final Paint paint = new Paint();

        private boolean isWide;
        /**
         * The wheel whose offset is kept equal to this one's; it is null until setLinkedWheel is
         * called, and while null no syncing happens.
         */
        private WheelView group;

        public InnerWheelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Set here so the isWide constructor, which delegates to this one, also gets the bar
            // colour and anti-aliasing; isWide stays false when the view is inflated from XML.
            paint.setColor(context.getResources().getColor(R.color.fb_blue));
            paint.setAntiAlias(true);
        }

        public InnerWheelView(Context context, boolean isWide) {
            this(context, null);
            this.isWide = isWide;
        }

        // Keeps the linked wheel scrolled to the same offset
        @Override
        public void setTotalScrollY(float mOffset) {
            super.setTotalScrollY(mOffset);
            // The inequality check stops the mutual calls: when this wheel pushes its offset, the
            // linked wheel's own override finds equal offsets and does not push back.
            if (group != null && group.getTotalScrollY() != this.getTotalScrollY()) {
                group.setTotalScrollY(this.getTotalScrollY());
                group.postInvalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = super.onTouchEvent(event);
            // The offset is copied after the base class has handled the touch, so the linked wheel
            // gets the offset that the touch produced.
            if (group != null && group.getTotalScrollY() != this.getTotalScrollY()) {
                group.setTotalScrollY(this.getTotalScrollY());
                group.invalidate();
            }
            return result;
        }

        // Draws a rounded indicator bar below the centered item
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int indicatorWidth = isWide ? wideWidth : narrowWidth;
            int indicatorHeight = isWide ? wideHeight : narrowHeight;
            // No bar is drawn while the adapter is missing or empty, as when null data was bound.
            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                int left = (getWidth() - indicatorWidth) / 2;
                // At density 3 and font scale 1 on a view 900px tall: 450 + 57/2 (integer 28) + 15
                // gives a top of 493. In a view 360px wide, the wide bar (360px) starts at left 0
                // and the narrow bar (90px) at left 135.
                int top = getHeight() / 2 + SizeConverter.spToPx(19) / 2 + SizeConverter.dpToPx(5);
                rectF.set(left, top, left + indicatorWidth, top + indicatorHeight);
                // A radius of half the bar height gives fully round ends: a 12px bar gets a radius
                // of 6.
                canvas.drawRoundRect(rectF, indicatorHeight / 2, indicatorHeight / 2, paint);
            }
        }

        public void setLinkedWheel(WheelView other) {
            group = other;
        }
    }

    private InnerWheelView firstWheel;
    private InnerWheelView secondWheel;

    public DoubleWheelView(@NonNull Context context) {
        super(context);
    }

    public DoubleWheelView(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleWheelView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<String> data1, List<String> data2, int currentItem,
                        View.OnTouchListener onTouchListener, WheelItemSelectedListener changeListener) {
        // Wheels are created only once; later calls reuse them and replace adapters, listeners and
        // links, so addView never adds a second pair.
        if (firstWheel == null) {
            firstWheel = createAndBindWheel(true, onTouchListener);
            secondWheel = createAndBindWheel(false, onTouchListener);
        }
        bindData(firstWheel, data1, changeListener, secondWheel);
        bindData(secondWheel, data2, changeListener, firstWheel);
        // Both wheels get the same index, so data1 and data2 are read as parallel lists.
        firstWheel.setCurrentItem(currentItem);
        secondWheel.setCurrentItem(currentItem);
    }

    private InnerWheelView createAndBindWheel(boolean isWide, View.OnTouchListener onTouchListener) {
        InnerWheelView innerWheelView = new InnerWheelView(getContext(), isWide);
        // Zero width with weights 2 and 1 gives two thirds of the row to the wide wheel and one
        // third to the narrow one.
        addView(innerWheelView, new LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, isWide ? 2 : 1));
        innerWheelView.setCyclic(false);
        innerWheelView.setItemsVisibleCount(9);
        innerWheelView.setTextColorCenter(getResources().getColor(R.color.fb_black));
        innerWheelView.setTextColorOut(getResources().getColor(R.color.fb_gray_enabled));
        innerWheelView.setTextSize(16);
        innerWheelView.setLineSpacingMultiplier(2.5f);
        innerWheelView.setOnTouchListener(onTouchListener);
        return innerWheelView;
    }

    private void bindData(InnerWheelView wheelView, List<String> data, WheelItemSelectedListener changeListener,
                          InnerWheelView group) {
        wheelView.setAdapter(new WheelItemAdapter() {
            @Override
            public int getItemCount() {
                // A null list reads as zero items; the anonymous adapter holds the caller's list
                // reference, so later edits to that list show up in the wheel.
                return data == null ? 0 : data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }
        });
        wheelView.setOnItemSelectedListener(changeListener);
        wheelView.setLinkedWheel(group);
    }
}
