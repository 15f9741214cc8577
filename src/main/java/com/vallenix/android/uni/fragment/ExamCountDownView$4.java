package com.vallenix.android.uni.fragment;

import android.app.Activity;
import android.view.animation.Animation;

final class ExamCountDownView$4
  implements Animation.AnimationListener
{
  private ExamCountDownView view;
  private Activity activity;
  
  ExamCountDownView$4(ExamCountDownView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }
  
  @Override
  public final void onAnimationStart(Animation animation) {}
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // Runs only after the fade has finished, so the overlay stays visible while it fades. This
    // must use the same activity's WindowManager that added the view.
    this.activity.getWindowManager().removeView(this.view);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
}
