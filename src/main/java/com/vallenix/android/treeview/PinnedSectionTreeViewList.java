package com.vallenix.android.treeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * A tree list that keeps the row of the current section pinned at its top while the rows below
 * scroll; the next section's row pushes it out. The adapter tells which rows are sections.
 */
public class PinnedSectionTreeViewList extends TreeViewList {

    /** Implemented by an adapter whose rows can be pinned sections. */
    public interface PinnedSectionAdapter {
        boolean isPinned(int position);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionTreeViewList(Context context) {
        super(context);
    }

    public PinnedSectionTreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionTreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionAdapter sections = (PinnedSectionAdapter) adapter;
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (sections.isPinned(i)) {
                section = i;
                break;
            }
        }
        // A section row still wholly in view needs no pinned copy.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedPosition = section;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        int offset = 0;
        // The next section row pushes the pinned one up as it reaches it.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= 0 && position < adapter.getCount() && sections.isPinned(position)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedView.getMeasuredHeight() + getPaddingTop()) {
                    offset = top - pinnedView.getMeasuredHeight() - getPaddingTop();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
