package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;

public class DownloadEditItemView
  extends FbLinearLayout
{
  @ViewId(R.id.download_size)
  private TextView downloadSizeView;
  @ViewId(R.id.download_title)
  private TextView downloadTitleView;
  @ViewId(R.id.duration)
  private TextView durationView;
  /**
   * Own selection flag. isSelected and setSelected below never call super, so View's built-in
   * selected state is left unchanged.
   */
  private boolean selected = false;
  @ViewId(R.id.select_status)
  private ImageView selectStatusView;
  @ViewId(R.id.teacher_name)
  private TextView teacherNameView;
  
  public DownloadEditItemView(Context paramContext)
  {
    super(paramContext);
  }
  
  public DownloadEditItemView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public DownloadEditItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  protected final void init(Context paramContext, LayoutInflater paramLayoutInflater, AttributeSet paramAttributeSet)
  {
    super.init(paramContext, paramLayoutInflater, paramAttributeSet);
    paramLayoutInflater.inflate(R.layout.adapter_edit_download_episode_item, this, true);
    // Runs after inflation so the ViewId fields can find their views.
    Injector.inject(this, this);
  }
  
  @Override
  public boolean isSelected()
  {
    return this.selected;
  }
  
  @Override
  public void setSelected(boolean paramBoolean)
  {
    this.selected = paramBoolean;
    if (this.selected)
    {
      this.selectStatusView.setImageResource(R.drawable.checkbox_checked);
      return;
    }
    this.selectStatusView.setImageResource(R.drawable.checkbox_normal);
  }
}
