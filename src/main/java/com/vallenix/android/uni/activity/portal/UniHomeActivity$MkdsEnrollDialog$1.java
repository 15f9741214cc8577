package com.vallenix.android.uni.activity.portal;

import com.vallenix.android.uni.ui.chart.SeriesLinearView;

/**
 * Graph listener that redraws the graph after each layout change. Selection and scroll events are
 * ignored.
 */
final class UniHomeActivity$MkdsEnrollDialog$1 implements SeriesLinearView.OnSelectListener {
    private UniHomeActivity.MkdsEnrollDialog dialog;

    UniHomeActivity$MkdsEnrollDialog$1(UniHomeActivity.MkdsEnrollDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(int position) {
    }

    @Override
    public final void onScrollChanged(boolean zoom) {
    }

    @Override
    public final void onLayoutChanged() {
        dialog.graph.redraw();
    }
}
