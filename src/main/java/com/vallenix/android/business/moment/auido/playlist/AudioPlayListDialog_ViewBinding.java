/*
 * Finds the dialog's six annotated views by resource id in the inflated layout and assigns them to
 * its fields; unbind sets those fields back to null.
 */
package com.vallenix.android.business.moment.auido.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class AudioPlayListDialog_ViewBinding implements Unbinder {
  private AudioPlayListDialog target;

  public AudioPlayListDialog_ViewBinding(AudioPlayListDialog target, View source) {
    this.target = target;

    // Each required lookup throws, with the field name in its message, if the id is absent or the
    // view has the wrong type. A layout mismatch therefore shows up when the dialog's onCreate
    // binds it.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.pullRefreshContainer = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'pullRefreshContainer'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.repeatMode = Utils.findRequiredViewAsType(source, R.id.repeat_mode, "field 'repeatMode'", ImageView.class);
    target.repeatModeTxt = Utils.findRequiredViewAsType(source, R.id.repeat_mode_txt, "field 'repeatModeTxt'", TextView.class);
    target.playNum = Utils.findRequiredViewAsType(source, R.id.play_num, "field 'playNum'", TextView.class);
  }

  @Override
  public void unbind() {
    AudioPlayListDialog target = this.target;
    // Only one unbind is allowed: after the first, target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.pullRefreshContainer = null;
    target.recyclerView = null;
    target.repeatMode = null;
    target.repeatModeTxt = null;
    target.playNum = null;
  }
}
