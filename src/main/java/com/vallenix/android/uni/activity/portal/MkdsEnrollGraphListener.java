package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.gwy.mkds.history.SeriesLinearView;

/**
 * Graph listener. Selection, touch and draw events are ignored: the graph re-measures and redraws
 * itself on each change of its data.
 */
final class MkdsEnrollGraphListener implements SeriesLinearView.SelectListener {
    private UniHomeActivity.MkdsEnrollDialog dialog;

    MkdsEnrollGraphListener(UniHomeActivity.MkdsEnrollDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChanged(int position) {
    }

    @Override
    public final void onTouchStateChanged(boolean zoom) {
    }

    @Override
    public final void onDrawn() {
    }
}
