/*
 * Draws a bar over a background colour, filling from the left a width in proportion to progress
 * over max. PageSeekBar sets max to the last page index and progress to the current page.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.question.common.R;

public class PageSeekProgress extends View {

    private int max;
    private int progress;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageSeekProgress(Context context) {
        super(context);
    }

    public PageSeekProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSeekProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return this.max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Asks for a redraw so the filled part follows the new progress.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundResource(R.color.bg_page_seek_progress_default);
        super.onDraw(canvas);

        // Example: a width of 200 with progress 3 and max 9 fills 66 px.
        int progressWidth = (int) (getWidth() * (progress * 1.0F / max));
        paint.setColor(getResources().getColor(R.color.bg_page_seek_progress));
        canvas.drawRect(0, 0, progressWidth, getHeight(), paint);
    }

}
