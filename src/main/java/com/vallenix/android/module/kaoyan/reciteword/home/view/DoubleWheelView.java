/*
 * Shows two side-by-side picker wheels that scroll as one. setData creates both wheels on its
 * first call and gives each an adapter over its own string list. It links each wheel to the other
 * and moves both to the same position. Every scroll change or touch on one wheel copies its
 * totalScrollY to the other. Each wheel draws a rounded indicator bar under its centre item. The
 * left, primary bar is much wider than the right one.
 */
package com.vallenix.android.module.kaoyan.reciteword.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;
import com.vallenix.android.module.kaoyan.reciteword.R;

import java.util.List;

import unnamed.WheelDataAdapter;
import unnamed.WheelSelectListener;
import unnamed.DimenUtils;
import unnamed.UiHelper;

public class DoubleWheelView  extends LinearLayout {
    private InnerWheelView leftWheel;
    private InnerWheelView rightWheel;

    public DoubleWheelView(Context context) {
        super(context);
    }

    public DoubleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both lists are shown against the same row index, so position should be valid for both. The
     * same listener is given to both wheels, and it receives selections from either one.
     */
    public void setData(List<String> leftWheelData, List<String> rightWheelData, int position, View.OnTouchListener onTouchListener, WheelSelectListener onItemSelectedListener) {
        // The wheels are created only once. Later calls rebind data on the existing views instead
        // of adding more children.
        if (leftWheel == null) {
            leftWheel = createWheel(true, onTouchListener);
            rightWheel = createWheel(false, onTouchListener);
        }
        // The touch listener is set again on every call, because createWheel only runs on the
        // first call and its listener would otherwise stay fixed.
        leftWheel.setOnTouchListener(onTouchListener);
        rightWheel.setOnTouchListener(onTouchListener);

        bindWheel(leftWheel, leftWheelData, onItemSelectedListener, rightWheel);
        bindWheel(rightWheel, rightWheelData, onItemSelectedListener, leftWheel);
        // Setting the left wheel already syncs the right one through the link. The second call
        // makes sure the right wheel ends at the same item.
        leftWheel.setCurrentItem(position);
        rightWheel.setCurrentItem(position);
    }

    /**
     * The left wheel, created with true, gets layout weight 2 and the right one gets weight 1.
     * With a zero base width they share the row two to one. The same flag becomes the wheel's
     * primary flag, which picks the wide indicator bar. Nine rows are visible and scrolling stops
     * at both ends of the list.
     */
    private InnerWheelView createWheel(boolean focusable, View.OnTouchListener onTouchListener) {
        InnerWheelView innerWheelView = new InnerWheelView(getContext(), focusable);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, focusable ? 2 : 1);
        addView(innerWheelView, layoutParams);
        innerWheelView.setCyclic(false);
        innerWheelView.setItemsVisibleCount(9);
        innerWheelView.setTextColorCenter(getResources().getColor(R.color.fb_black));
        innerWheelView.setTextColorOut(getResources().getColor(R.color.fb_gray_enabled));
        innerWheelView.setTextSize(16.0f);
        innerWheelView.setLineSpacingMultiplier(2.5f);
        innerWheelView.setOnTouchListener(onTouchListener);
        return innerWheelView;
    }

    /**
     * Each call builds a new adapter over the given list. A null list reports zero items, so the
     * wheel has nothing to show and draws no indicator.
     */
    private void bindWheel(InnerWheelView innerWheelView, List<String> items, WheelSelectListener onItemSelectedListener, InnerWheelView linkedWheel) {
        innerWheelView.setAdapter(new WheelDataAdapter() {

            @Override
            public int getItemCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }
        });

        innerWheelView.setOnItemSelectedListener(onItemSelectedListener);
        // The two wheels are linked in both directions, so a scroll on either one drives the
        // other.
        innerWheelView.setLinkedWheel(linkedWheel);
    }

    static class InnerWheelView extends WheelView {
        private final RectF rect = new RectF();
        private final int defaultWidth = DimenUtils.dpToPx(30);
        private final int defaultHeight = DimenUtils.dpToPx(4);
        private final int selectedWidth = UiHelper.dpToPx(120);
        private final int selectedHeight = UiHelper.dpToPx(4);
        private final Paint paint = new Paint();
        private boolean primary;
        private WheelView linkedWheel;

        public InnerWheelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(getResources().getColor(R.color.fb_blue));
            paint.setAntiAlias(true);
        }

        public InnerWheelView(Context context, boolean primary) {
            this(context, null);
            this.primary = primary;
        }

        // Keeps the linked wheel scrolled in step with this one.
        @Override
        public void setTotalScrollY(float totalScrollY) {
            // Without the inequality check, the two linked wheels would call each other's
            // setTotalScrollY forever. Once the values match, the chain stops after one hop.
            // postInvalidate is used here because this method may run outside the UI thread.
            super.setTotalScrollY(totalScrollY);
            if (linkedWheel != null && linkedWheel.getTotalScrollY() != getTotalScrollY()) {
                linkedWheel.setTotalScrollY(getTotalScrollY());
                linkedWheel.postInvalidate();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The base class handles the drag first. After that the partner is snapped to this
            // wheel's offset and redrawn directly, because touch events arrive on the UI thread.
            boolean value = super.onTouchEvent(event);
            if (linkedWheel != null && linkedWheel.getTotalScrollY() != getTotalScrollY()) {
                linkedWheel.setTotalScrollY(getTotalScrollY());
                linkedWheel.invalidate();
            }
            return value;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Indicator bar drawn just below the centered item.
            int width = primary ? selectedWidth : defaultWidth;
            // The primary bar is 120dp by 4dp. The secondary bar is 30dp by 4dp.
            int height = primary ? selectedHeight : defaultHeight;
            if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                int offsetX = (getWidth() - width) / 2;
                // The bar is centred horizontally. Its top sits half a 19sp text height plus 5dp
                // below the view's vertical centre. For example, in a 600px-tall view with 19sp as
                // 57px and 5dp as 15px, the top is 300 + 28 + 15 = 343.
                int offsetY = getHeight() / 2 + UiHelper.spToPx(19) / 2 + UiHelper.dpToPx(5);
                rect.set(offsetX, offsetY, offsetX + width, offsetY + height);
                // A corner radius of half the height gives the bar fully rounded, pill-shaped
                // ends.
                canvas.drawRoundRect(rect, height / 2, height / 2, paint);
            }
        }

        public void setLinkedWheel(WheelView linkedWheel) {
            this.linkedWheel = linkedWheel;
        }
    }
}
