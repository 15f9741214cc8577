/*
 * ListView fixed to single choice that tells one listener about a selection only when the checked
 * position differs from the last one reported. Clicks and the two-argument setItemChecked read the
 * resulting checked position. The three-argument variant can either notify or just record the
 * position silently.
 */
package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SingleChoiceListView extends ListView {
    private OnChoiceChangedListener choiceListener;
    /**
     * The last position reported or silently recorded; it starts at INVALID_POSITION so the first
     * real choice notifies.
     */
    private int lastCheckedPosition = INVALID_POSITION;

    public SingleChoiceListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public SingleChoiceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public SingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setOnChoiceChangedListener(OnChoiceChangedListener listener) {
        this.choiceListener = listener;
    }

    /**
     * With force false the position is stored without a callback, so a later click on the same
     * item stays silent; e.g. after (3, true, false), clicking item 3 fires nothing while clicking
     * item 5 fires onChoiceChanged(5).
     */
    public void setItemChecked(int position, boolean value, boolean force) {
        // Calling super here skips the two-argument override below, so no second notification is
        // triggered.
        super.setItemChecked(position, value);
        if (force) {
            notifyChoiceChanged(position);
        } else {
            lastCheckedPosition = position;
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        super.setItemChecked(position, value);
        notifyChoiceChanged(getCheckedItemPosition());
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean ret = super.performItemClick(view, position, id);
        notifyChoiceChanged(getCheckedItemPosition());
        return ret;
    }

    private void notifyChoiceChanged(int position) {
        // Positions chosen while no listener is set are not recorded in lastCheckedPosition.
        if (choiceListener != null && lastCheckedPosition != position) {
            choiceListener.onChoiceChanged(position);
            lastCheckedPosition = position;
        }
    }

    public interface OnChoiceChangedListener {
        void onChoiceChanged(int position);
    }
}
