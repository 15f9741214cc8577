/*
 * A material row that shows either an open icon or a checkbox. Checked state lives in the
 * MaterialData made in init and, when a MaterialInfo is attached, in that object too. setChecked
 * writes both flags, and refreshIcon chooses the image from type, mode and whichever flag applies.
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

public class MaterialItemView
  extends FbLinearLayout
{
  public MaterialData data;
  /** The downloaded lecture material this row shows (the material editor's rows). */
  public MaterialInfo material;
  /** The editor's mode: 1 browsing (open icon), 2 editing (checkbox). */
  public int mode;
  @ViewId(R.id.material_episode_name)
  public TextView episodeNameView;
  @ViewId(R.id.material_icon)
  ImageView icon;
  @ViewId(R.id.material_size)
  public TextView sizeView;
  /**
   * In refreshIcon, the value 1 forces the open icon; any other value leaves the choice to
   * material, mode and the checked flags.
   */
  public int type;
  
  public MaterialItemView(Context context)
  {
    super(context);
  }
  
  public MaterialItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public MaterialItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs)
  {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.adapter_material, this, true);
    Injector.inject(this, this);
    this.data = new MaterialData();
  }
  
  public MaterialData getData()
  {
    return this.data;
  }
  
  public void refreshIcon()
  {
    // The open icon ignores checked state. Otherwise an attached material's flag wins over data's:
    // with a material, mode 2 and material.checked true, the checkbox shows checked even if
    // data.checked is false.
    if (this.type == 1 || (this.material != null && this.mode == 1))
    {
      this.icon.setImageResource(R.drawable.material_open_big);
      return;
    }
    if (this.material != null ? this.material.checked : this.data.checked)
    {
      this.icon.setImageResource(R.drawable.checkbox_checked);
      return;
    }
    this.icon.setImageResource(R.drawable.checkbox_normal);
  }
  
  public void setChecked(boolean checked)
  {
    // Both flags are written so refreshIcon shows the same state whichever one it reads.
    this.data.checked = checked;
    if (this.material != null) {
      this.material.checked = checked;
    }
    refreshIcon();
  }
  
  public static final class MaterialData
  {
    public boolean checked;
    public String localPath;
    public String name;
    public long size;
    public int type;
    public String url;
  }

  /** One episode's downloaded materials in the material editor. */
  public static final class MaterialInfo
  {
    public int episodeId;
    public String courseSet;
    public String materialId;
    public String title;
    public int size;
    public boolean checked;
  }
}
