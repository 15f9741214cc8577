/*
 * Connects the lecture row's fields to the views of its inflated layout and clears them again. The
 * constructor looks up each view by id under the given source view and assigns it, type-checked,
 * to the matching field of the target. A missing id or a wrong view type makes the lookup throw,
 * with the quoted field name in the message. unbind drops the target reference and nulls every
 * field, so the row must not be rendered afterwards.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class DownloadLectureItemView_ViewBinding implements Unbinder {
  private DownloadLectureItemView target;

  public DownloadLectureItemView_ViewBinding(DownloadLectureItemView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.teacherView = Utils.findRequiredViewAsType(source, R.id.teacher, "field 'teacherView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.download_speed, "field 'speedView'", TextView.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.download_size, "field 'sizeView'", TextView.class);
    target.statusImage = Utils.findRequiredViewAsType(source, R.id.download_status, "field 'statusImage'", ImageView.class);
    target.selectImageView = Utils.findRequiredViewAsType(source, R.id.download_select, "field 'selectImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownloadLectureItemView target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.teacherView = null;
    target.timeView = null;
    target.speedView = null;
    target.downloadProgress = null;
    target.sizeView = null;
    target.statusImage = null;
    target.selectImageView = null;
  }
}
