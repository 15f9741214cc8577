package com.vallenix.android.uni.fragment;

import android.app.Activity;

public final class ExamCountDownView$3
  implements Runnable
{
  private ExamCountDownView view;
  private Activity activity;
  
  public ExamCountDownView$3(ExamCountDownView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // Takes the same fade-and-remove path as a tap, so every dismissal ends in one removeView.
    ExamCountDownView.fadeOutAndRemove(this.view, this.activity);
  }
}
