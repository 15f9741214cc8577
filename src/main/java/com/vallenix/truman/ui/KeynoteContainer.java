/*
 * Sizes a FrameLayout to the largest box with the keynote's aspect ratio that fits in the area the
 * parent allows, then measures its children against that box. setKeynoteWH stores the keynote's
 * width and height and requests a new layout, and onMeasure reads them on the next pass. Until
 * both keynote dimensions and both measured dimensions are nonzero, the container measures itself
 * as 0x0.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class KeynoteContainer
  extends FrameLayout
{
  /**
   * Only the ratio of these two values is used, and a zero in either makes the container measure
   * 0x0.
   */
  private int keynoteHeight;
  private int keynoteWidth;
  
  public KeynoteContainer(Context context)
  {
    super(context);
  }
  
  public KeynoteContainer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public KeynoteContainer(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  /**
   * requestLayout makes onMeasure run again with the new ratio; without it the old size stays
   * until something else triggers a layout.
   */
  public void setKeynoteWH(int width, int height)
  {
    this.keynoteWidth = width;
    this.keynoteHeight = height;
    requestLayout();
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The superclass pass fills getMeasuredWidth and getMeasuredHeight with the area the parent
    // allows, and those values are the bounds the ratio box must fit inside.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredWidth = getMeasuredWidth();
    int measuredHeight = getMeasuredHeight();
    Point measured = new Point(measuredWidth, measuredHeight);
    Point keynote = new Point(this.keynoteWidth, this.keynoteHeight);
    Point size;
    if ((measured.x != 0) && (measured.y != 0) && (keynote.x != 0) && (keynote.y != 0))
    {
      // Shrink the measured area to the keynote's aspect ratio
      int width = measured.x;
      int height = measured.y;
      double ratio = keynote.x * 1.0D / keynote.y;
      // Example: a 1000x500 area with a 4:3 keynote (ratio = 1.333). The area ratio 2.0 is at least ratio,
      // so width becomes (int)(1.333 * 500) = 666 and height stays 500. The cast truncates.
      if (width * 1.0D / height >= ratio) {
        width = (int)(ratio * height);
      } else {
        height = (int)(width / ratio);
      }
      size = new Point(width, height);
    }
    else
    {
      size = new Point(0, 0);
    }
    // Children are measured after setMeasuredDimension, so getMeasuredWidth and getMeasuredHeight
    // below return the ratio box and not the parent's area.
    setMeasuredDimension(size.x, size.y);
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = getChildAt(i);
      LayoutParams params = (LayoutParams)child.getLayoutParams();
      int childWidthSpec;
      // A MATCH_PARENT child gets an EXACTLY spec of the box minus padding and margins, so a
      // 666-wide box with 10 pixels of padding on each side gives 646; other sizes use the
      // standard spec built from the parent's original measure spec.
      if (params.width == LayoutParams.MATCH_PARENT) {
        childWidthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - params.leftMargin - params.rightMargin, View.MeasureSpec.EXACTLY);
      } else {
        childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
      }
      int childHeightSpec;
      if (params.height == LayoutParams.MATCH_PARENT) {
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - params.topMargin - params.bottomMargin, View.MeasureSpec.EXACTLY);
      } else {
        childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin, params.height);
      }
      child.measure(childWidthSpec, childHeightSpec);
    }
  }
}
