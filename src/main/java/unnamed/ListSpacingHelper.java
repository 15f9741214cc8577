/*
 * Adds an item decoration that pulls neighbouring rows together using negative 5 dp vertical
 * offsets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingHelper {

    public static void addSpacing(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets top +5 dp and bottom -5 dp, and the last item gets only top
                // -5 dp. Middle items get -5 dp on both sides, so each gap between rows shrinks by
                // 10 dp. Without an adapter the threshold is 0, so every position other than 0
                // takes the last-item branch.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = DimenUtils.dp(5);
                    outRect.bottom = -DimenUtils.dp(5);
                } else if (pos >= ((parent.getAdapter() == null) ? 0
                        : parent.getAdapter().getItemCount() - 1)) {
                    outRect.top = -DimenUtils.dp(5);
                } else {
                    outRect.top = -DimenUtils.dp(5);
                    outRect.bottom = -DimenUtils.dp(5);
                }
            }
        });
    }
}
