package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class ExamCountDownView$2
  implements Runnable
{
  private ExamCountDownView view;
  private Activity activity;
  
  public ExamCountDownView$2(ExamCountDownView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
    // The view goes into the window manager rather than a view hierarchy, so ExamCountDownView$4
    // removes it the same way.
    this.activity.getWindowManager().addView(this.view, params);
  }
}
