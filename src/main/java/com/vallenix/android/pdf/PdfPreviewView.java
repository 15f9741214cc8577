/*
 * Shows PDF pages as a grid in the RecyclerView created by the base viewer. Grid setup waits for a
 * post so that ItemSpacing can derive the column count and left insets from the measured width. An
 * item decoration then adds top spacing of 18dp or 24dp, depending on isWithinCount, plus 8dp of
 * bottom spacing for the last row.
 */
package com.vallenix.android.pdf;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pdf.base.PdfViewer;

import unnamed.DimenUtils;
import unnamed.ItemSpacing;

public class PdfPreviewView extends PdfViewer {
    public PdfPreviewView(Context context) {
        super(context);
    }

    public PdfPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void scrollToPage(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void setupRecyclerView(final RecyclerView recyclerView) {
        // The base constructor calls this before the view is measured, when getMeasuredWidth would
        // still be 0. Posting delays the grid setup so it reads the width measured later.
        post(() -> setupGrid(recyclerView));
    }

    private void setupGrid(RecyclerView recyclerView) {
        final ItemSpacing itemSpacing =
                new ItemSpacing(getMeasuredWidth(), DimenUtils.dp(112), DimenUtils.dp(0), DimenUtils.dp(10), DimenUtils.dp(10));
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), itemSpacing.count);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int topSpacing = DimenUtils.dp(24);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (itemSpacing.isWithinCount(pos)) {
                    outRect.top += DimenUtils.dp(18);
                } else {
                    outRect.top += topSpacing;
                }
                // The last-row test reads the adapter's current item count each time offsets are
                // computed, so it follows changes to the page count.
                if (itemSpacing.isInLastRow(pos, recyclerView.getAdapter().getItemCount())) {
                    outRect.bottom += DimenUtils.dp(8);
                }
                // The left inset depends only on the item's column as computed by ItemSpacing.
                itemSpacing.applyLeft(outRect, itemSpacing.getColumn(pos));
            }
        });
    }
}
