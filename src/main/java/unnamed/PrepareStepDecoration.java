/*
 * Lays out and paints a vertical step timeline beside a RecyclerView's items. getItemOffsets
 * leaves room to the left of and above each item after the first, and extra space below the last
 * one. onDraw handles each on-screen child held by a PrepareListAdapter.BaseStepViewHolder: it
 * writes the holder's time text in the gap above the item, draws a dashed connector down its left
 * side and places a status icon at its top.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.prepare.PrepareListAdapter;

public class PrepareStepDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset = DimenUtils.dp(47);
    private int rightOffset = DimenUtils.dp(5);
    private int topOffset = DimenUtils.dp(24);
    private int bottomOffset = DimenUtils.dp(80);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PrepareStepDecoration() {
        paint.setStrokeWidth(DimenUtils.dp(1.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the layout position, so the offsets follow the item's place in the current layout.
        int pos = parent.getChildLayoutPosition(view);
        if (pos > 0) {
            outRect.left = leftOffset;
            outRect.top = topOffset;
            outRect.right = rightOffset;
        }
        // The 80dp bottom goes only to the last adapter item, which may also be the first.
        if (parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomOffset;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The text size is set here because converting sp needs the parent's context.
        paint.setTextSize(DimenUtils.sp(parent.getContext(), 12));
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips children that lie fully above or fully below the visible area.
            if (child.getTop() < parent.getHeight() && child.getBottom() > 0) {
                RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
                if (vh instanceof PrepareListAdapter.BaseStepViewHolder) {
                    PrepareListAdapter.BaseStepViewHolder holder = (PrepareListAdapter.BaseStepViewHolder) vh;
                    paint.setColor(0xFF8A9095);
                    // The text starts topOffset to the right of the item's left edge, with its
                    // baseline on the item's top, inside the gap that topOffset made.
                    c.drawText(holder.getTimeText(), child.getLeft() + topOffset, child.getTop(), paint);
                    // A status of 5 or below gives a light gray connector; higher values give
                    // orange.
                    if (holder.getStepStatus() <= 5) {
                        paint.setColor(0xFFF2F2F5);
                    } else {
                        paint.setColor(0xFFFFA136);
                    }
                    // The connector sits a quarter of leftOffset to the left of the item; for
                    // example, 141 pixels gives 141 >> 2 = 35.
                    int x = child.getLeft() - (leftOffset >> 2);
                    if (i < parent.getChildCount() - 1) {
                        // The line extends topOffset past the bottom so it reaches the next item's
                        // top; the last child on screen gets no line.
                        c.drawLine(x, child.getTop(), x, child.getBottom() + topOffset, paint);
                    }

                    // A status below 10 shows the point icon and 10 or above shows the complete
                    // icon, each centred on the connector and raised 6 pixels above the item's
                    // top.
                    if (holder.getStepStatus() < 10) {
                        Bitmap bitmap = BitmapFactory.decodeResource(parent.getResources(), R.drawable.interview_jams_prepare_step_point_icon);
                        c.drawBitmap(bitmap, x - (bitmap.getWidth() >> 1), child.getTop() - (bitmap.getHeight() >> 1) - 6, paint);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(parent.getResources(), R.drawable.interview_jams_prepare_step_complete_icon);
                        c.drawBitmap(bitmap, x - (bitmap.getWidth() >> 1), child.getTop() - (bitmap.getHeight() >> 1) - 6, paint);
                    }
                }
            }
        }
    }
}
