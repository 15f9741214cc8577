/*
 * Draws the scanning overlay over the camera preview: a dark mask outside the scan frame, a frame
 * image, and a red line across the middle whose alpha pulses. The frame rectangles are derived
 * from the camera manager's framing rect on the first draw and then reused. Each draw schedules a
 * redraw of just the frame area, so the line keeps animating while the view is shown. setResult
 * draws a bitmap on top of everything.
 */
package com.vallenix.android.kyzz.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;

public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;

    private static final int POINT_SIZE = 6;
    private static final int COLOR_MASK = Color.parseColor("#B0000000");
    private static final int COLOR_LASER = Color.parseColor("#ffcc0000");
    private static final int FRAME_PADDING = UIUtils.dip2pix(2);

    /**
     * One pulse has eight steps; at 80 ms per draw, it repeats every 640 ms.
     */
    private static final int[] SCANNER_ALPHA  = {0, 64, 128, 192, 255, 192, 128, 64};

    public interface IViewfinderViewDelegate {
        int getMode();
    }

    private CameraManager cameraManager;
    private Paint paint;
    private Bitmap frameBitmap;
    /**
     * Index into SCANNER_ALPHA, advanced once per draw and wrapped with a modulo.
     */
    private int scannerAlpha = 0;

    private Rect bigFrame;
    private Rect smallFrame;
    private IViewfinderViewDelegate delegate;

    // this is special thing , something draws on top of frame
    private Bitmap bitmap;

    public ViewfinderView(Context context) {
        super(context);
        init();
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCameraManager is called. The delegate must also be set before
        // the first draw, because its mode selects the framing rect.
        if (cameraManager == null) {
            return;
        }
        if (bigFrame == null) {
            Rect originFrame = cameraManager.getFramingRect(delegate.getMode());
            if (originFrame == null) {
                return;
            }
            // The framing rect is turned a quarter turn into view coordinates: width and height
            // swap, and the new left is measured from the screen resolution's y. Example: y = 1080
            // and rect (100, 200, 500, 700) give left 380, top 100, right 880 and bottom 500.
            int left = cameraManager.getConfigManager().getScreenResolution().y - originFrame.bottom;
            int top = originFrame.left;
            int right = left + originFrame.height();
            int bottom = top + originFrame.width();
            bigFrame = new Rect(left, top, right, bottom);
        }
        // The inner rect is inset by FRAME_PADDING on each side; the mask stops at it, so the
        // frame image overlaps the mask's edge.
        if (smallFrame == null) {
            smallFrame = new Rect(
                    bigFrame.left + FRAME_PADDING,
                    bigFrame.top + FRAME_PADDING,
                    bigFrame.right - FRAME_PADDING,
                    bigFrame.bottom - FRAME_PADDING);
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(COLOR_MASK);
        // Four bands cover everything outside smallFrame: full-width strips above and below it,
        // and side strips at the frame's height.
        canvas.drawRect(0, 0, width, smallFrame.top, paint);
        canvas.drawRect(0, smallFrame.top, smallFrame.left, smallFrame.bottom, paint);
        canvas.drawRect(smallFrame.right, smallFrame.top, width, smallFrame.bottom, paint);
        canvas.drawRect(0, smallFrame.bottom, width, height, paint);

        if (frameBitmap == null) {
            frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scan_frame);
        }
        canvas.drawBitmap(frameBitmap, null, bigFrame, paint);

        paint.setColor(COLOR_LASER);
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        int middle = smallFrame.top + smallFrame.height() / 2;
        // The line is 2 pixels tall and centered on the frame's middle row.
        canvas.drawRect(smallFrame.left, middle - 1, smallFrame.right, middle + 1, paint);

        // Request another update at the animation interval, but only repaint
        // the laser line,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, bigFrame.left - POINT_SIZE, bigFrame.top
                - POINT_SIZE, bigFrame.right + POINT_SIZE, bigFrame.bottom + POINT_SIZE);

        // Drawn at half size from the view's top-left corner, after everything else.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postScale(0.5f, 0.5f);
            canvas.drawBitmap(bitmap, m, null);
        }
    }

    public void setDelegate(IViewfinderViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setResult(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
