package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of checkable children of which one at a time is checked. A tap checks the child tapped and
 * unchecks the others; the listener hears of a tap that changes the checked child.
 */
public class SingleCheckLinearLayout extends LinearLayout {

    private OnCheckStateChangeListener listener;

    public SingleCheckLinearLayout(Context context) {
        super(context);
    }

    public SingleCheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                    return;
                }
                setChecked(indexOfChild(v));
                if (listener != null) {
                    listener.onCheckStateChange(v);
                }
            }
        });
    }

    /** Checks the child at the index and unchecks the others; the listener is not called. */
    public void setChecked(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == index);
            }
        }
    }

    public interface OnCheckStateChangeListener {
        void onCheckStateChange(View view);
    }
}
