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

/**
 * Draws strokes whose point coordinates are fractions of the canvas size.
 */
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
   * Pixel size of one width step. A stroke's width is scaled by this value.
   */
  private int strokeWidthUnit;
  private List<Stroke> strokes;
  private Path path;
  
  public StrokeView(Context paramContext)
  {
    super(paramContext);
    init();
  }
  
  public StrokeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }
  
  public StrokeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init();
  }
  
  private void init()
  {
    this.strokeWidthUnit = getResources().getDimensionPixelSize(R.dimen.stroke_width_unit);
    this.path = new Path();
  }
  
  private void lineToPoint(Canvas paramCanvas, Path paramPath, Point paramPoint)
  {
    paramPath.lineTo(pointX(paramCanvas, paramPoint), pointY(paramCanvas, paramPoint));
  }
  
  private static float pointX(Canvas paramCanvas, Point paramPoint)
  {
    // Scales by canvas width, so x = 0.5 maps to the horizontal middle.
    return paramPoint.getX() * paramCanvas.getWidth();
  }
  
  private static float pointY(Canvas paramCanvas, Point paramPoint)
  {
    return paramPoint.getY() * paramCanvas.getHeight();
  }
  
  /**
   * Only stores the list. Nothing is redrawn until the view is invalidated.
   */
  public void setStrokes(List<Stroke> paramList)
  {
    this.strokes = paramList;
  }
  
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    if ((this.strokes != null) && (!this.strokes.isEmpty()))
    {
      for (Stroke localStroke : this.strokes)
      {
        Point[] arrayOfPoint = localStroke.getPoints();
        if (arrayOfPoint != null)
        {
          int i = arrayOfPoint.length;
          if (i >= 2)
          {
            Point localPoint1 = arrayOfPoint[0];
            Point localPoint2 = arrayOfPoint[1];
            // One Path is reused for all strokes, so it is reset to drop the previous stroke.
            this.path.reset();
            this.path.moveTo(pointX(paramCanvas, localPoint1), pointY(paramCanvas, localPoint1));
            int j = 1;
            // Points are taken in pairs. Each pass ends a quadratic segment at a[j] and keeps
            // a[j+1] as the next control point.
            while (j < i - 1)
            {
              Point localPoint3 = arrayOfPoint[j];
              localPoint2 = arrayOfPoint[(j + 1)];
              this.path.quadTo(pointX(paramCanvas, localPoint1), pointY(paramCanvas, localPoint1), pointX(paramCanvas, localPoint3), pointY(paramCanvas, localPoint3));
              j += 2;
              localPoint1 = localPoint2;
            }
            // Tails: 4 points give a curve to a1, then lines to a2 and a3. 3 points give a curve
            // to a1, then a line to a2.
            if (j == i - 1)
            {
              lineToPoint(paramCanvas, this.path, localPoint2);
              lineToPoint(paramCanvas, this.path, arrayOfPoint[j]);
            }
            else if (j == i)
            {
              lineToPoint(paramCanvas, this.path, localPoint2);
            }
            // No color means red; colors without an alpha byte are made opaque
            if (localStroke.getLineColor() == 0) {
              this.strokePaint.setColor(Color.RED);
            } else if ((localStroke.getLineColor() & 0xFF000000) != 0) {
              this.strokePaint.setColor(localStroke.getLineColor());
            } else {
              // Adds alpha 0xFF, so 0x00FF00 becomes 0xFF00FF00 (opaque green).
              this.strokePaint.setColor(-16777216 + localStroke.getLineColor());
            }
            int k = localStroke.getLineWidth();
            // Width 0 gives 2 units. Other widths are halved and rounded up, so width 5 gives 3
            // units times strokeWidthUnit pixels.
            int m = k == 0 ? 2 : (int)Math.ceil(k / 2.0D);
            this.strokePaint.setStrokeWidth(m * this.strokeWidthUnit);
            paramCanvas.drawPath(this.path, this.strokePaint);
            continue;
          }
        }
        continue;
      }
      return;
    }
    paramCanvas.drawColor(0);
  }
}
