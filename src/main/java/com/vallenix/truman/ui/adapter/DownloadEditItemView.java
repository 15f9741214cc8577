/*
 * A download row in edit mode: init inflates adapter_edit_download_episode_item and binds the
 * @ViewId fields. The selected flag is kept in this view and shown in select_status as a checked
 * or normal checkbox.
 */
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
   * The overrides below read and write only this field and never call super, so the framework's
   * own selected state is left unchanged.
   */
  private boolean selected = false;
  @ViewId(R.id.select_status)
  private ImageView selectStatusView;
  @ViewId(R.id.teacher_name)
  private TextView teacherNameView;
  
  public DownloadEditItemView(Context context)
  {
    super(context);
  }
  
  public DownloadEditItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public DownloadEditItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs)
  {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.adapter_edit_download_episode_item, this, true);
    Injector.inject(this, this);
  }
  
  @Override
  public boolean isSelected()
  {
    return this.selected;
  }
  
  @Override
  public void setSelected(boolean selected)
  {
    // Needs init to have bound selectStatusView first, since the image is updated at once.
    this.selected = selected;
    if (this.selected)
    {
      this.selectStatusView.setImageResource(R.drawable.checkbox_checked);
      return;
    }
    this.selectStatusView.setImageResource(R.drawable.checkbox_normal);
  }
}
