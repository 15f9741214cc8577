/*
 * A row in the download list: init inflates adapter_download_item and Injector binds the public
 * @ViewId fields, which callers fill directly. setSpeed turns a byte rate into the speed text. The
 * nested DownloadEpisodeInfo adds downloaded bytes, selection and speed to an episode download
 * record.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.truman.table.EpisodeDownloadBean;

public class DownloadItemView
  extends FbLinearLayout
{
  @ViewId(R.id.download_progress)
  public ProgressBar downloadProgress;
  @ViewId(R.id.download_select)
  public ImageView selectImageView;
  @ViewId(R.id.download_size)
  public TextView sizeView;
  @ViewId(R.id.download_speed)
  public TextView speedView;
  @ViewId(R.id.download_status)
  public ImageView statusImage;
  @ViewId(R.id.teacher)
  public TextView teacherView;
  @ViewId(R.id.time)
  public TextView timeView;
  @ViewId(com.vallenix.pdfrender.R.id.title)
  public TextView titleView;
  
  public DownloadItemView(Context context)
  {
    super(context);
  }
  
  @Override
  protected final void init(Context context, LayoutInflater inflater, AttributeSet attrs)
  {
    super.init(context, inflater, attrs);
    inflater.inflate(R.layout.adapter_download_item, this, true);
    Injector.inject(this, this);
  }
  
  public View getActionView()
  {
    return this.statusImage;
  }
  
  /**
   * The thresholds are binary. Above 1048576 bytes per second the text shows megabytes with one
   * decimal, above 1024 it shows whole kilobytes cut down, and otherwise whole bytes. Example:
   * 1536000 gives 1.5m/s, 5000 gives 4k/s, and exactly 1024 stays 1024b/s.
   */
  public void setSpeed(float bytesPerSecond)
  {
    TextView textView = this.speedView;
    if (bytesPerSecond > 1048576.0F)
    {
      String format = "%.1fm/s";
      Object[] args = new Object[1];
      args[0] = Double.valueOf(1.0D * bytesPerSecond / 1048576.0D);
      // String.format uses the default locale, so the decimal separator can be a comma.
      textView.setText(String.format(format, args));
      return;
    }
    if (bytesPerSecond > 1024.0F)
    {
      String format = "%dk/s";
      Object[] args = new Object[1];
      args[0] = Integer.valueOf((int)(1.0D * bytesPerSecond / 1024.0D));
      textView.setText(String.format(format, args));
      return;
    }
    String format = "%db/s";
    Object[] args = new Object[1];
    args[0] = Integer.valueOf((int)bytesPerSecond);
    textView.setText(String.format(format, args));
  }
  
  public static final class DownloadEpisodeInfo
    extends EpisodeDownloadBean
  {
    public long downloadedBytes;
    public boolean selected;
    public float speed;
    
    public DownloadEpisodeInfo() {}
    
    /**
     * Copies the bean's fields through the parent constructor; downloadedBytes, selected and speed
     * start at 0, false and 0.
     */
    public DownloadEpisodeInfo(EpisodeDownloadBean bean)
    {
      super(bean.getEpisodeId(), bean.getCourseSet(), bean.getStatus(), bean.getDetail(), bean.getMeta(), bean.getCtime());
    }
  }
}
