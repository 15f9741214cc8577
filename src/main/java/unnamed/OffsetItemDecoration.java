package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a vertical list: each item is offset by the divider's height, and the divider is
 * drawn in that gap across the list's width (less its padding). The last item gets one only when
 * dividerAfterLast is set. Without a drawable the divider is a 1 px light grey line.
 */
public class OffsetItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean dividerAfterLast;

    public OffsetItemDecoration(Context context) {
        this(context, new ColorDrawable(0xFFEEEEEE), false);
    }

    public OffsetItemDecoration(Context context, int dividerRes, boolean dividerAfterLast) {
        this(context, ContextCompat.getDrawable(context, dividerRes), dividerAfterLast);
    }

    public OffsetItemDecoration(Context context, Drawable divider, boolean dividerAfterLast) {
        this.divider = divider;
        this.dividerAfterLast = dividerAfterLast;
    }

    private int dividerHeight() {
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        return dividerAfterLast || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? dividerHeight() : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            int top = child.getBottom() + (int) child.getTranslationY();
            divider.setBounds(left, top, right, top + dividerHeight());
            divider.draw(canvas);
        }
    }
}
