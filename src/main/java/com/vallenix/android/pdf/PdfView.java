/*
 * Single-document PDF pager built on the RecyclerView of PdfViewer. setData opens a document by
 * key through MuPdfLib, closing the earlier renderer, and hands it to the base class with
 * close-on-detach enabled. setRenderMode sets up one reused layout manager, divider and
 * PagerSnapHelper for horizontal or vertical paging, either snapping page by page or scrolling
 * freely. A scroll listener finds the child nearest the list centre and reports its position
 * whenever it changes.
 */
package com.vallenix.android.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.pdf.base.PdfViewer;

import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.MuPdfLib;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

public class PdfView extends PdfViewer {

    public enum ScrollMode {
        SINGLE,
        CONTINUATION
    }
    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    private String dataKey;
    private OnPositionChangedListener positionListener;
    /**
     * These fields are first assigned while the base constructor runs setupRecyclerView, which is
     * before this class's field initializers run. They have no initializers, so those values
     * survive; adding "= null" would wipe them.
     */
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration dividerDecoration;
    private OrientationHelper orientationHelper;
    /**
     * The last position reported. It starts at 0, so the first report comes only when a page other
     * than 0 takes the centre.
     */
    int currentPosition;

    public interface OnPositionChangedListener {
       void onPositionChanged(int position, int count);
    }

    public PdfView(Context context) {
        this(context, null);
    }

    public PdfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The base constructor has already run setRenderMode by this point, so orientationHelper
        // is set before any scroll event arrives.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(adapter == null) {
                    return;
                }
                // Each scroll recomputes the centred page, but the listener fires only when that
                // page changes, with the adapter's item count as the total.
                int position = getCenterPosition();
                if(currentPosition != position) {
                    if(positionListener != null) {
                        positionListener.onPositionChanged(position, adapter.getItemCount());
                    }
                    currentPosition = position;
                }
            }
        });
    }

    @Override
    public void setupRecyclerView(final RecyclerView recyclerView) {
        // Runs from the base constructor. The default is horizontal paging that snaps to one page
        // at a time.
        setRenderMode(Direction.HORIZONTAL, ScrollMode.SINGLE);
    }

    public void setData(String dataKey) {
        // Setting the same key again returns early, keeping the open renderer and the adapter
        // state.
        if(this.dataKey != null && this.dataKey.equals(dataKey)) {
            return;
        }
        this.dataKey = dataKey;
        // The old renderer is closed before the reference is replaced.
        if(pdfRender != null) {
            pdfRender.close();
        }
        pdfRender = MuPdfLib.openDocument(dataKey);
        // Passing true makes the base class close this renderer when the view is detached.
        setData(pdfRender, true);
    }

    public int getPageCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getItemCount();
    }

    public int getCenterPosition() {
        // This returns 0 when no children are laid out, the same value as the first page.
        return CenterFinder.findCenterPosition(recyclerView, orientationHelper);
    }

    public void scrollToPage(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void setRenderMode(Direction direction, ScrollMode scrollMode) {
        // The layout manager, divider and snap helper are created once and reused. A later call
        // only switches orientation, divider drawable and snapping, and adds no second decoration.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            recyclerView.addItemDecoration(dividerDecoration);
        }
        if (snapHelper == null) {
            snapHelper = new PagerSnapHelper();
        }


        if (direction == Direction.HORIZONTAL) {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            dividerDecoration.setOrientation(RecyclerView.HORIZONTAL);
            dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.pdf_page_divider_horizontal));
            // orientationHelper must match the layout orientation, because finding the centre
            // measures along its axis.
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        } else {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            dividerDecoration.setOrientation(RecyclerView.VERTICAL);
            dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.pdf_page_divider_vertical));
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        // SINGLE attaches the PagerSnapHelper so flings settle on one page. CONTINUATION detaches
        // it for free scrolling.
        if (scrollMode == ScrollMode.SINGLE) {
            snapHelper.attachToRecyclerView(recyclerView);
        } else {
            snapHelper.attachToRecyclerView(null);
        }

    }

    /**
     * Returns this so the call can be chained.
     */
    public PdfView setPositionChangedListener(OnPositionChangedListener positionListener) {
        this.positionListener = positionListener;
        return this;
    }

    public static class CenterFinder {
        public static int findCenterPosition(RecyclerView recyclerView, OrientationHelper orientationHelper) {
            View centerView = findCenterView(recyclerView.getLayoutManager(), orientationHelper);
            return centerView == null ? 0 : recyclerView.getChildAdapterPosition(centerView);
        }

        /**
         * Scans the attached children and keeps the one whose decorated centre lies closest to the
         * middle of the padded area. Because the comparison is a strict <, a tie keeps the earlier
         * child. Example: with the centre at 500 and children centred at 200 and 700, the
         * distances are 300 and 200, so the second child wins.
         */
        public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
            int childCount = layoutManager.getChildCount();

            if (childCount == 0) {
                return null;
            }

            //center position of RecyclerView
            int center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace()/2;

            //nearest distance between child's center and RecyclerView's center
            int minDistance = Integer.MAX_VALUE;
            View closetView = null;

            for (int i = 0; i < childCount; i++){
                View child = layoutManager.getChildAt(i);
                //child's center
                int childCenter = orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child)/2;

                int distance = Math.abs(childCenter - center);
                if (distance < minDistance){
                    minDistance = distance;
                    closetView = child;
                }
            }

            return closetView;
        }
    }

}
