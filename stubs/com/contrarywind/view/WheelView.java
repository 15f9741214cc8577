// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview, not served): a vertical list of texts scrolled by
// dragging; when the drag ends it settles on the nearest item and tells the listener. Adapter and listener are the
// library's interfaces under the names the code gives them (unnamed.WheelDataAdapter, unnamed.WheelSelectListener).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import unnamed.WheelDataAdapter;
import unnamed.WheelSelectListener;

public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelDataAdapter adapter;
    private WheelSelectListener onItemSelectedListener;
    private boolean cyclic = true;
    private int itemsVisibleCount = 7;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float textSizePx;
    private float lineSpacingMultiplier = 1.6f;
    private float totalScrollY;
    private int currentItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20f);
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * This stub keeps the count as given. The library rounds an even count up to the next odd one
     * and adds two hidden rows.
     */
    public void setItemsVisibleCount(int visibleCount) {
        this.itemsVisibleCount = visibleCount;
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        this.textColorOut = color;
    }

    public final void setTextSize(float size) {
        // This stub converts the size from sp, so the system font scale changes it, and it keeps
        // any size. The library multiplies by display density only and ignores a size that is not
        // above zero.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paint.setTextSize(textSizePx);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // This stub keeps any multiplier. The library ignores zero and clamps other values to
        // between 1 and 4.
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public final void setAdapter(WheelDataAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public final WheelDataAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(WheelSelectListener listener) {
        this.onItemSelectedListener = listener;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        this.totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    private float itemHeight() {
        return textSizePx * lineSpacingMultiplier;
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTotalScrollY(totalScrollY + lastY - event.getRawY());
                lastY = event.getRawY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the finger lifts, this stub snaps straight to the nearest item. The library
                // flings with momentum and animates the wheel into place.
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    private void settle() {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int index = currentItem + Math.round(totalScrollY / itemHeight());
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        currentItem = index;
        setTotalScrollY(0);
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        int half = itemsVisibleCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            float y = centerY + i * height - totalScrollY + textSizePx / 3;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y, paint);
        }
    }
}
