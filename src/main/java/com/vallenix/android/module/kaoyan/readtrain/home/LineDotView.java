/*
 * Draws a vertical column of round dots, centred horizontally, stepping down from the top until
 * the view's height is used up. The seventh dot is drawn larger and in a different colour. Two
 * flags decide whether the smaller dots before and after it are painted. The spacing still
 * advances for hidden dots, so the big dot keeps its position. ReadTrainQuestActivity uses it as
 * the connector beside each task row.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils2;

public class LineDotView extends View {
    private boolean showTopDots = true;
    private boolean showBottomDots = true;

    private int topDotSize = DensityUtils2.dp2pix(3);
    private int topDotColor = 0xffffe1d2;
    private int specialDotSize = DensityUtils2.dp2pix(6);
    private int specialDotColor = 0xffff8864;
    private int dotSpacing = DensityUtils2.dp2pix(4);

    private Paint paint = new Paint();
    private RectF dotBounds = new RectF();

    public LineDotView(Context context) {
        this(context, null);
    }

    public LineDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    public void setShowTopDots(boolean showTopDots) {
        this.showTopDots = showTopDots;
    }

    public void setShowBottomDots(boolean showBottomDots) {
        this.showBottomDots = showBottomDots;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int y = 0;
        int i = 0;
        while (y < getHeight()) {
            // the seventh dot is the larger highlighted one; dots above it are "top", below it "bottom"
            if (i == 6) {
                paint.setColor(specialDotColor);
                int l = (getWidth() - specialDotSize) / 2;
                dotBounds.set(l, y, l + specialDotSize, y + specialDotSize);
            } else {
                paint.setColor(topDotColor);
                int l = (getWidth() - topDotSize) / 2;
                dotBounds.set(l, y, l + topDotSize, y + topDotSize);
            }
            // A dot is skipped only when it comes before the seventh with showTopDots off, or
            // after it with showBottomDots off. The seventh dot (i == 6) passes both tests and is
            // always drawn. For example, with showTopDots false, i = 3 gives (false || false) and
            // is not painted.
            if ((showTopDots || i >= 6) && (showBottomDots || i <= 6)) {
                canvas.drawCircle(dotBounds.centerX(), dotBounds.centerY(), dotBounds.width() / 2, paint);
            }
            // y grows by the drawn or skipped dot's height plus dotSpacing, so the seventh dot
            // always starts at 6 × (topDotSize + dotSpacing).
            y += dotBounds.height() + dotSpacing;
            i++;
        }
    }
}
