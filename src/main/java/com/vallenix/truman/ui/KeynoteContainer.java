package com.vallenix.truman.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that shrinks itself to the largest box with the keynote's aspect ratio that fits
 * the space the parent allows. It measures as 0x0 until both keynote sizes are non-zero.
 */
public class KeynoteContainer
  extends FrameLayout
{
  private int keynoteHeight;
  private int keynoteWidth;
  
  public KeynoteContainer(Context paramContext)
  {
    super(paramContext);
  }
  
  public KeynoteContainer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public KeynoteContainer(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  /**
   * Takes width, then height. requestLayout makes the new ratio apply on the next measure pass.
   */
  public void setKeynoteWH(int paramInt1, int paramInt2)
  {
    this.keynoteWidth = paramInt1;
    this.keynoteHeight = paramInt2;
    requestLayout();
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    int i = getMeasuredWidth();
    int j = getMeasuredHeight();
    Point localPoint = new Point(i, j);
    Point localPoint1 = new Point(this.keynoteWidth, this.keynoteHeight);
    Point localPoint2;
    // A zero on either side would divide by zero or give no ratio, so the view collapses to 0x0
    // instead.
    if ((localPoint.x != 0) && (localPoint.y != 0) && (localPoint1.x != 0) && (localPoint1.y != 0))
    {
      // Shrink the measured area to the keynote's aspect ratio
      int k = localPoint.x;
      int m = localPoint.y;
      double d = localPoint1.x * 1.0D / localPoint1.y;
      // Example: a 1000x500 area with a 4:3 keynote (d = 1.333). The area ratio 2.0 is at least d,
      // so width becomes (int)(1.333 * 500) = 666 and height stays 500. The cast truncates.
      if (k * 1.0D / m >= d) {
        k = (int)(d * m);
      } else {
        m = (int)(k / d);
      }
      localPoint2 = new Point(k, m);
    }
    else
    {
      localPoint2 = new Point(0, 0);
    }
    setMeasuredDimension(localPoint2.x, localPoint2.y);
    int n = getChildCount();
    for (int i1 = 0; i1 < n; i1++)
    {
      View localView = getChildAt(i1);
      LayoutParams localLayoutParams = (LayoutParams)localView.getLayoutParams();
      int i2;
      // Match-parent children get an exact spec from the shrunk size, not from the parent's spec.
      if (localLayoutParams.width == LayoutParams.MATCH_PARENT) {
        i2 = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - localLayoutParams.leftMargin - localLayoutParams.rightMargin, View.MeasureSpec.EXACTLY);
      } else {
        i2 = getChildMeasureSpec(paramInt1, getPaddingLeft() + getPaddingRight() + localLayoutParams.leftMargin + localLayoutParams.rightMargin, localLayoutParams.width);
      }
      int i3;
      if (localLayoutParams.height == LayoutParams.MATCH_PARENT) {
        i3 = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - localLayoutParams.topMargin - localLayoutParams.bottomMargin, View.MeasureSpec.EXACTLY);
      } else {
        i3 = getChildMeasureSpec(paramInt2, getPaddingTop() + getPaddingBottom() + localLayoutParams.topMargin + localLayoutParams.bottomMargin, localLayoutParams.height);
      }
      localView.measure(i2, i3);
    }
  }
}
