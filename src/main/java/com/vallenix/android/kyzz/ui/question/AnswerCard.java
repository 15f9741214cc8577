/*
 * Lays out answer cells as a vertical stack of horizontal rows, all driven by the adapter: its
 * count, its column number, each cell's data, and where taps go. setAdapter stores the adapter and
 * builds the cells at once. Each render call throws away every cell and builds them again, so it
 * must be called again whenever the adapter's data changes.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.util.UIUtils;

/** A grid of answer cells, numColumns a row, built from its adapter. */
public class AnswerCard extends LinearLayout {

    private static final int CELL_SIZE_DP = 40;
    private static final int CELL_MARGIN_DP = 8;

    private AnswerCardAdapter adapter;

    public AnswerCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AnswerCardAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AnswerCardAdapter adapter) {
        this.adapter = adapter;
        render();
    }

    /** Rebuilds the cells, e.g. after answers or collections changed. */
    public void render() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Clamped to at least 1 so the modulo below never divides by zero; an adapter that returns
        // 0 or -3 gets one cell per row.
        int columns = Math.max(1, adapter.numColumns());
        int size = UIUtils.dip2pix(CELL_SIZE_DP);
        int margin = UIUtils.dip2pix(CELL_MARGIN_DP);
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts at each multiple of columns, so row is always set before its first
            // use. With 4 columns and 10 cells, the rows hold cells 0-3, 4-7 and 8-9.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            // Copied into a final local so the anonymous listener can capture it. The cell shows i
            // + 1, but the adapter is told the 0-based position.
            final int index = i;
            AnswerItem item = new AnswerItem(getContext());
            item.render(i + 1, adapter.getAnswerItemData(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onAnswerSelected(index);
                }
            });
            // Every cell is a square of CELL_SIZE_DP with CELL_MARGIN_DP on all four sides, so
            // adjacent cells are two margins apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(item, params);
        }
    }
}
