/*
 * Draws a list of strokes, each a series of points whose coordinates are fractions of the canvas
 * size, joined by quadratic curves. setStrokes stores the list; onDraw rebuilds one shared Path
 * for each stroke, sets the paint's color and width from that stroke, and draws it. A stroke with
 * no point array or fewer than two points is skipped.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.module.video.data.Point;
import com.vallenix.android.module.video.data.Stroke;

import java.util.List;

public class StrokeView
  extends View
{
  private Paint strokePaint = new Paint()
  {
    {
      setStyle(Paint.Style.STROKE);
      setColor(Color.RED);
      setStrokeCap(Paint.Cap.ROUND);
      setStrokeWidth(3.0F);
      setAntiAlias(true);
    }
  };
  /**
   * Pixel size of one width unit, read from resources in init; every drawn width is a multiple of
   * it.
   */
  private int strokeWidthUnit;
  private List<Stroke> strokes;
  /**
   * One Path reused for every stroke and reset before each, so curves do not carry over between
   * strokes.
   */
  private Path path;
  
  public StrokeView(Context context)
  {
    super(context);
    init();
  }
  
  public StrokeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public StrokeView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init();
  }
  
  private void init()
  {
    this.strokeWidthUnit = getResources().getDimensionPixelSize(R.dimen.stroke_width_unit);
    this.path = new Path();
  }
  
  private void lineToPoint(Canvas canvas, Path path, Point point)
  {
    path.lineTo(pointX(canvas, point), pointY(canvas, point));
  }
  
  /**
   * Coordinates are scaled by the canvas size, so x 0.25 on an 800-pixel-wide canvas gives 200.
   */
  private static float pointX(Canvas canvas, Point point)
  {
    return point.getX() * canvas.getWidth();
  }
  
  private static float pointY(Canvas canvas, Point point)
  {
    return point.getY() * canvas.getHeight();
  }
  
  public void setStrokes(List<Stroke> strokes)
  {
    this.strokes = strokes;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    if ((this.strokes != null) && (!this.strokes.isEmpty()))
    {
      for (Stroke stroke : this.strokes)
      {
        Point[] points = stroke.getPoints();
        if (points != null)
        {
          int pointCount = points.length;
          if (pointCount >= 2)
          {
            Point control = points[0];
            Point nextPoint = points[1];
            this.path.reset();
            this.path.moveTo(pointX(canvas, control), pointY(canvas, control));
            // Points alternate between control and end: each quadTo curves through the current
            // control to points[j], and the point after it becomes the next control. With 5 points
            // the loop runs for j of 1 and 3 and stops at j equal to 5.
            int j = 1;
            while (j < pointCount - 1)
            {
              Point end = points[j];
              nextPoint = points[(j + 1)];
              this.path.quadTo(pointX(canvas, control), pointY(canvas, control), pointX(canvas, end), pointY(canvas, end));
              j += 2;
              control = nextPoint;
            }
            // An even count leaves j one short of the count, so the leftover control point and the
            // last point are joined by straight lines; an odd count leaves j equal to the count,
            // and only the last control point needs a line.
            if (j == pointCount - 1)
            {
              lineToPoint(canvas, this.path, nextPoint);
              lineToPoint(canvas, this.path, points[j]);
            }
            else if (j == pointCount)
            {
              lineToPoint(canvas, this.path, nextPoint);
            }
            // No color means red; colors without an alpha byte are made opaque
            if (stroke.getLineColor() == 0) {
              this.strokePaint.setColor(Color.RED);
            } else if ((stroke.getLineColor() & 0xFF000000) != 0) {
              this.strokePaint.setColor(stroke.getLineColor());
            } else {
              // Adding -16777216, which is 0xFF000000, sets the alpha byte, so 0x00FF00 becomes
              // 0xFF00FF00.
              this.strokePaint.setColor(-16777216 + stroke.getLineColor());
            }
            int lineWidth = stroke.getLineWidth();
            // Width 0 maps to 2 units; otherwise the width is halved and rounded up, so 3 gives 2
            // units and 5 gives 3.
            int widthUnits = lineWidth == 0 ? 2 : (int)Math.ceil(lineWidth / 2.0D);
            this.strokePaint.setStrokeWidth(widthUnits * this.strokeWidthUnit);
            canvas.drawPath(this.path, this.strokePaint);
            continue;
          }
        }
        continue;
      }
      return;
    }
    // Reached only when the list is null or empty; with strokes present the method returns above.
    canvas.drawColor(0);
  }
}
