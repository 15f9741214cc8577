/*
 * A page slider made of a progress strip, a thumb image centred over the current page's slot and a
 * page-number label that follows the thumb. onMeasure captures the widths, setup turns them into a
 * width per page and places the thumb, and touches map the finger's x to a page. The thumb moves
 * while the finger drags, and the listener hears the page only when the finger lifts.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.question.common.R;

public class PageSeekBar extends FbRelativeLayout {

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    // padding
    private final int thumbPaddingLeft = 8;
    private final int thumbPaddingRight = 8;

    private PageSeekProgress progressBar;
    private ImageView thumbImage;
    private TextView pageText;

    /**
     * Width of one page slot in pixels: progress width divided by page count.
     */
    private float pageStep;

    private int width;
    /**
     * The progress strip's left margin, read in setup; it is the x where page slots begin.
     */
    private int leftOffset;
    private int progressWidth;
    private int thumbWidth;
    private int pageTextWidth;

    /**
     * Starts at -1 so the first setPage call always lays out the thumb.
     */
    private int currentPage = -1;

    private OnPageChangeListener pageChangeListener;

    public PageSeekBar(Context context) {
        super(context);
    }

    public PageSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_page_seekbar, this, true);

        progressBar = (PageSeekProgress) findViewById(R.id.progress_bar);
        thumbImage = (ImageView) findViewById(R.id.image_thumb);
        pageText = (TextView) findViewById(R.id.text_page);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A cancelled gesture moves nothing.
        if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            return false;
        }

        // Down, move and up all move the thumb. Example: leftOffset 20, progressWidth 300, max 9,
        // x 170 gives 150/300*9 = 4.5, which rounds to page 5.
        int pageIndex = toPage(clampToProgress(e.getX()));
        setPage(pageIndex, false);
        if (e.getAction() == MotionEvent.ACTION_UP) {
            notifyPageChanged(pageIndex);
        }
        // Returning true claims the gesture, so later move and up events arrive here.
        return true;
    }

    public void setup(int currentPageIndex, int pageCount) {
        // Needs the widths from onMeasure: before measurement progressWidth is 0, so pageStep is
        // 0. Example: 300 px over 10 pages gives 30 px per page.
        pageStep = progressWidth * 1.0F / pageCount;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        leftOffset = lp.leftMargin;
        // The maximum is pageCount - 1, so progress runs over the indexes 0 to pageCount - 1.
        progressBar.setMax(pageCount - 1);

        // force = true recomputes the thumb width from the new pageStep.
        setPage(currentPageIndex, true);
    }

    public void setPage(int page, boolean force) {
        // A call for the page already shown returns here, even with force set.
        if (currentPage == page) {
            return;
        }
        currentPage = page;
        progressBar.setProgress(page);

        // Centre of the page's slot: page 2 with pageStep 30 and leftOffset 20 gives 2.5*30+20 =
        // 95.
        float centerX = (page + 0.5F) * pageStep + leftOffset;
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
        if (force) {
            // With pageStep 30 the thumb is 46 px wide. If the drawable's own width is not
            // smaller, that width is used instead and the layout width is left as it is.
            thumbWidth = Math.round(pageStep + thumbPaddingLeft + thumbPaddingRight);
            if (thumbWidth > thumbImage.getDrawable().getIntrinsicWidth()) {
                clp.width = thumbWidth;
            } else {
                thumbWidth = thumbImage.getDrawable().getIntrinsicWidth();
            }
        }
        clp.leftMargin = Math.round(centerX - thumbWidth / 2);
        thumbImage.setLayoutParams(clp);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageText.getLayoutParams();
        // The label is centred on the same x as the thumb, using its measured width.
        lp.leftMargin = Math.round(centerX - pageTextWidth / 2);
        pageText.setLayoutParams(lp);
        // Pages are shown 1-based.
        String pageStr = String.valueOf(page + 1);
        pageText.setText(pageStr);
        // Numbers longer than three digits use a smaller text size so they fit.
        if (pageStr.length() <= 3) {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            pageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These widths feed setup, setPage and the touch mapping.
        width = getMeasuredWidth();
        progressWidth = progressBar.getMeasuredWidth();
        pageTextWidth = pageText.getMeasuredWidth();
    }

    private float clampToProgress(float x) {
        // The right limit is the view width minus the left offset.
        int progressRightX = width - leftOffset;
        if (x < leftOffset) {
            x = leftOffset;
        } else if (x > progressRightX) {
            x = progressRightX;
        }
        return x;
    }

    private int toPage(float x) {
        return Math.round((x - leftOffset) * 1.0F / progressWidth * progressBar.getMax());
    }

    private void notifyPageChanged(int page) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(page);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

}
