/*
 * A ListView fixed to single-choice mode that tells a listener when the checked position changes.
 * Clicks and both setItemChecked forms lead into notifyChoiceChanged, which compares against the
 * last reported position so repeats are suppressed.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SingleChoiceListView extends ListView {

    public interface OnChoiceChangedListener {
        void onChoiceChanged(final int position);
    }

    public SingleChoiceListView(final Context context) {
        super(context);
        initChoiceMode();
    }

    public SingleChoiceListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initChoiceMode();
    }

    public SingleChoiceListView(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);
        initChoiceMode();
    }

    private int lastCheckedPosition = -1;
    private OnChoiceChangedListener choiceChangedListener;

    private void initChoiceMode() {
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setOnChoiceChangedListener(final OnChoiceChangedListener onChoiceChangedListener) {
        choiceChangedListener = onChoiceChangedListener;
    }

    /**
     * With callback false, the position is recorded without notifying, so a later click on that
     * same position does not report either. The super call reaches the base implementation, not
     * the override below, so no second notification fires.
     */
    public void setItemChecked(final int position, final boolean value, final boolean callback) {
        super.setItemChecked(position, value);
        if (callback) {
            notifyChoiceChanged(position);
        } else {
            lastCheckedPosition = position;
        }
    }

    @Override
    public void setItemChecked(final int position, final boolean value) {
        super.setItemChecked(position, value);
        // Reports the list's actual checked position rather than the argument, so unchecking
        // reports the value ListView returns when nothing is checked.
        notifyChoiceChanged(getCheckedItemPosition());
    }

    @Override
    public boolean performItemClick(final View view, final int position, final long id) {
        final boolean ret = super.performItemClick(view, position, id);
        final int checked = getCheckedItemPosition();
        notifyChoiceChanged(checked);
        return ret;
    }

    private void notifyChoiceChanged(final int position) {
        // lastCheckedPosition advances only when a listener is set, so a listener added later
        // still hears the next change.
        if (choiceChangedListener != null && lastCheckedPosition != position) {
            choiceChangedListener.onChoiceChanged(position);
            lastCheckedPosition = position;
        }
    }

}
