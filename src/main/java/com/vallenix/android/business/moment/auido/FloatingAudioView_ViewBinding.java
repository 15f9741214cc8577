/*
 * Binds FloatingAudioView's fields in the generated ButterKnife style. The constructor finds each
 * child by id in the source view and assigns it to the matching package-level field of the target.
 * unbind clears every field and drops the target, so binding is a single bind followed by a single
 * unbind. FloatingAudioView.init triggers it through ButterKnife.bind.
 */
package com.vallenix.android.business.moment.auido;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.business.moment.R;

import butterknife.internal.Utils;

public class FloatingAudioView_ViewBinding implements Unbinder {
  /**
   * Non-null while the binding is active; unbind sets it to null.
   */
  private FloatingAudioView target;

  /**
   * The source is the view tree to search, which is the target itself when the binding comes from
   * bind(this). Each quoted field name appears in the error raised for a missing view.
   */
  public FloatingAudioView_ViewBinding(FloatingAudioView target, View source) {
    this.target = target;

    // A required lookup: it throws if the id is not in the inflated layout or the view is not of
    // the expected class.
    target.titleFull = Utils.findRequiredViewAsType(source, R.id.title_full, "field 'titleFull'", TextView.class);
    target.showSimple = Utils.findRequiredViewAsType(source, R.id.show_simple, "field 'showSimple'", ImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.curPlayTime = Utils.findRequiredViewAsType(source, R.id.cur_play_time, "field 'curPlayTime'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", SeekBar.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.speedView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'speedView'", ImageView.class);
    target.timerClose = Utils.findRequiredViewAsType(source, R.id.timer_close, "field 'timerClose'", ImageView.class);
    target.timerCloseTxt = Utils.findRequiredViewAsType(source, R.id.timer_close_txt, "field 'timerCloseTxt'", TextView.class);
    target.playPre = Utils.findRequiredViewAsType(source, R.id.play_pre, "field 'playPre'", ImageView.class);
    target.playFull = Utils.findRequiredViewAsType(source, R.id.play_full, "field 'playFull'", ImageView.class);
    target.playNext = Utils.findRequiredViewAsType(source, R.id.play_next, "field 'playNext'", ImageView.class);
    target.playList = Utils.findRequiredViewAsType(source, R.id.play_list, "field 'playList'", ImageView.class);
    target.fullPlayer = Utils.findRequiredViewAsType(source, R.id.full_player, "field 'fullPlayer'", ConstraintLayout.class);
    target.playSimple = Utils.findRequiredViewAsType(source, R.id.play_simple, "field 'playSimple'", ImageView.class);
    target.showFull = Utils.findRequiredViewAsType(source, R.id.show_full, "field 'showFull'", ImageView.class);
    target.titleSimple = Utils.findRequiredViewAsType(source, R.id.title_simple, "field 'titleSimple'", TextView.class);
    target.simplePlayer = Utils.findRequiredViewAsType(source, R.id.simple_player, "field 'simplePlayer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FloatingAudioView target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the target is known to be unbound
    // from this point on.
    this.target = null;

    // Nulling each field releases the references to the inflated views.
    target.titleFull = null;
    target.showSimple = null;
    target.close = null;
    target.curPlayTime = null;
    target.progressView = null;
    target.duration = null;
    target.speedView = null;
    target.timerClose = null;
    target.timerCloseTxt = null;
    target.playPre = null;
    target.playFull = null;
    target.playNext = null;
    target.playList = null;
    target.fullPlayer = null;
    target.playSimple = null;
    target.showFull = null;
    target.titleSimple = null;
    target.simplePlayer = null;
  }
}
