/*
 * Shows a grid of selectable items in a RecyclerView. setup stores the item factory and the
 * listener, then applies options, or Builder defaults when none are given. rebuildLayout then
 * creates the adapter, a vertical GridLayoutManager and a spacing decoration from those options.
 * setItems, refresh and clearSelection only forward to the adapter, so they do nothing until setup
 * has run. The decoration spaces cells evenly between columns and between rows, leaving no gap
 * below the last row.
 */
package com.vallenix.android.ui.selectable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.ViewHolderFactory;
import unnamed.Selectable2;
import unnamed.SelectableAdapter;

public class SelectableGroup<T extends Selectable2> extends RecyclerView {

    private SelectionListener<T> selectionListener;
    private ViewHolderFactory<T> dataProvider;
    /**
     * adapter and decoration are replaced on each setup call. Before setup, adapter is null.
     */
    private SelectableAdapter<T> adapter;
    private Options options;
    private GridSpacingDecoration decoration;

    public SelectableGroup(Context context) {
        super(context);
    }

    public SelectableGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setup(ViewHolderFactory<T> dataProvider, SelectionListener<T> selectionListener, Options options) {
        this.dataProvider = dataProvider;
        this.selectionListener = selectionListener;
        // A null options argument gives the Builder defaults: three columns, single selection, not
        // deselectable, and 10 dp spacing both ways.
        this.options = options == null ? new Options.Builder().build() : options;
        rebuildLayout();
    }


    private void rebuildLayout() {
        // A fresh adapter is built on each call and given no items, so setItems must be called
        // again after setup.
        adapter = new SelectableAdapter<>(selectionListener, options.multiSelect, options.deselectable, dataProvider);
        setAdapter(adapter);
        setLayoutManager(new GridLayoutManager(getContext(), options.spanCount, RecyclerView.VERTICAL, false));

        // Removing the old decoration first keeps repeated setup calls from stacking spacing.
        if (decoration != null) {
            removeItemDecoration(decoration);
        }
        decoration = new GridSpacingDecoration(options.spanCount, options.horizontalSpacing, options.verticalSpacing);
        addItemDecoration(decoration);
    }

    public void setItems(List<T> dataList) {
        if (adapter != null) {
            adapter.setItems(dataList);
        }
    }

    /** Redraws every row from its item's current flags. */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    /**
     * Immutable settings, read only by rebuildLayout.
     */
    public static class Options {

        final int spanCount;
        final boolean multiSelect;
        final boolean deselectable;
        final int horizontalSpacing;
        final int verticalSpacing;

        /**
         * @param horizontalSpacing  px
         * @param verticalSpacing px
         */
        public Options(int spanCount, boolean multiSelect, boolean deselectable, int horizontalSpacing, int verticalSpacing) {
            this.spanCount = spanCount;
            this.multiSelect = multiSelect;
            this.deselectable = deselectable;
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        public static final class Builder {
            private int spanCount = 3;
            private boolean multiSelect = false;
            private boolean deselectable = false;
            /**
             * Converted from dp when the Builder is created, so the default spacing is already in
             * pixels.
             */
            private int horizontalSpacing = DensityUtils.dp2px(10.0F);
            private int verticalSpacing = DensityUtils.dp2px(10.0F);

            public Builder setSpanCount(int spanCount) {
                this.spanCount = spanCount;
                return this;
            }

            public Builder setMultiSelect(boolean multiSelect) {
                this.multiSelect = multiSelect;
                return this;
            }

            public Builder setDeselectable(boolean deselectable) {
                this.deselectable = deselectable;
                return this;
            }

            public Builder setHorizontalSpacing(int horizontalSpacing) {
                this.horizontalSpacing = horizontalSpacing;
                return this;
            }

            public Builder setVerticalSpacing(int verticalSpacing) {
                this.verticalSpacing = verticalSpacing;
                return this;
            }

            public Options build() {
                return new Options(spanCount, multiSelect, deselectable, horizontalSpacing, verticalSpacing);
            }
        }
    }

    static class GridSpacingDecoration extends ItemDecoration {
        private final int spanCount;
        private final int horizontalSpacing;
        private final int verticalSpacing;

        private GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
            this.spanCount = spanCount;
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);

            final int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            // With zero or one item, no offsets are applied.
            if (itemCount <= 1) {
                return;
            }
            final int pos = parent.getChildAdapterPosition(view);
            // Rows are counted from one. With 7 items in 3 columns, maxLineNum is 3: position 6
            // sits on row 3 and gets no bottom gap, while position 4, on row 2, gets
            // verticalSpacing.
            final int maxLineNum = (int) Math.ceil((itemCount * 1.0f) / spanCount);
            final int lineNum = (int) Math.ceil(((pos + 1) * 1.0f) / spanCount);

            outRect.bottom = lineNum == maxLineNum ? 0 : verticalSpacing;
            if (spanCount > 1) {
                // Each cell gives up the same share so columns stay equal width. Spacing 30 over 3
                // columns gives totalOffset 20, lefts 0, 10, 20 and rights 20, 10, 0, so adjacent
                // cells are 30 apart. Integer division can shrink this: spacing 10 gives
                // totalOffset 6 and gaps of 9.
                final int totalOffset = horizontalSpacing * (spanCount - 1) / spanCount;
                final int colIdx = pos % spanCount;
                outRect.left = totalOffset / (spanCount - 1) * colIdx;
                outRect.right = totalOffset - outRect.left;
            }
        }
    }

    /**
     * Passed to the adapter; isSelectable returns false unless overridden.
     */
    public interface SelectionListener<T extends Selectable2> {

        default boolean isSelectable(T prevSelected) {
            return false;
        }

        void onSelected(T selected, List<T> prevSelected);
    }

}
