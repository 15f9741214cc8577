package com.vallenix.truman.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

/**
 * Shows a time as four single-digit views, MM:SS.
 */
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
  
  public VideoMicTimeView(Context paramContext)
  {
    super(paramContext);
  }
  
  public VideoMicTimeView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public VideoMicTimeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  protected final void init(Context paramContext, LayoutInflater paramLayoutInflater, AttributeSet paramAttributeSet)
  {
    super.init(paramContext, paramLayoutInflater, paramAttributeSet);
    // The layout must contain all four digit ids before inject runs.
    paramLayoutInflater.inflate(R.layout.video_count_down_view, this);
    Injector.inject(this, this);
  }
  
  public final void showTime(int paramInt)
  {
    // Minutes above 99 wrap to two digits: 6125 s is 102 min 5 s and shows as 02:05.
    int i = paramInt / 60;
    this.minuteTenView.setText("" + i / 10 % 10);
    this.minuteOneView.setText("" + i % 10);
    int j = paramInt % 60;
    this.secondTenView.setText("" + j / 10);
    this.secondOneView.setText("" + j % 10);
  }
}
