/*
 * Dims the screen in one colour: it fills the highlight path when one is set, or the whole canvas
 * otherwise.
 */
package com.vallenix.android.ui.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** Full-screen dim: fills the highlight path (its hole left clear), or everything without one. */
public class GuideMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path highlightPath;

    public GuideMaskView(Context context, int maskColor) {
        super(context);
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setHighlightPath(Path highlightPath) {
        // Null goes back to dimming everything; the path's own fill type decides whether a hole
        // inside it stays clear.
        this.highlightPath = highlightPath;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightPath != null) {
            canvas.drawPath(highlightPath, paint);
        } else {
            canvas.drawPaint(paint);
        }
    }
}
