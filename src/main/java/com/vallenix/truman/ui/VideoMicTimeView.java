/*
 * Shows a time as four single-digit text views, the tens and ones of the minutes and of the
 * seconds. init inflates video_count_down_view and Injector binds the @ViewId fields, which
 * showTime needs before it can run.
 */
package com.vallenix.truman.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class VideoMicTimeView
  extends FbLinearLayout
{
  @ViewId(R.id.minute_one)
  private TextView minuteOneView;
  @ViewId(R.id.minute_ten)
  private TextView minuteTenView;
  @ViewId(R.id.second_one)
  private TextView secondOneView;
  @ViewId(R.id.second_ten)
  private TextView secondTenView;
  
  public VideoMicTimeView(Context context)
  {
    super(context);
  }
  
  public VideoMicTimeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public VideoMicTimeView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs)
  {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.video_count_down_view, this);
    Injector.inject(this, this);
  }
  
  public final void showTime(int totalSeconds)
  {
    // The tens of the minutes are taken modulo 10, so only the last two minute digits show.
    // Example: 3725 seconds is 62 minutes 5 seconds and shows 6, 2, 0, 5; 6125 seconds is 102
    // minutes and shows 0, 2, 0, 5.
    int minutes = totalSeconds / 60;
    this.minuteTenView.setText("" + minutes / 10 % 10);
    this.minuteOneView.setText("" + minutes % 10);
    int seconds = totalSeconds % 60;
    this.secondTenView.setText("" + seconds / 10);
    this.secondOneView.setText("" + seconds % 10);
  }
}
