/*
 * Sets a RecyclerView's layout manager, padding and spacing decoration from a numeric layout type;
 * null leaves the view untouched. Type 2 uses a four-column grid and type 3 a three-column grid
 * with negative item offsets. In both grids, only items whose adapter view type equals the layout
 * type take a single cell, and all other items span the full row. Any other type only adds an
 * OffsetItemDecoration and keeps the existing layout manager.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid Layout 辅助工具类
 */
public class GridLayoutHelper {

    /**
     * Pulls items closer together with negative offsets. Left and middle columns lose 7dp on the
     * right, middle and right columns lose 7dp on the left, and every item loses 15dp at the
     * bottom.
     */
    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private ItemSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // The column comes from the raw adapter position; for example, position 4 gives 4 % 3
            // = 1, the middle column, which gets both side offsets.
            if (position % 3 < 2) {
                outRect.right = -DensityUtils2.dp2px(7.0F);
            }
            if (position % 3 > 0) {
                outRect.left = -DensityUtils2.dp2px(7.0F);
            }
            outRect.bottom = -DensityUtils2.dp2px(15.0F);
        }
    }

    public static void applyLayoutForType(Integer type, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (type == null) {
            return;
        }
        switch (type) {
            case 2: {
                GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = adapter.getItemViewType(position);
                        if (type == 2) {
                            return 1;
                        } else {
                            return layoutManager.getSpanCount();
                        }
                    }
                });
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        DensityUtils2.dp2px(30.0F), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                break;
            }
            case 3: {
                GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = adapter.getItemViewType(position);
                        if (type == 3) {
                            return 1;
                        } else {
                            return layoutManager.getSpanCount();
                        }
                    }
                });
                recyclerView.setPadding(recyclerView.getPaddingLeft(),
                        DensityUtils2.dp2px(10.0F), recyclerView.getPaddingRight(), DensityUtils2.dp2px(40.0F));
                // Turning off child clipping keeps visible the parts of items that the negative
                // offsets push past their bounds.
                recyclerView.setClipChildren(false);

                // Only the last decoration is checked, so repeated calls add the spacing
                // decoration once, as long as no other decoration was added after it.
                if (recyclerView.getItemDecorationCount() <= 0
                        || !(recyclerView.getItemDecorationAt(recyclerView.getItemDecorationCount() - 1) instanceof GridLayoutHelper.ItemSpacingDecoration)) {
                    recyclerView.addItemDecoration(new GridLayoutHelper.ItemSpacingDecoration());
                }
                break;
            }
            default: {
                if (recyclerView.getItemDecorationCount() <= 0
                        || !(recyclerView.getItemDecorationAt(recyclerView.getItemDecorationCount() - 1) instanceof OffsetItemDecoration)) {
                    recyclerView.addItemDecoration(new OffsetItemDecoration(recyclerView.getContext()));
                }
                break;
            }
        }

    }
}
