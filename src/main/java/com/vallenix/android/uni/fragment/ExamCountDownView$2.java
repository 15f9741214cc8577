package com.vallenix.android.uni.fragment;

import android.app.Activity;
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
    // Window parameters are passed as raw ints.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2003, 256, -3);
    // The view goes into the window manager rather than a view hierarchy, so ExamCountDownView$4
    // removes it the same way.
    this.activity.getWindowManager().addView(this.view, params);
  }
}
