// Stand-in for com.zyyoona7:wheelview (WheelView), not served: holds the items and the selected one.
package com.zyyoona7.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing and ignores isSmoothScroll, jumping at once; the library's WheelView draws its
 * items and can scroll smoothly.
 */
public class WheelView<T> extends View {
    private final List<T> data = new ArrayList<>();
    private int selectedItemPosition;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<T> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        selectedItemPosition = 0;
        invalidate();
    }

    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        if (position >= 0 && position < data.size()) {
            selectedItemPosition = position;
            invalidate();
        }
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedItemPosition);
    }
}
