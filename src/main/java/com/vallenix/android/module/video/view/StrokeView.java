/*
 * Renders a list of freehand strokes whose point coordinates are scaled by the canvas size,
 * styling each stroke as a pen, highlighter or eraser. Strokes are held in a copy-on-write list,
 * so onDraw iterates a snapshot while other calls replace, add or clear entries. None of those
 * calls redraws, so the caller must invalidate. For each stroke, onDraw turns the points into one
 * path of quadratic and straight segments, and applyStrokeStyle sets colour, cap, width and
 * transfer mode on the shared paint before the path is drawn.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Point;
import com.vallenix.android.module.video.data.Stroke;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrokeView extends View {
    private CopyOnWriteArrayList<Stroke> strokes = new CopyOnWriteArrayList<>();
    private Path path;

    /**
     * Pixel size of one width step, read from resources; stroke widths are multiplied by it.
     */
    private int strokeWidthUnit;

    Paint paint = new Paint() {
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
        }
    };

    public StrokeView(Context context) {
        super(context);
        init();
    }

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Draws into a software layer, where eraser strokes using CLEAR mode wipe this view's own
        // pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strokeWidthUnit = getResources().getDimensionPixelSize(R.dimen.stroke_width_unit);
        path = new Path();
    }

    public void setStrokes(List<Stroke> newStrokes) {
        strokes.clear();
        strokes.addAll(newStrokes);
    }

    public void addStroke(Stroke stroke) {
        strokes.add(stroke);
    }

    public void clearStrokes() {
        strokes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokes == null || strokes.isEmpty()) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            for (Stroke stroke : strokes) {
                Point[] points = stroke.getPoints();
                if (points == null) {
                    continue;
                }
                int len = points.length;
                if (len < 2) {
                    continue;
                }
                // Points alternate as control and end. Starting at point 0, each pass adds a
                // quadratic curve with the even point as control and the next odd point as end,
                // and leftover points are joined with lines. For 5 points the path is: move to p0,
                // curve to p1 controlled by p0, curve to p3 controlled by p2, line to p4. For 4
                // points the tail is lines to p2 and p3; strokes with fewer than 2 points are
                // skipped.
                Point prePre = points[0];
                Point pre = points[1];
                int pi = 1;
                path.reset();
                moveTo(canvas, path, prePre);
                while (pi < len - 1) {
                    Point p1 = points[pi];
                    Point p2 = points[pi + 1];
                    quadTo(canvas, path, prePre, p1);
                    pre = p2;
                    prePre = p2;
                    pi += 2;
                }
                if (pi == len - 1) {
                    lineTo(canvas, path, pre);
                    lineTo(canvas, path, points[pi]);
                } else if (pi == len) {
                    lineTo(canvas, path, pre);
                }
                applyStrokeStyle(stroke);
                canvas.drawPath(path, paint);
            }
        }


    }

    private void applyStrokeStyle(Stroke stroke) {

        //pointer 颜色
        if (stroke.getLineColor() == 0) {
            paint.setColor(Color.RED);
            paint.setAlpha(255);
        } else if (stroke.getStrokeType() == 2) {
            paint.setColor(Color.TRANSPARENT);
        } else {
            String code = String.format("#%06X", 0xFFFFFF & stroke.getLineColor());
            paint.setColor(Color.parseColor(code));
            paint.setAlpha(stroke.getStrokeType() == 1 ? 76 : 255); //荧光笔使用30%的alpha
        }

        //荧光笔和曲线采用不同的笔触，荧光笔采用方形笔触，曲线采用圆形笔触
        if (stroke.getStrokeType() == 1 || stroke.getStrokeType() == 2) {
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeJoin(Paint.Join.BEVEL);
        } else {
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        // Width 0 means 2 units. Any other value is halved and rounded up, so 5 becomes 3 and 4
        // becomes 2, before being multiplied by strokeWidthUnit.
        int width = stroke.getLineWidth();
        if (width == 0) {
            width = 2;
        } else {
            width = (int) Math.ceil(width / 2.0);
        }

        //橡皮擦宽度以canvas宽度的百分点为基准
        if (stroke.getStrokeType() == 2 && stroke.getLineWidthRatio() > 0 && getWidth() > 0) {
            // An eraser with a positive ratio takes that ratio of the view width in pixels: 0.05
            // on 1080 gives 54.
            paint.setStrokeWidth((int) (getWidth() * stroke.getLineWidthRatio()));
        } else {
            paint.setStrokeWidth(width * strokeWidthUnit);
        }

        // Only type 2 gets CLEAR, which erases whatever lies under the path. Other types reset the
        // mode to null, so an eraser's mode does not carry over on the shared paint.
        Xfermode clearXfermode = stroke.getStrokeType() == 2 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null;
        paint.setXfermode(clearXfermode);
    }

    private void lineTo(Canvas canvas, Path path, Point point) {
        path.lineTo(scaleX(canvas, point), scaleY(canvas, point));
    }

    private void quadTo(Canvas canvas, Path path, Point a, Point b) {
        path.quadTo(scaleX(canvas, a), scaleY(canvas, a), scaleX(canvas, b), scaleY(canvas, b));
    }

    private void moveTo(Canvas canvas, Path path, Point point) {
        path.moveTo(scaleX(canvas, point), scaleY(canvas, point));
    }

    /**
     * Coordinates are multiplied by the canvas size: x 0.5 on an 800-pixel canvas gives 400.
     */
    private float scaleX(Canvas canvas, Point point) {
        return canvas.getWidth() * point.getX();
    }

    private float scaleY(Canvas canvas, Point point) {
        return canvas.getHeight() * point.getY();
    }
}
